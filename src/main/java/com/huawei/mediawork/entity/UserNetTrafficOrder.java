/*
 * Records one user's order of a traffic product: order, product and user IDs, usage, three time
 * values, and the size and price bought. An order's identity is the triple of order ID, product ID
 * and user ID. Updating usage, times, size or price leaves equals and hashCode unchanged, so the
 * object stays findable in hash collections.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class UserNetTrafficOrder implements Serializable{
    private String orderedID;
    private String productID;
    private String userID;
    private int usageSize;
    /**
     * The three long time fields are plain values, and no relation between them is checked here.
     */
    private long orderTime;
    private long validTime;
    private long expirationTime;
    private int size;
    private String price;


    public String getOrderedID() {
        return orderedID;
    }

    public void setOrderedID(String orderedID) {
        this.orderedID = orderedID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getUsageSize() {
        return usageSize;
    }

    public void setUsageSize(int usageSize) {
        this.usageSize = usageSize;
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
    
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "UserNetTrafficOrder{" +
                "orderedID='" + orderedID + '\'' +
                ", productID='" + productID + '\'' +
                ", userID='" + userID + '\'' +
                ", usageSize=" + usageSize +
                ", orderTime=" + orderTime +
                ", validTime=" + validTime +
                ", expirationTime=" + expirationTime +
                ", size=" + size +
                ", price=" + price +
                '}';
    }

    @Override
    public boolean equals(Object o) {
    	// A single flag is assigned on every path and returned once at the end.
    	boolean flag;
    	
    	if(this == o) {
    		flag = true;
    	} else if(!(o instanceof UserNetTrafficOrder)) {
    		flag = false;
    	} else {
    		// Checks stop at the first differing ID. orderedID, productID and userID must be
    		// non-null on this object, while nulls on the other object only make the result false.
    		UserNetTrafficOrder order = (UserNetTrafficOrder) o;
    		
    		if(!orderedID.equals(order.orderedID)) {
    			flag = false;
    		} else if(!productID.equals(order.productID)) {
    			flag = false;
    		} else if(!userID.equals(order.userID)) {
    			flag = false;
    		} else {
    			flag = true;
    		}
    	}

		return flag;
    }

    @Override
    public int hashCode() {
        // For IDs "A", "B" and "C" (65, 66, 67), the steps give 65, then 65*31+66 = 2081, then
        // 2081*31+67 = 64578.
        int code = orderedID.hashCode();
        code = code*31+productID.hashCode();
        code = code*31+userID.hashCode();
        return code;
    }
}
