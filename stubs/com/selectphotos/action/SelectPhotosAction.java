package com.selectphotos.action;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.selectphotos.model.ImageItem;

/**
 * Stand-in for the photo picker library's SelectPhotosAction (not served by any registry): the
 * shared state of the picker screens.
 */
public class SelectPhotosAction {
	/** The most pictures that may be selected. */
	public static int num = 9;
	/** The pictures selected so far. */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** The picker screens open now, closed together by finishActys(). */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void finishActys() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/** Forgets the selection. */
	public static void clearCach() {
		tempSelectBitmap.clear();
	}
}
