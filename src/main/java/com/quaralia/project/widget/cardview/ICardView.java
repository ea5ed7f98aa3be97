/*
 * The contract that CardView fulfils: visibility toggles for the card, its lines, the title bar,
 * the action bar and the tip, along with title and button setup, access to the content frame and
 * unit-based control of the content height.
 */
package com.quaralia.project.widget.cardview;

import android.view.View;
import android.widget.FrameLayout;

/**
 * 卡片视图
 */
public interface ICardView {

    void show();

    void hihe();

    void hideLine();

    void showTitleBar();

    void hideTitleBar();

    void showActionBar();

    void hideActionBar();

    void setTitle(String title, int iconRes);

    void setTitle(String title, String iconUrl);

    void addTitleBtn(String btnTitle, View.OnClickListener listener);

    void addTitleRightIcon(int drawableId, View.OnClickListener clickListener);

    void addTitleRightIcon(String iconUrl, View.OnClickListener clickListener);

    /**
     * The listener receives the index of the pressed button, from 0 to 2.
     */
    void addActionBtns(String[] btnTitle, CardView.ActionBtnClickListener listener);

    void showTip(String msg);

    void hideTip();

    /**
     * 获取内容容器对象
     */
    FrameLayout getContentContainer();

    /**
     * 设置默认内容的，固定高度unit倍数
     */
    void setContentHeightByUnit(float newContentHight);
}
