/*
 * Holds one favourite, with FavType telling mail from information. It is Serializable with a fixed
 * version id.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 收藏(InfoList[].Info)，FavType 1=邮件 2=信息
 */
public class MOAFavMoedl implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String FavName;
    public String FavType;
    public String FavUrl;
    public String RelationGuid;
}
