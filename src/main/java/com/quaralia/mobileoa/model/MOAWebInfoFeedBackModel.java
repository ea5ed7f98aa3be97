package com.quaralia.mobileoa.model;

/**
 * 信息反馈
 */
public class MOAWebInfoFeedBackModel
{
}
