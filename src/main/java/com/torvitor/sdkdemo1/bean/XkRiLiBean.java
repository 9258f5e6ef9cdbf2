package com.torvitor.sdkdemo1.bean;

import java.util.HashMap;
import java.util.List;

/**
 * One day column of the booking grid, built by hand from show_time_list: the day and its slots,
 * each a map with "time" ("HH:mm") and "type" ("1" when the slot can be booked).
 */
public class XkRiLiBean {
    String startTime;
    /**
     * Each map looks like {"time":"09:30","type":"1"}. Any type other than "1" is not bookable,
     * and get on a missing key returns null.
     */
    List<HashMap<String, String>> list;
    /**
     * Whether the day is the highlighted one of the strip; no screen picks a day yet, so false.
     */
    boolean sfxz = false;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    public boolean isSfxz() {
        return sfxz;
    }
}
