/*
 * Butter Knife view binding for MOATodoStepActivity: it looks up the required WebView with id
 * webStep in the given view tree, or the decor view by default, assigns it to the activity's
 * webStep field, and nulls it again in unbind().
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOATodoStepActivity_ViewBinding implements Unbinder {
	private MOATodoStepActivity target;

	public MOATodoStepActivity_ViewBinding(MOATodoStepActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MOATodoStepActivity_ViewBinding(MOATodoStepActivity target, View source) {
		this.target = target;

		target.webStep = Utils.findRequiredViewAsType(source, R.id.webStep, "field 'webStep'", WebView.class);
	}

	@Override
	public void unbind() {
		MOATodoStepActivity target = this.target;
		// Calling unbind() twice throws, since target was already cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.webStep = null;
	}
}
