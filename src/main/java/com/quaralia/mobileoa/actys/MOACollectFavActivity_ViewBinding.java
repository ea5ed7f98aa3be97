/*
 * Binds the refresh layout and swipe-menu list of the favourites screen to the activity's fields,
 * and nulls them on unbind.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOACollectFavActivity_ViewBinding implements Unbinder {
  private MOACollectFavActivity target;

  public MOACollectFavActivity_ViewBinding(MOACollectFavActivity target) {
    // The one-argument form searches the window decor view, so the activity's layout must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  public MOACollectFavActivity_ViewBinding(MOACollectFavActivity target, View source) {
    this.target = target;

    target.mswiprefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mswiprefresh'", SwipeRefreshLayout.class);
    // The list id is taken from the frame resource class, while the refresh layout id comes from
    // the imported push resource class.
    target.mlistview = Utils.findRequiredViewAsType(source, com.quaralia.frame.R.id.lvCollection, "field 'mlistview'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    MOACollectFavActivity target = this.target;
    // Unbinding twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mswiprefresh = null;
    target.mlistview = null;
  }
}
