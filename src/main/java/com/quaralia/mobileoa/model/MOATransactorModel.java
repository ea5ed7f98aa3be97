/*
 * Holds handler guids and names. Both start as "", so an unassigned list is empty rather than
 * null.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 处理人，guid 与姓名各以;分隔、按位置对应
 */
public class MOATransactorModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String UserGuid = "";
    public String UserName = "";
}
