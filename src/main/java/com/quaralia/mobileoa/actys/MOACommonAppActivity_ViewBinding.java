/*
 * Binds the recommended-apps screen's list view to the activity's appList field and nulls it on
 * unbind.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOACommonAppActivity_ViewBinding implements Unbinder {
  private MOACommonAppActivity target;

  public MOACommonAppActivity_ViewBinding(MOACommonAppActivity target) {
    // Looks the view up in the window decor view, which needs the layout already set.
    this(target, target.getWindow().getDecorView());
  }

  public MOACommonAppActivity_ViewBinding(MOACommonAppActivity target, View source) {
    this.target = target;

    target.appList = Utils.findRequiredViewAsType(source, R.id.appList, "field 'appList'", ListView.class);
  }

  @Override
  public void unbind() {
    MOACommonAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind throw.
    this.target = null;

    target.appList = null;
  }
}
