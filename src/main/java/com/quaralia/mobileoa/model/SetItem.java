/*
 * Holds one settings row and the callback run when it is clicked.
 */
package com.quaralia.mobileoa.model;

/**
 * 设置页的一行：标题、右侧提示与点击时的处理
 */
public class SetItem
{
    public String title;
    public String tips;
    public SetItemListener listener;

    public interface SetItemListener
    {
        void click();
    }
}
