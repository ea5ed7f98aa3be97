package com.quaralia.mobileoa.model;

/**
 * 邮件签收信息(SignList[].SignInfo)
 */
public class MOAEmailSignModel
{
}
