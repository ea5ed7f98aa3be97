/*
 * Binds MOASetPlatform in the Butter Knife style: it looks up each required view in the given
 * root, assigns it to the activity's fields, and attaches listeners that forward to the activity's
 * methods. unbind reverses this by clearing the fields and detaching the listeners, and it can run
 * only once per binder.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOASetPlatform_ViewBinding implements Unbinder {
  private MOASetPlatform target;

  /**
   * The three views that carry listeners are kept here so unbind can still detach those listeners
   * after the activity's fields are cleared.
   */
  private View rbJavaView;

  private View btTestConnectView;

  private View btSaveView;

  public MOASetPlatform_ViewBinding(MOASetPlatform target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MOASetPlatform_ViewBinding(final MOASetPlatform target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout missing one
    // of these ids fails at bind time instead of later through a null field.
    target.etPlatformUrl = Utils.findRequiredViewAsType(source, R.id.etPlatformUrl, "field 'etPlatformUrl'", EditText.class);
    target.rbWxx = Utils.findRequiredViewAsType(source, R.id.rb_wxx, "field 'rbWxx'", RadioButton.class);
    target.rbHx = Utils.findRequiredViewAsType(source, R.id.rb_hx, "field 'rbHx'", RadioButton.class);
    target.rbNo = Utils.findRequiredViewAsType(source, R.id.rb_no, "field 'rbNo'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.rb_java, "field 'rbJAVA' and method 'onCheckedChanged'");
    target.rbJAVA = Utils.castView(view, R.id.rb_java, "field 'rbJAVA'", RadioButton.class);
    rbJavaView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    target.rbNet = Utils.findRequiredViewAsType(source, R.id.rb_net, "field 'rbNet'", RadioButton.class);
    target.etJavaWS = Utils.findRequiredViewAsType(source, R.id.etJavaWS, "field 'etJavaWS'", EditText.class);
    target.tvJava = Utils.findRequiredViewAsType(source, R.id.tv_java, "field 'tvJava'", TextView.class);
    target.deviceIdTv = Utils.findRequiredViewAsType(source, R.id.moa_platformset_deviceid, "field 'deviceIdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btTestConnect, "method 'connectTest'");
    btTestConnectView = view;
    // Debounced listeners, so a quick double tap does not run connectTest or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "method 'save'");
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    MOASetPlatform target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPlatformUrl = null;
    target.rbWxx = null;
    target.rbHx = null;
    target.rbNo = null;
    target.rbJAVA = null;
    target.rbNet = null;
    target.etJavaWS = null;
    target.tvJava = null;
    target.deviceIdTv = null;

    ((CompoundButton) rbJavaView).setOnCheckedChangeListener(null);
    rbJavaView = null;
    btTestConnectView.setOnClickListener(null);
    btTestConnectView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
  }
}
