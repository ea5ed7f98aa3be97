package com.quaralia.frame.smp;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.EpointToast;
import com.zcw.togglebutton.ToggleButton;

/**
 * iOS风格开关按钮
 */
public class SMPIOSToggleButton extends SMPBaseFragment implements ToggleButton.OnToggleChanged {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.smp_togglebutton);
		((ToggleButton) findViewById(R.id.toggleButton)).setOnToggleChanged(this);
	}

	@Override
	public void onToggle(boolean on) {
		EpointToast.showShort(getContext(), on ? "开" : "关");
	}
}
