/*
 * Binds FrmListActivity's refresh layout and list fields to their views by id, and clears them
 * again on unbind. The one-argument constructor looks the views up under the window's decor view.
 * Each lookup fails with an error naming the field if the view is absent or of the wrong type.
 */
package com.quaralia.frame.actys.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class FrmListActivity_ViewBinding implements Unbinder {
  private FrmListActivity target;

  @UiThread
  public FrmListActivity_ViewBinding(FrmListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FrmListActivity_ViewBinding(FrmListActivity target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrmListActivity target = this.target;
    // Unbind can run only once; a second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.listView = null;
  }
}
