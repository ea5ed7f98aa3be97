/*
 * Looks up the chooser layout's views by id and stores them in the activity's package-private
 * fields. unbind sets them back to null. Every lookup is required, so a layout missing any id
 * fails at bind time.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOAChoosePersonActivity_ViewBinding implements Unbinder {

	private MOAChoosePersonActivity target;

	public MOAChoosePersonActivity_ViewBinding(MOAChoosePersonActivity target) {
		// Binds against the window's decor view, so the layout must already be set on the
		// activity.
		this(target, target.getWindow().getDecorView());
	}

	public MOAChoosePersonActivity_ViewBinding(MOAChoosePersonActivity target,
			View source) {
		this.target = target;

		target.backTv = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_back_tv, "field 'backTv'",
				TextView.class);
		target.checkAllTv = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'",
				TextView.class);
		target.clearTv = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_clear_tv, "field 'clearTv'",
				TextView.class);
		target.operatorIv = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'",
				ImageView.class);
		target.listView = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_listview, "field 'listView'",
				ListView.class);
		target.line = Utils.findRequiredView(source,
				R.id.moa_chooseperson_line, "field 'line'");
		target.topBar = Utils.findRequiredViewAsType(source,
				R.id.moa_chooseperson_bar, "field 'topBar'",
				LinearLayout.class);
	}

	@Override
	public void unbind() {
		MOAChoosePersonActivity target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Dropping the reference first makes any later unbind fail fast.
		this.target = null;

		target.backTv = null;
		target.checkAllTv = null;
		target.clearTv = null;
		target.operatorIv = null;
		target.listView = null;
		target.line = null;
		target.topBar = null;
	}
}
