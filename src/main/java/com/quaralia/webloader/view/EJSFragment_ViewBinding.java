/*
 * Looks up the three views of an EJSFragment in an inflated layout and assigns them to its fields,
 * then nulls them again on unbind(). The binding holds the fragment only until unbind() runs.
 */
package com.quaralia.webloader.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

/**
 * Binds llContent, swipeRefreshLayout and wv from activity_base_web_loader.
 */
public class EJSFragment_ViewBinding implements Unbinder {
    private EJSFragment target;

    public EJSFragment_ViewBinding(EJSFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or names a view of another type, so
        // a layout lacking any of these ids cannot be bound.
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", EJSWebView.class);
    }

    @Override
    public void unbind() {
        EJSFragment target = this.target;
        // A second unbind() throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContent = null;
        target.swipeRefreshLayout = null;
        target.wv = null;
    }
}
