/*
 * Binds the detail activity's views by id into its fields and attaches debounced click listeners
 * that forward to its collect, feedback and attachment handlers. The constructors do all the
 * binding at once. unbind clears the same fields and listeners, and it may run only once, because
 * a second call throws.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAWebInfoDetailActivity_ViewBinding implements Unbinder {
    private MOAWebInfoDetailActivity target;

    private View ivCollectView;
    private View ivFeedBackView;
    private View rlBlockView;

    @UiThread
    public MOAWebInfoDetailActivity_ViewBinding(MOAWebInfoDetailActivity target) {
        // Binds against the window's decor view, so every id below must exist in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAWebInfoDetailActivity_ViewBinding(final MOAWebInfoDetailActivity target, View source) {
        this.target = target;

        // Butter Knife's findRequired calls throw if the id is missing or the view has the wrong
        // type; the string names the member in that message.
        target.wvDetail = Utils.findRequiredViewAsType(source, R.id.mail_detail_webview, "field 'wvDetail'", WebView.class);
        target.tvAttachTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvAttachTips'", TextView.class);
        target.ivAttach = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivAttach'", ImageView.class);
        // One lookup serves both the ivCollect field and its click method, so the same view is
        // cast and then given the listener.
        View view = Utils.findRequiredView(source, R.id.ivMiddle, "field 'ivCollect' and method 'onClickIvCollect'");
        target.ivCollect = Utils.castView(view, R.id.ivMiddle, "field 'ivCollect'", ImageView.class);
        ivCollectView = view;
        // The debouncing listener ignores a second click that comes before the first has finished
        // dispatching.
        ivCollectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickIvCollect();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivFeedBack' and method 'onClickFeedBack'");
        target.ivFeedBack = Utils.castView(view, R.id.ivRight, "field 'ivFeedBack'", ImageView.class);
        ivFeedBackView = view;
        ivFeedBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedBack();
            }
        });
        // rlBlock is bound only for its click method; no field of the activity holds it.
        rlBlockView = Utils.findRequiredView(source, R.id.rlBlock, "method 'onClickAttachBtn'");
        rlBlockView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttachBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAWebInfoDetailActivity target = this.target;
        // The target is nulled first, so this check makes any repeated unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvDetail = null;
        target.tvAttachTips = null;
        target.ivAttach = null;
        target.ivCollect = null;
        target.ivFeedBack = null;

        // Removing the listeners drops their references to the activity.
        ivCollectView.setOnClickListener(null);
        ivCollectView = null;
        ivFeedBackView.setOnClickListener(null);
        ivFeedBackView = null;
        rlBlockView.setOnClickListener(null);
        rlBlockView = null;
    }
}
