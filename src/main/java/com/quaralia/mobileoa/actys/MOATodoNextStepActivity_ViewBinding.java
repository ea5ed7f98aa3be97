/*
 * Butter Knife view binding for MOATodoNextStepActivity: the constructors look up the required
 * LinearLayout in the given view tree (by default the window's decor view) and store it in
 * linAllView, and unbind() clears that reference.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOATodoNextStepActivity_ViewBinding implements Unbinder {
	private MOATodoNextStepActivity target;

	public MOATodoNextStepActivity_ViewBinding(MOATodoNextStepActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MOATodoNextStepActivity_ViewBinding(MOATodoNextStepActivity target, View source) {
		this.target = target;

		target.linAllView = Utils.findRequiredViewAsType(source, R.id.linAllView, "field 'linAllView'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		MOATodoNextStepActivity target = this.target;
		// A second unbind() call finds target already null and fails fast rather than silently
		// doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.linAllView = null;
	}
}
