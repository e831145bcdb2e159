/*
 * Write-only pairing of a date string with its list of FilmScheduleInfo, stored as passed without
 * copying.
 */
package com.huawei.mediawork.data;

import java.util.List;

/**
 * 影片某一天的排片
 */
public class FilmDayInfo {

    private String date;
    private List<FilmScheduleInfo> schedule;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSchedule(List<FilmScheduleInfo> schedule) {
        this.schedule = schedule;
    }
}
