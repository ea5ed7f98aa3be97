/*
 * Shows the main "apps" tab: a grid of configured app icons that open an in-app screen, launch an
 * installed external app, or offer to download one, plus the nav bar with the user's photo and a
 * popup for writing mail or adding a schedule. onActivityCreated fills the adapter from
 * MOAMainPageAction and starts the config-loading task with id 1. Task and notification results
 * come back through refresh, keyed by the what code, and update the adapter's list or the
 * notification state. onResume rebuilds the nav bar each time and creates a new
 * MOANotificationAction, which asks for user info.
 */
package com.quaralia.mobileoa.frgs;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAMainPageAction;
import com.quaralia.mobileoa.action.MOANotificationAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;
import com.quaralia.mobileoa.adapter.MOAIconAdapter;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.task.MOALoadAppConfigTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class FrmMainAppFragment extends MOABaseFragment implements
		BaseTask.BaseTaskCallBack, AdapterView.OnItemClickListener {

	private GridView gv;
	private MOAIconAdapter adapter;
	/**
	 * Starts false, so the first onResume keeps the list onActivityCreated already set; every
	 * later resume reloads the list from MOAMainPageAction.
	 */
	private boolean firstEnter;
	/**
	 * Screen size in pixels, used only as the maximum target size when rebuilding an image cache
	 * key after a failed photo load.
	 */
	private int width;
	private int height;
	private ImageLoader imageLoader;
	private MOANotificationAction notificationAction;
	private EpointGridPopView popupWindow;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		adapter = new MOAIconAdapter(MOAMainPageAction.getMainPageAppConfigList(),
				getContext());
		setLayout(R.layout.frm_mainlayout);
		// Runs in the background; its outcome reaches refresh with what == 1, the id passed to
		// MOALoadAppConfigTask.
		loadAppConfig();
		gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
	}

	public void loadAppConfig() {
		new MOALoadAppConfigTask(1, this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			final MOAAppConfigModel model = adapter.list.get(arg2);
			// Types "1" and "2" name an activity class in this app, and type "3" names an external
			// app; any other type ignores the tap.
			if (model.type.equals("1") || model.type.equals("2")) {
				if (model.className.trim().length() == 0) {
					return;
				}
				Intent intent = new Intent();
				// Each key in the params JSON becomes a string extra, so a value such as {"id":5}
				// arrives as the string "5".
				if (!TextUtils.isEmpty(model.params)) {
					JSONObject jsonObject = new JSONObject(model.params);
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = jsonObject.get(key).toString();
						if (BaseWebLoader.class.getName().equals(
								model.className.trim())
								&& key.equals("PAGE_URL")) {
							value += value.contains("?") ? "&" : "?";
							value += "UserGuid=" + MOABaseInfo.getUserGuid();
							value += "&UserName="
									+ MOABaseInfo.getUserDisplayName();
							value += "&LoginID="
									+ MOABaseInfo.getUserLoginId();
						}
						intent.putExtra(key, value);
					}
				}
				// An unknown class name throws here, and the catch below absorbs it, so the tap
				// does nothing.
				Class cla = Class.forName(model.className);
				intent.setClass(getActivity(), cla);
				intent.putExtra("viewtitle", model.moduleName);
				getActivity().startActivity(intent);
			} else if (model.type.equals("3")) {
				if (PhoneUtil.ExistAppInSystem(getActivity(), model.packageName)) {
					ComponentName cn = new ComponentName(model.packageName, model.className);
					Intent intent = new Intent();
					intent.setComponent(cn);
					// NEW_TASK starts the external app in its own task rather than on this app's
					// back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				} else {
					final String appName = model.appUrl;
					DialogUtil.showDialog(getActivity(), "下载应用", "是否下载" + appName + "?",
							true, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String url = MOABaseInfo.getAppConfigUrl()
											.replace("androidphone.xml", "app/" + appName);
									EpointDownloader downloader = new EpointDownloader(
											getActivity(), url, AppUtil
													.getStoragePrivatePath()
													+ "/apps/" + appName);
									downloader.start();
								}
							}, null);
				}

			}

		} catch (Exception e) {
			// Any failure, such as bad params JSON, a null type, or a missing class, is only
			// logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onNBBack() {
		if (getActivity() instanceof MOAMainActivity) {
			((MOAMainActivity) getActivity()).displayLeftMenu();
		}

	}

	@Override
	public void onNBRight() {
		// The popup is built once on the first tap and reused, so later taps only toggle it.
		if (popupWindow == null) {
			String[] strs = new String[] { "写邮件", "创建日程" };
			int[] ids = new int[] { R.drawable.moa_email_add_btn,
					R.drawable.moa_add_schedule_btn };
			popupWindow = new EpointGridPopView(getActivity(), getNbBar().nbRight,
					strs, ids, new IconClickListener() {

						@Override
						public void iconClick(int arg0) {
							Intent intent = new Intent();
							// Icon 0 opens the mail editor and icon 1 opens the schedule editor,
							// in the same order as strs and ids.
							switch (arg0) {
							case 0:
								intent.setClass(getContext(), MOAMailEditActivity.class);
								intent.putExtra("viewtitle", "写邮件");
								startActivity(intent);
								break;
							case 1:
								intent.setClass(getContext(),
										MOAScheduleEditActivity.class);
								intent.putExtra("viewtitle", "添加日程");
								startActivity(intent);
								break;
							default:
								break;
							}

						}
					});
			popupWindow.setNumColumns(2);
		}
		popupWindow.showOrDismiss();
	}

	@Override
	public void refresh(int what, Object data) {
		if (what == 1) {
			// The Boolean reports whether loading succeeded; on failure the grid keeps its current
			// list.
			boolean result = (Boolean) data;
			if (result) {
				// 重新刷新gridview的adapter
				adapter.list = MOAMainPageAction.getMainPageAppConfigList();
				adapter.notifyDataSetChanged();
			}
		} else if (what == 196608) {
			final JsonObject result = (JsonObject) data;
			FrmTaskDealFlow flow = new FrmTaskDealFlow((BaseActivity) getActivity(),
					result, new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							// Stores the user info and redraws the grid, since the icons may show
							// values derived from it.
							notificationAction.setUserInfo(result);
							adapter.notifyDataSetChanged();
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation() {

						@Override
						public void deal() {
							ToastUtil.toastShort(getContext(), "网络请求超时");
						}
					}, new FrmTaskDealFlow.ServerErrorOperation() {

						@Override
						public void deal() {
							ToastUtil.toastShort(getContext(), "服务器请求失败");
						}
					});
			flow.dealFlow();
		} else if (what == 196609) {
			final JsonObject result = (JsonObject) data;
			FrmTaskDealFlow flow = new FrmTaskDealFlow((BaseActivity) getActivity(),
					result, new FrmTaskDealFlow.BusinessOperation() {
						@Override
						public void deal() {
							notificationAction.setSysAlertMessageNum(result);
						}
					}, null, new FrmTaskDealFlow.NetErrorOperation() {

						@Override
						public void deal() {
							ToastUtil.toastShort(getContext(), "网络请求超时");
						}
					}, new FrmTaskDealFlow.ServerErrorOperation() {

						@Override
						public void deal() {
							ToastUtil.toastShort(getContext(), "服务器请求失败");
						}
					});
			flow.dealFlow();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getNbBar().setNBTitle(getString(com.quaralia.push.R.string.app_name));
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
		getNbBar().nbRight.setVisibility(View.VISIBLE);

		// A fresh photo view replaces the nav bar's left area on every resume; tapping it opens
		// the left menu through onNBBack.
		FrameLayout flPhoto = (FrameLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.frm_nav_photo, null);
		RoundedImageView rivPhoto = (RoundedImageView) flPhoto
				.findViewById(R.id.icoPhoto);
		flPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNBBack();
			}
		});
		imageLoader.displayImage(
				MOACommonAction.getCurrentUserPhotoUrl(),
				rivPhoto,
				FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri,
							View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						String key;
						// Rebuilds the key the image loader would use for this URI and view, with
						// the target size capped by the screen size.
						key = MemoryCacheUtils.generateKey(imageUri,
								ImageSizeUtils.defineTargetSizeForView(
										new ImageViewAware(
												(ImageView) view),
										new ImageSize(width, height)));
						// On failure, the default head image is cached under that key, so the next
						// lookup for this URI and size finds a bitmap.
						if (imageLoader.getMemoryCache().get(key) == null) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(),
									R.drawable.img_man_head_bg);
							imageLoader.getMemoryCache().put(key, bitmap);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
				});
		getNbBar().navLeftCustom.removeAllViews();
		getNbBar().navLeftCustom.addView(flPhoto);
		getNbBar().navLeftCustom.setVisibility(View.VISIBLE);
		if (firstEnter) {
			adapter.list = MOAMainPageAction.getMainPageAppConfigList();
			adapter.notifyDataSetChanged();
		}
		firstEnter = true;
		// A new action is created on each resume, and its getUserInfo result arrives in refresh
		// with what == 196608.
		notificationAction = new MOANotificationAction(this);
		notificationAction.getUserInfo();
	}

}
