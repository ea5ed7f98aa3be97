/*
 * Binds MOASecuritySettingActivity's switch field to its view by id, and unbind releases it. It
 * must be created after the layout exists.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOASecuritySettingActivity_ViewBinding implements Unbinder {
  private MOASecuritySettingActivity target;

  public MOASecuritySettingActivity_ViewBinding(MOASecuritySettingActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MOASecuritySettingActivity_ViewBinding(MOASecuritySettingActivity target, View source) {
    this.target = target;

    target.swLockPattern = Utils.findRequiredViewAsType(source, R.id.swLockPattern, "field 'swLockPattern'", Switch.class);
  }

  @Override
  public void unbind() {
    MOASecuritySettingActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swLockPattern = null;
  }
}
