/*
 * Binds MOAUserInfoShowActivity's views from a root view and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor
 * looks up each id with findRequiredViewAsType, which fails if the view is missing or of the wrong
 * type. unbind nulls the activity's fields and its own target.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOAUserInfoShowActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the same activity's fields. Set to null by unbind, where it doubles
     * as the already-unbound flag.
     */
    private MOAUserInfoShowActivity target;

    @UiThread
    public MOAUserInfoShowActivity_ViewBinding(MOAUserInfoShowActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOAUserInfoShowActivity_ViewBinding(MOAUserInfoShowActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the id is absent or the
        // view has another type.
        target.headimg = Utils.findRequiredViewAsType(source, R.id.userset_headImageView, "field 'headimg'", RoundedImageView.class);
        target.linheadimg = Utils.findRequiredViewAsType(source, R.id.lin_userset_headimg, "field 'linheadimg'", LinearLayout.class);
        target.linMobile = Utils.findRequiredViewAsType(source, R.id.lin_userset_mobile, "field 'linMobile'", LinearLayout.class);
        target.linOffice = Utils.findRequiredViewAsType(source, R.id.lin_userset_office, "field 'linOffice'", LinearLayout.class);
        target.linHome = Utils.findRequiredViewAsType(source, R.id.lin_userset_home, "field 'linHome'", LinearLayout.class);
        target.linEmail = Utils.findRequiredViewAsType(source, R.id.lin_userset_email, "field 'linEmail'", LinearLayout.class);
        target.linPassword = Utils.findRequiredViewAsType(source, R.id.lin_userset_password, "field 'linPassword'", LinearLayout.class);
        target.linDeviceId = Utils.findRequiredViewAsType(source, R.id.lin_userset_deviceid, "field 'linDeviceId'", LinearLayout.class);
        target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_userset_mobile, "field 'tvMobile'", TextView.class);
        target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_userset_office, "field 'tvOffice'", TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_userset_email, "field 'tvEmail'", TextView.class);
        target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_userset_home, "field 'tvHome'", TextView.class);
        target.tvDevieId = Utils.findRequiredViewAsType(source, R.id.tv_userset_deviceid, "field 'tvDevieId'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MOAUserInfoShowActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headimg = null;
        target.linheadimg = null;
        target.linMobile = null;
        target.linOffice = null;
        target.linHome = null;
        target.linEmail = null;
        target.linPassword = null;
        target.linDeviceId = null;
        target.tvMobile = null;
        target.tvOffice = null;
        target.tvEmail = null;
        target.tvHome = null;
        target.tvDevieId = null;
    }
}
