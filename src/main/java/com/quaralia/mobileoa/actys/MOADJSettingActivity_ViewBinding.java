/*
 * Binds the pen settings screen's views to the fields of MOADJSettingActivity by id, searching the
 * window's decor view unless another source view is given; unbind clears the same twelve fields.
 * onCreate registers listeners on these fields right after setLayout, so they must be bound by
 * then.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOADJSettingActivity_ViewBinding implements Unbinder {
	/**
	 * Bound activity; null once unbind has run.
	 */
	private MOADJSettingActivity target;

	public MOADJSettingActivity_ViewBinding(MOADJSettingActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MOADJSettingActivity_ViewBinding(MOADJSettingActivity target, View source) {
		this.target = target;

		// Each lookup fails when its id is missing from the layout or holds a different view type,
		// naming the field in the error.
		target.linShowColor = Utils.findRequiredViewAsType(source, R.id.linShowColor, "field 'linShowColor'",
				LinearLayout.class);
		target.ibblack = Utils.findRequiredViewAsType(source, R.id.ib_dj_black, "field 'ibblack'", ImageButton.class);
		target.ibwhite = Utils.findRequiredViewAsType(source, R.id.ib_dj_white, "field 'ibwhite'", ImageButton.class);
		target.ibred = Utils.findRequiredViewAsType(source, R.id.ib_dj_red, "field 'ibred'", ImageButton.class);
		target.ibblue = Utils.findRequiredViewAsType(source, R.id.ib_dj_blue, "field 'ibblue'", ImageButton.class);
		target.ibgray = Utils.findRequiredViewAsType(source, R.id.ib_dj_gray, "field 'ibgray'", ImageButton.class);
		target.ibpurple = Utils.findRequiredViewAsType(source, R.id.ib_dj_purple, "field 'ibpurple'",
				ImageButton.class);
		target.ibgreen = Utils.findRequiredViewAsType(source, R.id.ib_dj_green, "field 'ibgreen'", ImageButton.class);
		target.ibyellow = Utils.findRequiredViewAsType(source, R.id.ib_dj_yellow, "field 'ibyellow'",
				ImageButton.class);
		target.ibgrey = Utils.findRequiredViewAsType(source, R.id.ib_dj_grey, "field 'ibgrey'", ImageButton.class);
		target.widthsb = Utils.findRequiredViewAsType(source, R.id.sb_widthpen, "field 'widthsb'", SeekBar.class);
		target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tvWidth, "field 'tvWidth'", TextView.class);
	}

	@Override
	public void unbind() {
		MOADJSettingActivity target = this.target;
		// A second call throws because the first one already cleared target.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Only the view fields are cleared; ColorId and contentView are left as they are.
		target.linShowColor = null;
		target.ibblack = null;
		target.ibwhite = null;
		target.ibred = null;
		target.ibblue = null;
		target.ibgray = null;
		target.ibpurple = null;
		target.ibgreen = null;
		target.ibyellow = null;
		target.ibgrey = null;
		target.widthsb = null;
		target.tvWidth = null;
	}
}
