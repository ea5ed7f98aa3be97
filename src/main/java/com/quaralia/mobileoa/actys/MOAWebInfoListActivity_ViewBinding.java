/*
 * Finds the required SwipeRefreshLayout and ListView by id in the source view and stores them in
 * the activity's mSwipeLayout and listView fields. unbind clears both and drops the target, after
 * which a repeated unbind throws IllegalStateException.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;

/**
 * Binds the views of MOAWebInfoListActivity by resource id and clears them again on unbind.
 */
public class MOAWebInfoListActivity_ViewBinding implements Unbinder {
    private MOAWebInfoListActivity target;

    @UiThread
    public MOAWebInfoListActivity_ViewBinding(MOAWebInfoListActivity target) {
        // Defaults the search root to the window's decor view, so the content view must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAWebInfoListActivity_ViewBinding(MOAWebInfoListActivity target, View source) {
        this.target = target;

        // Binding fails with an exception that names the field if the view is missing or has
        // another type.
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAWebInfoListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeLayout = null;
        target.listView = null;
    }
}
