/*
 * Holds one person record whose String fields match the MOA_User columns, and turns itself into
 * JSON.
 */
package com.quaralia.mobileoa.model;

import com.google.gson.Gson;

/**
 * 人员(UserList[].UserInfo)，对应表 MOA_User。
 * 选人页由表中一行的列名给字段赋值，所以字段名与列名相同且都为 String。
 */
public class MOAUserModel
{
    public String UserGuid;
    public String LoginID;
    public String DisplayName;
    public String OUGuid;
    public String OrderNumber;
    public String Title;
    public String TelephoneOffice;
    public String TelephoneHome;
    public String Mobile;
    public String ShortMobile;
    public String Email;
    public String Sex;
    public String Fax;
    public String PostalAddress;
    public String PostalCode;
    public String PhotoUrl;
    public String Description;
    public String QQNumber;
    public String NTXExtNumber;
    public String NamePYShou;
    public String SequenceId;
    public String Mark;

    public String toJson()
    {
        // Builds a new Gson on each call and writes every field under its own name. With Gson's
        // default settings, null fields are left out.
        return new Gson().toJson(this);
    }
}
