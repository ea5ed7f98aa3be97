/*
 * Holds one focus image entry: its info ID, title and link.
 */
package com.quaralia.project.bean;

/**
 * 聚焦图bean
 * 
 */
public class FocusBean
{
    public String infoID;
    /**
     * 标题
     */
    public String title;
    /**
     * 链接
     */
    public String url;
}
