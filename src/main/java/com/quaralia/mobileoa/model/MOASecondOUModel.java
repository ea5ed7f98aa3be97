/*
 * Holds one part-time post of a person: user, extra department, title, phone and order numbers.
 */
package com.quaralia.mobileoa.model;

/**
 * 兼职人员(InfoList[].Info)，对应表 MOA_PartTimeJober
 */
public class MOASecondOUModel
{
    public String UserGuid;
    public String OUGuid;
    public String Title;
    public String Tel;
    public String OrderNumber;
    public String User_OrderNumber;
}
