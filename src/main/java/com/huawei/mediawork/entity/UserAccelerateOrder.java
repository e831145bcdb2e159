/*
 * Holds a product ID, a user ID and three long times with plain accessors, and overrides equals
 * and hashCode together on the two IDs for use in hash-based sets and maps.
 */
package com.huawei.mediawork.entity;

public class UserAccelerateOrder {
    private String productID;
    private String userID;
    private long orderTime;
    private long validTime;
    private long expirationTime;

    public String getProductID() {
        return productID;
    }

    /**
     * Changing either ID while the order sits in a hash set or map changes its hash, so it can no
     * longer be found there.
     */
    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * A user holds one order per product, so identity is productID and userID; a renewed order
     * (new times) still equals its stored copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(o instanceof UserAccelerateOrder)) {
            return false;
        }
        UserAccelerateOrder order = (UserAccelerateOrder) o;
        // Null-safe: two null IDs match, and a null never equals a non-null ID, so no
        // NullPointerException arises.
        return (productID == null ? order.productID == null : productID.equals(order.productID))
                && (userID == null ? order.userID == null : userID.equals(order.userID));
    }

    @Override
    public int hashCode() {
        // Null IDs hash to 0, consistent with equals. Example: productID a (hash 97) and userID
        // null give 97 * 31 + 0 = 3007.
        int code = productID == null ? 0 : productID.hashCode();
        return code * 31 + (userID == null ? 0 : userID.hashCode());
    }
}
