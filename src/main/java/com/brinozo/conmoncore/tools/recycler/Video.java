/*
 * Holds four values in fields that are set and read only through the accessors; until set they are
 * zero or null.
 */
package com.brinozo.conmoncore.tools.recycler;

/**
 * A dish row of the section list; price in fen.
 */
public class Video {

    private int id;
    private String name;
    private String picUrl1;
    /**
     * Price is a double holding fen, so e.g. 12.50 yuan arrives as 1250.0.
     */
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl1() {
        return picUrl1;
    }

    public void setPicUrl1(String picUrl1) {
        this.picUrl1 = picUrl1;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
