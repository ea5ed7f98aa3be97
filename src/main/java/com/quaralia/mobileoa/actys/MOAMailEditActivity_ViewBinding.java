/*
 * Binds MOAMailEditActivity's view fields and click handlers to views found in a layout, and
 * clears them again on unbind. The constructor must run before the activity touches those fields,
 * and unbind may run only once.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.zcw.togglebutton.ToggleButton;

public class MOAMailEditActivity_ViewBinding implements Unbinder {
  private MOAMailEditActivity target;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View ibReceiverView;
  private View ibCCView;
  private View rlAttachView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public MOAMailEditActivity_ViewBinding(MOAMailEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAMailEditActivity_ViewBinding(final MOAMailEditActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, so a layout
    // mismatch fails at bind time.
    target.etReceiver = Utils.findRequiredViewAsType(source, R.id.etReceiver, "field 'etReceiver'", EpointEditTextView.class);
    target.etCC = Utils.findRequiredViewAsType(source, R.id.etCC, "field 'etCC'", EpointEditTextView.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'etSubject'", EditText.class);
    target.tvAddAttachTips = Utils.findRequiredViewAsType(source, R.id.tvAddAttachTips, "field 'tvAddAttachTips'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.tbNotice = Utils.findRequiredViewAsType(source, R.id.tbNotice, "field 'tbNotice'", ToggleButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ibReceiver, "method 'onClickChooseReceiver'");
    ibReceiverView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChooseReceiver();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibCC, "method 'onClickChooseCC'");
    ibCCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChooseCC();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAttach, "method 'onClickAddAttach'");
    rlAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddAttach();
      }
    });
  }

  @Override
  public void unbind() {
    MOAMailEditActivity target = this.target;
    // A second call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references between the activity and its views.
    target.etReceiver = null;
    target.etCC = null;
    target.etSubject = null;
    target.tvAddAttachTips = null;
    target.etContent = null;
    target.tbNotice = null;

    ibReceiverView.setOnClickListener(null);
    ibReceiverView = null;
    ibCCView.setOnClickListener(null);
    ibCCView = null;
    rlAttachView.setOnClickListener(null);
    rlAttachView = null;
  }
}
