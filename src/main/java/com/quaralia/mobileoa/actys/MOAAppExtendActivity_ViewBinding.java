/*
 * Connects MOAAppExtendActivity to its appList list view by storing it in the activity's field.
 * unbind clears that field and throws if called a second time.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAAppExtendActivity_ViewBinding implements Unbinder {
  private MOAAppExtendActivity target;

  public MOAAppExtendActivity_ViewBinding(MOAAppExtendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAAppExtendActivity_ViewBinding(MOAAppExtendActivity target, View source) {
    this.target = target;

    // This throws with the quoted description if appList is absent or has the wrong type.
    target.appList = Utils.findRequiredViewAsType(source, R.id.appList, "field 'appList'", ListView.class);
  }

  @Override
  public void unbind() {
    MOAAppExtendActivity target = this.target;
    // A null target marks bindings already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appList = null;
  }
}
