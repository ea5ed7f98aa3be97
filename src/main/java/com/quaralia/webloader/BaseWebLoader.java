/*
 * The activity reads an EJSModel from the launching Intent and hands it to a new fragment. It then
 * forwards back presses, resume and pause to the fragment's WebView.
 */
package com.quaralia.webloader;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.action.SelectPhotosAction;

/**
 * Hosts one EJSFragment showing PAGE_URL; the fragment's own navigation bar shows the page's
 * title and buttons.
 */
public class BaseWebLoader extends EJSBaseActivity {

	private EJSModel model;

	private EJSFragment webLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.frm_ejs_webloader);
		// Hidden so the activity's bar does not duplicate the fragment's bar.
		this.getNbBar().hide();

		model = WebloaderAction.getEJSModel(this.getIntent());
		webLoader = new EJSFragment();
		// Assigned before the transaction, so the fragment already has the model when it is
		// created.
		webLoader.model = model;
		this.getFragmentManager().beginTransaction().add(R.id.frgContent, webLoader, webLoader.getClass().getName()).commit();
	}

	@Override
	public void onBackPressed() {
		// Back first closes a full-screen custom view. If the page asked for back events, back
		// then goes to onClickBackEJS instead of leaving the activity.
		if (webLoader.customView != null) {
			webLoader.hideCustomView();
		} else if (model.isListenerSysBack && webLoader.wv != null) {
			webLoader.wv.loadUrl("javascript:onClickBackEJS('1')");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SelectPhotosAction.finishActys();

		// wv may still be null here, because commit adds the fragment asynchronously.
		if (webLoader.wv != null) {
			webLoader.wv.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webLoader.wv != null) {
			webLoader.wv.onPause();
		}
	}

}
