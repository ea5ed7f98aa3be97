/*
 * Binds the activity's list view field and forwards the list's item clicks to the activity's
 * onItemClick. Unbind clears both.
 */
package com.quaralia.mobileoa.actys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.push.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAAttachUploadActivity_ViewBinding implements Unbinder {
	private MOAAttachUploadActivity target;

	private View lvView;

	@UiThread
	public MOAAttachUploadActivity_ViewBinding(MOAAttachUploadActivity target) {
		// Uses the window's decor view as the root for the view lookup.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MOAAttachUploadActivity_ViewBinding(final MOAAttachUploadActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
		target.lv = Utils.castView(view, R.id.lv, "field 'lv'", SwipeMenuListView.class);
		lvView = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
				target.onItemClick(p0, p1, p2, p3);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		MOAAttachUploadActivity target = this.target;
		// A second unbind throws, because target was cleared by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.lv = null;

		((AdapterView<?>) lvView).setOnItemClickListener(null);
		lvView = null;
	}
}
