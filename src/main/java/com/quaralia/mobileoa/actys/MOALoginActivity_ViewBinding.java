/*
 * Binds MOALoginActivity's view fields and click handlers to the views under a given root, and
 * undoes this on unbind. The one-argument constructor uses the window's decor view as the root.
 * Each required lookup fails with an error naming the field or method when its id is missing.
 * Clicks reach go2platformSet and login through DebouncingOnClickListener.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOALoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MOALoginActivity target;

  /**
   * Kept only so that unbind can detach this view's click listener.
   */
  private View ivSetPlatformView;

  private View btLoginView;

  @UiThread
  public MOALoginActivity_ViewBinding(MOALoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MOALoginActivity_ViewBinding(final MOALoginActivity target, View source) {
    this.target = target;

    target.etLoginId = Utils.findRequiredViewAsType(source, R.id.etLoginId, "field 'etLoginId'", EditText.class);
    // The password field is bound to the layout id etPsw.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPsw, "field 'etPassword'", EditText.class);
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.headImageView, "field 'headImageView'", RoundedImageView.class);
    View view;
    // A single lookup serves both the field assignment and the click binding.
    view = Utils.findRequiredView(source, R.id.ivSetPlatform, "field 'ivSetPlatform' and method 'go2platformSet'");
    target.ivSetPlatform = Utils.castView(view, R.id.ivSetPlatform, "field 'ivSetPlatform'", ImageView.class);
    ivSetPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2platformSet();
      }
    });
    // The login button is bound for its click only, and no field is stored on the activity.
    view = Utils.findRequiredView(source, R.id.btLogin, "method 'login'");
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MOALoginActivity target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginId = null;
    target.etPassword = null;
    target.headImageView = null;
    target.ivSetPlatform = null;

    ivSetPlatformView.setOnClickListener(null);
    ivSetPlatformView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
