/*
 * Holds one personal address book group: guid and name.
 */
package com.quaralia.mobileoa.model;

/**
 * 我的通讯录分组(GroupList[].GroupInfo)
 */
public class MOAMyAddressGroupModel
{
    public String GroupGuid;
    public String GroupName;
}
