/*
 * Connects MOAAttachListActivity to its list: it finds lv, stores it as a SwipeMenuListView in the
 * activity, and forwards item clicks to onItemClick. unbind clears both the field and the
 * listener, and throws if bindings were already released.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAAttachListActivity_ViewBinding implements Unbinder {
  private MOAAttachListActivity target;

  private View lvView;

  public MOAAttachListActivity_ViewBinding(MOAAttachListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAAttachListActivity_ViewBinding(final MOAAttachListActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method; a missing view throws with this
    // description.
    view = Utils.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    // The cast throws if lv is not a SwipeMenuListView.
    target.lv = Utils.castView(view, R.id.lv, "field 'lv'", SwipeMenuListView.class);
    // The view is kept so unbind can remove the listener after the activity field is set to null.
    lvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Parent, row view, position and id are passed through unchanged.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    MOAAttachListActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;

    ((AdapterView<?>) lvView).setOnItemClickListener(null);
    // Dropping the reference finishes the release of the list view.
    lvView = null;
  }
}
