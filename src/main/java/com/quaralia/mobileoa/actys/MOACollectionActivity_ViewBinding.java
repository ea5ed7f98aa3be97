/*
 * Binds the collection screen's category list to the activity's mlistview field and nulls it again
 * on unbind.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOACollectionActivity_ViewBinding implements Unbinder {
  private MOACollectionActivity target;

  public MOACollectionActivity_ViewBinding(MOACollectionActivity target) {
    // Uses the window decor view as the search root, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MOACollectionActivity_ViewBinding(MOACollectionActivity target, View source) {
    this.target = target;

    target.mlistview = Utils.findRequiredViewAsType(source, R.id.lvCollection, "field 'mlistview'", SwipeMenuListView.class);
  }

  @Override
  public void unbind() {
    MOACollectionActivity target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistview = null;
  }
}
