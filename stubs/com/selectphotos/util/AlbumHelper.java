package com.selectphotos.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selectphotos.model.ImageBucket;
import com.selectphotos.model.ImageItem;

/**
 * Stand-in for the photo picker library's AlbumHelper (not served by any registry): the device's
 * pictures from MediaStore, grouped by folder.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** False until the folders are read; set false to have the next request read them again. */
	public boolean hasBuildImagesBucketList = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** The folders with their pictures, read again when refresh is true or nothing was read yet. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return buckets;
	}

	private void buildImagesBucketList() {
		Map<String, ImageBucket> byId = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				ImageBucket bucket = byId.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					byId.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cursor.getString(0);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		buckets.clear();
		buckets.addAll(byId.values());
		hasBuildImagesBucketList = true;
	}
}
