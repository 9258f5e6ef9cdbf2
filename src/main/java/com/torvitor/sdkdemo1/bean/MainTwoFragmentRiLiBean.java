/*
 * Describes one calendar cell: a day and a start-time string, plus the flags sfxz and sfbj, the
 * latter commented as whether the slot is booked.
 */
package com.torvitor.sdkdemo1.bean;

import java.io.Serializable;

/**
 * This implements Serializable so the object can go through Java serialization; all its fields are
 * Strings or booleans, which serialize directly.
 */
public class MainTwoFragmentRiLiBean  implements Serializable {
    String  day;
    String  StartTime;
    /**
     * Both flags start false, so a new cell counts as neither sfxz nor booked until a setter
     * changes it.
     */
    boolean sfxz=false;
    boolean sfbj=false;//是否被预约

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isSfxz() {
        return sfxz;
    }

    public void setSfxz(boolean sfxz) {
        this.sfxz = sfxz;
    }

    public boolean isSfbj() {
        return sfbj;
    }

    public void setSfbj(boolean sfbj) {
        this.sfbj = sfbj;
    }
}
