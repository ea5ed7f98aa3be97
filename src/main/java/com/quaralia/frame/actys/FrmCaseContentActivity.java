/*
 * Hosts one Fragment chosen by class name at run time in a FrameLayout built in code. A bad name
 * shows a toast and closes the page.
 */
package com.quaralia.frame.actys;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.utils.ToastUtil;

/**
 * 示例内容页：显示intent中"fragment"所指的示例Fragment（类名），该类不存在时提示并关闭
 */
public class FrmCaseContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// A generated id is needed because the fragment transaction attaches the fragment to its
		// container by id.
		content.setId(View.generateViewId());
		setContentView(content);
		// On recreation the FragmentManager restores the fragment itself, so adding it again would
		// create a second copy.
		if (savedInstanceState == null) {
			String fragmentName = getIntent().getStringExtra("fragment");
			try {
				// Needs a public no-argument constructor. A null name, an unknown class or a
				// non-Fragment type all end in the catch.
				Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();
				getFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
			} catch (Exception e) {
				ToastUtil.toastShort(this, "暂无该示例");
				finish();
			}
		}
	}
}
