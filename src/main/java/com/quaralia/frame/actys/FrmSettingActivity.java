/*
 * Sets only the navigation bar title to "Hello Setting" and sets no content layout of its own.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.frame.core.app.EpointBaseActivity;

public class FrmSettingActivity extends EpointBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getEpointNavigationbar().getTitleItem().setText("Hello Setting");
		
		
		
	}
}
