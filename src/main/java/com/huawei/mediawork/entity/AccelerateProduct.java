/*
 * Describes a product with a string ID, a name, a float price and a description; only the ID has a
 * getter, and the float price holds decimal amounts only approximately.
 */
package com.huawei.mediawork.entity;

public class AccelerateProduct {
    private String ID;
    private String name;
    private float price;
    private String description;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
