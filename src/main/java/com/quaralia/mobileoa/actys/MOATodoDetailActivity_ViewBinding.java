/*
 * Butter Knife view binding for MOATodoDetailActivity. The constructor finds each required view
 * under the source view, stores it in the activity's field, and wires the two image buttons to the
 * activity's click methods through debouncing listeners. The one-argument constructor uses the
 * window's decor view as the root. unbind reverses this by clearing the fields and detaching the
 * listeners, and it can run only once.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOATodoDetailActivity_ViewBinding implements Unbinder {
  private MOATodoDetailActivity target;

  private View btnZwbjView;
  private View btnOperateView;

  public MOATodoDetailActivity_ViewBinding(MOATodoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOATodoDetailActivity_ViewBinding(final MOATodoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error. castView also checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.btnZwbj, "field 'btnZWBJ' and method 'ZwbjOnclick'");
    target.btnZWBJ = Utils.castView(view, R.id.btnZwbj, "field 'btnZWBJ'", ImageButton.class);
    // The view is also kept here so that unbind can detach its listener after the activity field
    // has been cleared.
    btnZwbjView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not run ZwbjOnclick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ZwbjOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOperate, "field 'btnOperate' and method 'OperateOnclick'");
    target.btnOperate = Utils.castView(view, R.id.btnOperate, "field 'btnOperate'", ImageButton.class);
    btnOperateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OperateOnclick();
      }
    });
    target.pdfForm = Utils.findRequiredViewAsType(source, R.id.pdfForm, "field 'pdfForm'", LinearLayout.class);
    target.webViewForm = Utils.findRequiredViewAsType(source, R.id.webForm, "field 'webViewForm'", WebView.class);
    target.linShouxie = Utils.findRequiredViewAsType(source, R.id.linShouxie, "field 'linShouxie'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MOATodoDetailActivity target = this.target;
    // this.target is cleared below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnZWBJ = null;
    target.btnOperate = null;
    target.pdfForm = null;
    target.webViewForm = null;
    target.linShouxie = null;

    // The listeners hold the activity through target, so removing them stops the views from
    // keeping it alive.
    btnZwbjView.setOnClickListener(null);
    btnZwbjView = null;
    btnOperateView.setOnClickListener(null);
    btnOperateView = null;
  }
}
