/*
 * Connects MOAAppAddActivity to its single view by storing the appList list view in the activity's
 * field. unbind clears it, and calling it twice throws.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAAppAddActivity_ViewBinding implements Unbinder {
  private MOAAppAddActivity target;

  public MOAAppAddActivity_ViewBinding(MOAAppAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAAppAddActivity_ViewBinding(MOAAppAddActivity target, View source) {
    this.target = target;

    // This throws with the quoted description if appList is missing or is not a ListView.
    target.appList = Utils.findRequiredViewAsType(source, R.id.appList, "field 'appList'", ListView.class);
  }

  @Override
  public void unbind() {
    MOAAppAddActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appList = null;
  }
}
