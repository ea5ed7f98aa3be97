/*
 * Butter Knife view binding for MOAUserInfoSetActivity: it fills the activity's value field,
 * password container and three password fields from the given view tree by resource id. Each view
 * is required, so a missing id or a view of the wrong type fails at bind time. unbind() clears all
 * five references.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAUserInfoSetActivity_ViewBinding implements Unbinder {
	private MOAUserInfoSetActivity target;

	/**
	 * Binds against the activity window's decor view, so the activity's content must already be
	 * set when this runs.
	 */
	public MOAUserInfoSetActivity_ViewBinding(MOAUserInfoSetActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MOAUserInfoSetActivity_ViewBinding(MOAUserInfoSetActivity target, View source) {
		this.target = target;

		// The string argument names the field, so an error from a failed lookup can say which
		// field it is.
		target.etSetValue = Utils.findRequiredViewAsType(source, R.id.et_setuserinfo, "field 'etSetValue'", EditText.class);
		target.linSetPwd = Utils.findRequiredViewAsType(source, R.id.lin_setpwd, "field 'linSetPwd'", LinearLayout.class);
		target.oldpwd = Utils.findRequiredViewAsType(source, R.id.et_oldpwd, "field 'oldpwd'", EditText.class);
		target.newpwd1 = Utils.findRequiredViewAsType(source, R.id.et_newpwd1, "field 'newpwd1'", EditText.class);
		target.newpwd2 = Utils.findRequiredViewAsType(source, R.id.et_newpwd2, "field 'newpwd2'", EditText.class);
	}

	@Override
	public void unbind() {
		MOAUserInfoSetActivity target = this.target;
		// A repeated unbind() throws here, before any field is touched.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etSetValue = null;
		target.linSetPwd = null;
		target.oldpwd = null;
		target.newpwd1 = null;
		target.newpwd2 = null;
	}
}
