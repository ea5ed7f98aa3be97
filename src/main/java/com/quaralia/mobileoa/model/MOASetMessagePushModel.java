/*
 * Holds the four push-message switches behind plain getters and setters. Every flag starts false,
 * so a new instance has notification, sound, vibration and new-message alerts off until a setter
 * turns them on. Nothing here stores or applies the values.
 */
package com.quaralia.mobileoa.model;

/**
 * 消息推送设置：通知、声音、振动、微信箱新消息
 */
public class MOASetMessagePushModel
{
    private boolean notifhyEnable;
    private boolean soundEnable;
    private boolean vibaEnable;
    private boolean microBackEnable;

    public boolean isNotifhyEnable()
    {
        return notifhyEnable;
    }

    public void setNotifhyEnable(boolean notifhyEnable)
    {
        this.notifhyEnable = notifhyEnable;
    }

    public boolean isSoundEnable()
    {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable)
    {
        this.soundEnable = soundEnable;
    }

    public boolean isVibaEnable()
    {
        return vibaEnable;
    }

    public void setVibaEnable(boolean vibaEnable)
    {
        this.vibaEnable = vibaEnable;
    }

    public boolean isMicroBackEnable()
    {
        return microBackEnable;
    }

    public void setMicroBackEnable(boolean microBackEnable)
    {
        this.microBackEnable = microBackEnable;
    }
}
