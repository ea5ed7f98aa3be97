/*
 * Holds one schedule entry with subject, place, importance, time range and notice settings, all as
 * Strings. It is Serializable with a fixed version id.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 日程
 */
public class MOAScheduleModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String ActivityID;
    public String Subject;
    public String Location;
    public String Importance;
    public String ActivityDescription;
    public String FromDateTime;
    public String ToDateTime;
    public String TXMobile;
    public String SendTime;
    public String IFNotice;
}
