/*
 * Connects MOAScheduleEditActivity's annotated view fields to the views in its layout. The
 * constructor looks up each of the fifteen ids in a source view and assigns the result to the
 * matching package-private field. unbind sets those same fields back to null and detaches this
 * binder from the activity. The binder has to be created after the layout is set, otherwise the
 * required lookups find no views.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.zcw.togglebutton.ToggleButton;

public class MOAScheduleEditActivity_ViewBinding implements Unbinder {
  private MOAScheduleEditActivity target;

  /**
   * Uses the window's decor view as the root of the search, so the activity's content view must
   * already be in place.
   */
  public MOAScheduleEditActivity_ViewBinding(MOAScheduleEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOAScheduleEditActivity_ViewBinding(MOAScheduleEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type. The
    // quoted field name is used in that error message.
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'etSubject'", EditText.class);
    target.etLocation = Utils.findRequiredViewAsType(source, R.id.etLocation, "field 'etLocation'", EditText.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.tvNoticeTime = Utils.findRequiredViewAsType(source, R.id.tvNoticeTime, "field 'tvNoticeTime'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.tvImportance_low = Utils.findRequiredViewAsType(source, R.id.tvImportance_low, "field 'tvImportance_low'", TextView.class);
    target.tvImportance_middle = Utils.findRequiredViewAsType(source, R.id.tvImportance_middle, "field 'tvImportance_middle'", TextView.class);
    target.tvImportance_high = Utils.findRequiredViewAsType(source, R.id.tvImportance_high, "field 'tvImportance_high'", TextView.class);
    target.tbNotice = Utils.findRequiredViewAsType(source, R.id.tbNotice, "field 'tbNotice'", ToggleButton.class);
    target.ivLine1 = Utils.findRequiredViewAsType(source, R.id.ivLine1, "field 'ivLine1'", ImageView.class);
    target.tvNoticeText = Utils.findRequiredViewAsType(source, R.id.tvNoticeText, "field 'tvNoticeText'", TextView.class);
    target.tvNoticeMobileText = Utils.findRequiredViewAsType(source, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'", TextView.class);
    target.ivLine2 = Utils.findRequiredViewAsType(source, R.id.ivLine2, "field 'ivLine2'", ImageView.class);
    target.etNoticeMobile = Utils.findRequiredViewAsType(source, R.id.etNoticeMobile, "field 'etNoticeMobile'", EditText.class);
  }

  @Override
  public void unbind() {
    MOAScheduleEditActivity target = this.target;
    // Bindings can be released only once; a second call throws. The target reference is cleared
    // before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSubject = null;
    target.etLocation = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvNoticeTime = null;
    target.etContent = null;
    target.tvImportance_low = null;
    target.tvImportance_middle = null;
    target.tvImportance_high = null;
    target.tbNotice = null;
    target.ivLine1 = null;
    target.tvNoticeText = null;
    target.tvNoticeMobileText = null;
    target.ivLine2 = null;
    target.etNoticeMobile = null;
  }
}
