/*
 * Activity that hosts one EJSFragment per URL behind a segmented tab control in its navigation
 * bar. onCreate reads title and URL arrays plus an EJSModel from the intent, configures the bar
 * from the model, builds the fragments and shows tab 0. segAction switches the visible fragment
 * and records the current tab in which. The nav-bar buttons, back key and resume/pause are then
 * forwarded to that tab's web view. webLoaders stays null when the URL array is empty, and every
 * handler checks that before using it.
 */
package com.quaralia.webloader;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.action.SelectPhotosAction;

public class BaseWebLoaders extends EJSBaseActivity implements SegActionCallBack{
	
	public static final String PAGE_TITLES="PAGE_TITLES";
	public static final String PAGE_URLS="PAGE_URLS";
	
	private EJSModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setLayout(R.layout.frm_ejs_webloader);
		
		String[] pageTitles=this.getIntent().getStringArrayExtra(PAGE_TITLES);
		String[] pageUrls=this.getIntent().getStringArrayExtra(PAGE_URLS);
		model=WebloaderAction.getEJSModel(this.getActivity().getIntent());
		
		if (!model.showNavigation) {
			this.getNbBar().hide();
		}
		
		if (!TextUtils.isEmpty(model.pageTitle)) {
			this.getNbBar().setNBTitle(model.pageTitle);
		}
		if (!model.showBackButton) {
			this.getNbBar().nbBack.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.nbRightText)) {
			this.getNbBar().nbRightText.setVisibility(View.VISIBLE);
			this.getNbBar().nbRightText.setText(model.nbRightText);
		}
		if (!TextUtils.isEmpty(model.nbRightImage)) {
			this.getNbBar().nbRight.setVisibility(View.VISIBLE);
			this.getNbBar().nbRight.setImageResource(ResManager.getDrawableInt(model.nbRightImage));
		}
		
		// With an empty URL array, no tab control or fragments are created.
		if (pageUrls.length > 0) {
			this.getNbBar().addNBCustomView(new ActionBarSeg(getActivity(), this, pageTitles, com.quaralia.push.R.drawable.frm_nav_tab_bg, 0).create());
			webLoaders=new EJSFragment[pageUrls.length];
			for (int i = 0; i < pageUrls.length; i++) {
				webLoaders[i]=new EJSFragment();
				// Each fragment gets its own model copy with its URL set and navigation off. The
				// activity's bar, not the page, shows the tabs.
				EJSModel tempModel = model.copy();
				tempModel.pageUrl=pageUrls[i];
				tempModel.showNavigation=false;
				webLoaders[i].model = tempModel;
			}
			showWhich(0);
		}
		
	}
	/**
	 * Fragments indexed by tab; the index passed to segAction is used directly on this array.
	 */
	private EJSFragment[] webLoaders;
	/**
	 * Tags are class name plus index, for example EJSFragment's name followed by "1" for tab 1. A
	 * tab is added on first visit and shown later, every other added tab is hidden, and all
	 * changes commit as one transaction.
	 */
	private void showWhich(int which) {
		FragmentTransaction ft=this.getFragmentManager().beginTransaction();
		EJSFragment webLoader = webLoaders[which];
		if (this.getFragmentManager().findFragmentByTag(webLoader.getClass().getName()+which)==null) {
			ft.add(R.id.frgContent, webLoader,webLoader.getClass().getName()+which);
		} else {
			ft.show(webLoader);
		}
		for (int i = 0; i < webLoaders.length; i++) {
			if (i!=which) {
				Fragment fragment=this.getFragmentManager().findFragmentByTag(webLoaders[i].getClass().getName()+i);
				if (fragment!=null) {
					ft.hide(fragment);
				}
			}
		}
		ft.commit();
	}
	@Override
	public void segAction(int which) {
		if (webLoaders!=null) {
			showWhich(which);//调用原生loader切换
			// The page is notified only once the fragment has a web view. For tab 2 this loads
			// "javascript:onChangeSegEJS('2')".
			if (webLoaders[which].wv!=null) {
				webLoaders[which].wv.loadUrl("javascript:onChangeSegEJS('"+which+"')");//调用H5切换事件
			}
			this.which=which;
		}
	}
	/**
	 * Current tab; it starts at 0, matching showWhich(0) in onCreate.
	 */
	private int which;
	@Override
	public void onNBRight() {
		super.onNBRight();
		if (webLoaders!=null) {
			webLoaders[which].wv.loadUrl("javascript:onClickNBRightEJS()");
		}
	}
	
	@Override
	public void onNBBack() {
		super.onNBBack();
		// If the model listens for the nav back button, the page gets onClickBackEJS('0') and the
		// activity stays open. Otherwise it finishes.
		if (webLoaders!=null && model.isListenerNBBack) {
			webLoaders[which].wv.loadUrl("javascript:onClickBackEJS('0')");
		} else {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key first closes an open custom view. Next it goes to the page as
		// onClickBackEJS('1') if the model listens for system back. Otherwise it uses the default
		// behavior.
		if (webLoaders!=null && webLoaders[which].customView!=null) {
			webLoaders[which].hideCustomView();
		} else {
			if (webLoaders!=null && model.isListenerSysBack) {
				webLoaders[which].wv.loadUrl("javascript:onClickBackEJS('1')");
			} else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, before the current web view resumes.
		SelectPhotosAction.finishActys();
		
		// Only the current tab's web view is resumed or paused.
		if (webLoaders!=null && webLoaders[which].wv!=null) {
			webLoaders[which].wv.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (webLoaders!=null && webLoaders[which].wv!=null) {
			webLoaders[which].wv.onPause();
		}
	}
	
}
