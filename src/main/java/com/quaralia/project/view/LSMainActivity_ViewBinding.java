/*
 * Looks up the main screen's views from a root view and stores them in fields on LSMainActivity,
 * then clears them on unbind. The one-argument constructor uses the activity's window decor view
 * as the root and hands off to the two-argument one. Every lookup is required, so the layout must
 * contain each id with a matching view type. Unbind may run only once per binding.
 */
package com.quaralia.project.view;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class LSMainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as spent.
   */
  private LSMainActivity target;

  public LSMainActivity_ViewBinding(LSMainActivity target) {
    // The decor view is the top of the window's view tree, so every view in the activity's layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public LSMainActivity_ViewBinding(LSMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.clTopBar = Utils.findRequiredViewAsType(source, R.id.cl_topbar, "field 'clTopBar'", ConstraintLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.riv_head, "field 'rivHead'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    target.ivOld = Utils.findRequiredViewAsType(source, R.id.iv_old, "field 'ivOld'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    // These three ids come from com.quaralia.push.R rather than com.quaralia.frame.R, so the views
    // must carry the ids defined in that resource class.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.quaralia.push.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, com.quaralia.push.R.id.sv, "field 'sv'", NestedScrollView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, com.quaralia.push.R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
  }

  @Override
  public void unbind() {
    LSMainActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity once
    // unbind returns.
    this.target = null;

    target.clTopBar = null;
    target.etSearch = null;
    target.ivBg = null;
    target.llHead = null;
    target.rivHead = null;
    target.tvName = null;
    target.ivPoint = null;
    target.ivOld = null;
    target.ivScan = null;
    target.ivMessage = null;
    target.ivSetting = null;
    target.swipeRefreshLayout = null;
    target.sv = null;
    target.llContainer = null;
    target.tvArea = null;
  }
}
