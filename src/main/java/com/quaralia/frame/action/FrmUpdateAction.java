/*
 * Checks the server for a newer client build and, when one exists, offers to download its APK.
 * updateActionDeal starts an FrmUpdateRequestor whose callback receives an FrmUpdateModel,
 * compares its version with the installed version name through hasNew, and then either shows an
 * update dialog or hands control to the caller's NewestDeal. Downloads go through EpointDownloader
 * into the local path built by getUpdateFilePath, while the URL helpers build addresses from the
 * platform URL and the app guid.
 */
package com.quaralia.frame.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.model.FrmUpdateModel;
import com.quaralia.frame.task.FrmUpdateRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.project.utils.StringUtil;

/**
 * 更新逻辑处理,包括获取更新地址等
 * 
 */
public class FrmUpdateAction {
	
	/**
	 * 获取应用更新获取文件地址
	 * 
	 * @return 应用更新文件URL地址
	 */
	public static String getUpdateUrl() {
		// Both URLs are built from the same platform URL and app guid, so the XML descriptor and
		// the APK sit in the same server folder.
		return String.format("%s/mobileconfig/updateclient/%s/update_androidphone.xml",
				MOABaseInfo.getPlatformURL(), MOABaseInfo.getAppGuid());
	}
	
	/**
	 * 获取Android客户端内部的版本号
	 * 
	 * @return Android客户端内部版本号
	 */
	public static String getAppVersion() {
		return PhoneUtil.getVersionName(AppUtil.getApplicationContext());
	}
	
	/**
	 * 获取Android更新文件下载地址
	 * 
	 * @return 下载地址
	 */
	public static String getUpdateAPKURL() {
		return String.format("%s/mobileconfig/updateclient/%s/android_phone.apk", MOABaseInfo.getPlatformURL(),
				MOABaseInfo.getAppGuid());
	}
	
	/**
	 * 获取更新包本地存储地址
	 * 
	 * @param version
	 *            更新版本
	 * @return 本地存储地址
	 */
	public static String getUpdateFilePath(String version) {
		// Slashes are replaced so the version cannot add directory levels; for example "2.1/beta"
		// becomes updateV2.1_beta.apk, and a null version becomes updateVnull.apk through
		// String.valueOf.
		String fileVersion = String.valueOf(version).replace('/', '_').replace('\\', '_');
		return AppUtil.getStoragePrivatePath() + "/update/" + "updateV" + fileVersion + ".apk";
	}
	
	/**
	 * 最新Action逻辑集中处理,包括是否更新、不需要更新、第一次下载等。
	 * 
	 * @param activity
	 *            更新提示Dialog窗口 context
	 * @param newestDeal
	 *            不需要更新或更新取消后逻辑处理
	 */
	public static void updateActionDeal(final Activity activity, final NewestDeal newestDeal) {
		FrmUpdateRequestor uTask = new FrmUpdateRequestor();
		uTask.refreshHandler = new BaseRequestor.RefreshHandler() {
			
			@Override
			public void refresh(Object t) {
				// A null result and a version that is not newer both end in newestDeal.deal(), so
				// the caller continues the same way in either case.
				if (t != null) {
					final FrmUpdateModel um = (FrmUpdateModel) t;
					if (hasNew(um, getAppVersion())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(um.updateinfo);
						builder.setTitle("新版本V" + um.version);
						// When must equals "1" the dialog cannot be dismissed and has no cancel
						// button, which leaves download as the only choice.
						if (TextUtils.equals("1", um.must)) {
							builder.setCancelable(false);
						} else {
							// The cancel listener is empty, so the dialog just closes and
							// newestDeal is not called.
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						}
						builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download uses um.updateurl, the address sent by the server,
								// rather than getUpdateAPKURL.
								new EpointDownloader(activity, um.updateurl,
										getUpdateFilePath(um.version)).setCancelable(false).start();
							}
						});
						AlertDialog ad = builder.create();
						ad.show();
					} else {
						if (newestDeal != null) {
							newestDeal.deal();
						}
					}
				} else {
					if (newestDeal != null) {
						newestDeal.deal();
					}
				}
			}
		};
		uTask.start();
	}
	
	/**
	 * 判断是否需要更新
	 * 
	 * @param um
	 *            服务器更新实体
	 * @param clientVersion
	 *            本地客户端版本
	 * @return 是否需要更新
	 */
	public static boolean hasNew(FrmUpdateModel um, String clientVersion) {
		boolean result = false;
		if (um != null && !TextUtils.isEmpty(um.version) && !TextUtils.isEmpty(clientVersion)) {
			// Dot-separated segments are compared from left to right, and a segment missing on one
			// side counts as 0; "1.2.1" against "1.2" is newer (1 > 0), while "1.2" against
			// "1.2.0" is not.
			String[] serve_version = um.version.split("\\.");
			String[] client_version = clientVersion.split("\\.");
			int sl = serve_version.length, cl = client_version.length;
			for (int i = 0; i < Math.max(sl, cl); i++) {
				int r1 = 0;
				int l2 = 0;
				if (i < sl) {
					r1 = StringUtil.parse2int(serve_version[i], -1);
				}
				if (i < cl) {
					l2 = StringUtil.parse2int(client_version[i], -1);
				}
				// A segment that parses to -1 stops the comparison with result still false, so an
				// unparsable part means no update is offered.
				if (r1 == -1 || l2 == -1) {
					break;
				}
				// The first segment that differs decides the outcome; "2.10" against "2.9"
				// compares 10 with 9 and gives true.
				if (r1 != l2) {
					result = r1 > l2 ? true : false;
					break;
				}
			}
		}
		
		return result;
	}
	
	public interface NewestDeal {
		
		public void deal();
	}
}
