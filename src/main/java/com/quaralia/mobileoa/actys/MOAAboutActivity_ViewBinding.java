/*
 * Connects MOAAboutActivity to its views: the constructor stores the tv_appname view in the
 * activity's field and routes clicks on tv_initpage to onClickInitpage. unbind undoes both. Bind
 * once, and call unbind at most once.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAAboutActivity_ViewBinding implements Unbinder {
  private MOAAboutActivity target;

  private View initpageView;

  public MOAAboutActivity_ViewBinding(MOAAboutActivity target) {
    // With no source view given, lookups search the window's decor view, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MOAAboutActivity_ViewBinding(final MOAAboutActivity target, View source) {
    this.target = target;

    View view;
    target.tvAppname = Utils.findRequiredViewAsType(source, R.id.tv_appname, "field 'tvAppname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_initpage, "method 'onClickInitpage'");
    initpageView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap opens the intro only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInitpage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MOAAboutActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppname = null;

    // Removing the listener stops the view from keeping the anonymous class, and through it the
    // activity.
    initpageView.setOnClickListener(null);
    initpageView = null;
  }
}
