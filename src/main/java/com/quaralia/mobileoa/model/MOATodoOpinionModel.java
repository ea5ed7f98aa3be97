/*
 * Holds one opinion text, either a common or a personal one.
 */
package com.quaralia.mobileoa.model;

/**
 * 常用意见或个人意见(OpinionList[].OpinionInfo)
 */
public class MOATodoOpinionModel
{
    public String OpinionText;
}
