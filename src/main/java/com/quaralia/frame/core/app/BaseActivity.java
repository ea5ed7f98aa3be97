/*
 * Base Activity that wraps every screen in a shared layout holding a navigation bar, a content
 * frame and a status view. onCreate inflates that layout and builds the helpers. Subclasses then
 * call setLayout to place their own view into the content frame and bind it with ButterKnife.
 * showStatus and hideStatus swap the content frame for the status view, and the progress dialog
 * covers loading.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class BaseActivity extends Activity implements BaseNavigationBar.NBBarAction {
    private BaseNavigationBar nbBar;
    private View rootView;
    private FrameLayout baseContent;
    private EpointStatusItem statusItem;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(this).inflate(
                BaseLayoutUtil.getBaseLayoutId(), null);
        setContentView(rootView);

        baseContent = (FrameLayout) rootView
                .findViewById(BaseLayoutUtil.getBaseContentId());
        // Passing this makes the bar call onNBBack and onNBRight here: back finishes the activity,
        // and right does nothing unless overridden.
        nbBar = new BaseNavigationBar(rootView, this);
        progress = new ProgressDialog(getContext());
        statusItem = new EpointStatusItem(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so an override runs again each time the screen
        // returns to the foreground.
        initNB();// nb的初始化
    }

    public void initNB() {
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        progress.show();
    }

    /**
     * 隐藏进度条
     */
    public void hideLoading() {
        // hide() keeps the dialog for the next showLoading instead of dismissing it.
        progress.hide();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    /**
     * 显示提示页面
     * 
     * @param id
     *            状态图标
     * @param info
     *            提示信息
     */
    public void showStatus(int id, String info) {
        baseContent.setVisibility(View.GONE);
        getStatusItem().setStatusIcon(id);
        getStatusItem().setStatusInfo(info);
        getStatusItem().show();
    }

    /**
     * 显示主页面
     */
    public void hideStatus() {
        baseContent.setVisibility(View.VISIBLE);
        getStatusItem().hide();
    }

    public EpointStatusItem getStatusItem() {
        return statusItem;
    }

    public BaseNavigationBar getNbBar() {
        return nbBar;
    }

    public void setLayout(int resId) {
        View v = LayoutInflater.from(this).inflate(resId, null);
        setLayout(v);
    }

    /**
     * Needs onCreate to have run, since baseContent is null before it. Binding after addView lets
     * ButterKnife find the subclass's views inside the new content.
     */
    public void setLayout(View rootView) {
        baseContent.addView(rootView);
        ButterKnife.bind(this);
    }

    @Override
    public void onNBBack() {
        finish();
    }

    @Override
    public void onNBRight() {

    }

    /**
     * 获取当前窗口的View
     * 
     * @return
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 获取当前Activity
     * 
     * @return
     */
    public Activity getActivity() {
        return BaseActivity.this;
    }

    /**
     * 获取上下文
     * 
     * @return
     */
    public Context getContext() {
        return BaseActivity.this;
    }
}
