/*
 * Binds MOASettingActivity's list, quit label and progress views from the layout, and routes
 * clicks on the quit row to quitLogin through a debounced listener. unbind clears those fields and
 * the click listener, and throws if it is called a second time.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;

public class MOASettingActivity_ViewBinding implements Unbinder {
  private MOASettingActivity target;

  /**
   * Kept so unbind can remove the click listener from the quit row.
   */
  private View rlQuitButtonView;

  public MOASettingActivity_ViewBinding(MOASettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MOASettingActivity_ViewBinding(final MOASettingActivity target, View source) {
    this.target = target;

    View view;
    target.setListView = Utils.findRequiredViewAsType(source, R.id.setListView, "field 'setListView'", ListView.class);
    target.quitButton = Utils.findRequiredViewAsType(source, R.id.quitButton, "field 'quitButton'", TextView.class);
    target.circleProgressbar = Utils.findRequiredViewAsType(source, R.id.circleProgressbar, "field 'circleProgressbar'", CircleProgressbar.class);
    target.circleProgressbarLayout = Utils.findRequiredViewAsType(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'", LinearLayout.class);
    // The click target is the surrounding row rl_quitButton, not the quitButton text view bound
    // above.
    view = Utils.findRequiredView(source, R.id.rl_quitButton, "method 'quitLogin'");
    rlQuitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitLogin();
      }
    });
  }

  @Override
  public void unbind() {
    MOASettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.setListView = null;
    target.quitButton = null;
    target.circleProgressbar = null;
    target.circleProgressbarLayout = null;

    rlQuitButtonView.setOnClickListener(null);
    rlQuitButtonView = null;
  }
}
