/*
 * Write-only holder of one showing, with all nine fields kept as text. Several fields use
 * snake_case names, and their setters follow them, as in setOrigin_price.
 */
package com.huawei.mediawork.data;

/**
 * 一个场次
 */
public class FilmScheduleInfo {

    /**
     * time and endTime are separate strings; nothing here derives one from the other.
     */
    private String time;
    private String origin_price;
    private String lower_price;
    private String lan;
    private String type;
    private String theater;
    private String src_name;
    private String out_buy_time;
    private String endTime;

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setLower_price(String lower_price) {
        this.lower_price = lower_price;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTheater(String theater) {
        this.theater = theater;
    }

    public void setSrc_name(String src_name) {
        this.src_name = src_name;
    }

    public void setOut_buy_time(String out_buy_time) {
        this.out_buy_time = out_buy_time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
