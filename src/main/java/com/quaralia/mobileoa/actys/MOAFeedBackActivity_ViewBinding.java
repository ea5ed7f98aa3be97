/*
 * ButterKnife binder that assigns the activity's three view fields by id, looking them up under
 * the window's decor view or a given root. findRequiredViewAsType fails when a view is absent or
 * has the wrong type.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.zcw.togglebutton.ToggleButton;

public class MOAFeedBackActivity_ViewBinding implements Unbinder {
  private MOAFeedBackActivity target;

  public MOAFeedBackActivity_ViewBinding(MOAFeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAFeedBackActivity_ViewBinding(MOAFeedBackActivity target, View source) {
    this.target = target;

    target.etFeedBack = Utils.findRequiredViewAsType(source, R.id.etFeedback, "field 'etFeedBack'", EditText.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rlBottomBar, "field 'rlBottomBar'", RelativeLayout.class);
    target.tbNotice = Utils.findRequiredViewAsType(source, R.id.tbNotice, "field 'tbNotice'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    MOAFeedBackActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFeedBack = null;
    target.rlBottomBar = null;
    target.tbNotice = null;
  }
}
