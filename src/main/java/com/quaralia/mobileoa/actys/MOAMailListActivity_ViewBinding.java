/*
 * Looks up the swipe refresh layout and the list view by id in the given view, checks their types
 * and stores them in MOAMailListActivity's fields; unbind clears both fields and the target, so a
 * second unbind throws.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAMailListActivity_ViewBinding implements Unbinder {
    private MOAMailListActivity target;

    @UiThread
    public MOAMailListActivity_ViewBinding(MOAMailListActivity target) {
        // With only the activity given, the views are looked up in its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAMailListActivity_ViewBinding(MOAMailListActivity target, View source) {
        this.target = target;

        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", SwipeMenuListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAMailListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeLayout = null;
        target.listView = null;
    }
}
