/*
 * Builds Universal Image Loader display options and checks whether a package is installed. The
 * four-argument builder uses one resource while loading and a second for both empty URIs and
 * failures, decoding bitmaps as RGB_565. The one-argument form uses a single resource for all
 * three and turns on memory and disk caching.
 */
package com.quaralia.project.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LSAppUtil{
	public static DisplayImageOptions getImageLoaderOptions(int loadingErrorResource, int emptyUriResource, 
			boolean cacheInMemory, boolean cacheOnDisk){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingErrorResource)
				.showImageForEmptyUri(emptyUriResource)
				.showImageOnFail(emptyUriResource)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
	
	public static DisplayImageOptions getImageLoaderOptions(int defaultResource){
		return getImageLoaderOptions(defaultResource, defaultResource, true, true);
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 *
	 * @param context
	 * @param packageName ：应用包名
	 * @return 安装返回true，未安装返回false
	 */
	public static boolean checkAppInstalled(Context context, String packageName) {
		// A null or empty name returns false before the PackageManager is queried.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager pManager = context.getPackageManager();
		// Flags 0 asks for no extra package details, since only packageName is compared in this
		// linear scan.
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		if (paklist != null) {
		    for (int i = 0; i < paklist.size(); i++) {
		    	PackageInfo pak = paklist.get(i);
		    	if (packageName.equals(pak.packageName)) {
		    		return true;
		    	}
		    }
		}
		return false;
	}
}
