package com.quaralia.project.bean;

/**
 * 字典bean
 * 
 */
public class DictBean
{
    /**
     * 字典主键
     */
    public String dictid;
    /**
     * 字典名
     */
    public String dictname;
    /**
     * 字典值
     */
    public String dictno;
    /**
     * 字典图标
     */
    public String dicticon;
    /**
     * 字典跳转路径
     */
    public String dictrul;
}
