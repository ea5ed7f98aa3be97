/*
 * Base for dialog fragments whose subclasses set layoutId, width and height in initParams, which
 * the constructor calls. On creation it inflates layoutId, clears the window background, then runs
 * the subclass initView followed by the optional OnInitView callback. onStart applies width and
 * height to the dialog window.
 */
package com.quaralia.project.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quaralia.frame.core.app.AppUtil;

public abstract class FrmBaseDialogFragment extends DialogFragment {
    /**
     * Holds a pixel size or one of the constants MATCH_PARENT (-1) and WRAP_CONTENT (-2);
     * setDialogSize casts it to int.
     */
    protected float width = WindowManager.LayoutParams.MATCH_PARENT;//宽为屏幕宽，固定的
    protected float height = WindowManager.LayoutParams.WRAP_CONTENT;//高为内容自适应
    /**
     * Must be set to a real layout in initParams, because the default -1 is passed straight to
     * inflate.
     */
    protected int layoutId = -1;//容器布局id
    protected OnInitView onInitView;//视图初始化后处理

    public FrmBaseDialogFragment() {
        // Runs inside the base constructor, before the subclass's own field initializers and
        // constructor body, so values written there to subclass fields can be overwritten
        // afterwards.
        initParams();
    }

    /**
     * 初始化参数
     */
    protected abstract void initParams();

    /**
     * 初始化视图
     */
    protected abstract void initView(View view);

    public void setOnInitView(OnInitView onInitView) {
        this.onInitView = onInitView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        //自己的处理
        initView(view);

        if (onInitView != null) {//回调
            onInitView.initView(this, view);
        }
    }

    /**
     * 给DiaLog设置大小
     */
    public void setDialogSize() {
        Context context;
        // The context is only checked for null; the size comes from width and height.
        if (Build.VERSION.SDK_INT >= 23) {
            context = getContext();
        } else {
            context = AppUtil.getApplicationContext();
        }
        //修改窗口大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null && context != null) {
                //设置自己计算之后的尺寸
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) width;
                lp.height = (int) height;

                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the dialog window exists, so changes to width or height take
        // effect on the next start.
        setDialogSize();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when this instance is already added or another fragment holds the tag, so
        // repeated calls do not stack dialogs.
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses without the state-loss check, so it also works after the host has saved its
        // state.
        this.dismissAllowingStateLoss();
    }

    /**
     * Typed by fragment class; because the field holds the raw type, this base class can pass
     * itself without a cast, unchecked.
     */
    public interface OnInitView<T extends FrmBaseDialogFragment> {
        /**
         * 回调
         */
        void initView(T fragment, View view);
    }
}
