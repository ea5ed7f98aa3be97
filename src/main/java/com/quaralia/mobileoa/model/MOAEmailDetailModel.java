/*
 * Holds one mail's detail with its attachments. The class and MOAEmailAttachModel are both
 * Serializable, so the whole object can be serialized if attachList is a serializable List.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件详情(UserArea.MailInfo)
 */
public class MOAEmailDetailModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String Subject;
    public String FromUserGuid;
    public String FROMDISPNAME;
    public String ToUserDispNameList;
    public String ChaoSongUserDispNameList;
    public String SecretUserDispNameList;
    public String SENDTIME;
    public String MailContent;
    public String NeedTaskMonitor;
    public List<MOAEmailAttachModel> attachList;
}
