/*
 * Binds the four push-setting switches and the sub-settings container of
 * MOASettingMessagePushActivity from the layout. No listeners are attached here, because the
 * activity installs its own. unbind nulls these fields and can run only once.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOASettingMessagePushActivity_ViewBinding implements Unbinder {
  private MOASettingMessagePushActivity target;

  public MOASettingMessagePushActivity_ViewBinding(MOASettingMessagePushActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id must exist in the source view with the expected type, otherwise binding throws
   * instead of leaving a null field.
   */
  public MOASettingMessagePushActivity_ViewBinding(MOASettingMessagePushActivity target,
      View source) {
    this.target = target;

    target.switchNotify = Utils.findRequiredViewAsType(source, R.id.switchNotify, "field 'switchNotify'", Switch.class);
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switchSound, "field 'switchSound'", Switch.class);
    target.switchViba = Utils.findRequiredViewAsType(source, R.id.switchViba, "field 'switchViba'", Switch.class);
    target.switchMicroBackReceive = Utils.findRequiredViewAsType(source, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'", Switch.class);
    target.subSetItem = Utils.findRequiredViewAsType(source, R.id.subSetItem, "field 'subSetItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MOASettingMessagePushActivity target = this.target;
    // A second call throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchNotify = null;
    target.switchSound = null;
    target.switchViba = null;
    target.switchMicroBackReceive = null;
    target.subSetItem = null;
  }
}
