/*
 * Holds one information item's detail: title, kind, link, attachments, department, date and
 * content.
 */
package com.quaralia.mobileoa.model;

import java.util.List;

/**
 * 信息详情，infoProperty 为 link / attach / 其他
 */
public class MOAWebInfoDetailModel
{
    public String title;
    public String infoProperty;
    public String LinkUrl;
    public List<MOAWebInfolAttachModel> attachList;
    public String OUName;
    public String InfoDate;
    public String InfoContent;
}
