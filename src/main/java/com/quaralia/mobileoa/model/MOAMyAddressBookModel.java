/*
 * Holds one member of a personal address book group: guid and name.
 */
package com.quaralia.mobileoa.model;

/**
 * 我的通讯录分组成员(UserList[].UserInfo)
 */
public class MOAMyAddressBookModel
{
    public String ObjectGuid;
    public String ObjectName;
}
