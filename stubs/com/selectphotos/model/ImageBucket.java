package com.selectphotos.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo picker library's ImageBucket (not served by any registry): one folder
 * of the device's pictures.
 */
public class ImageBucket {
	public String bucketName;
	public int count;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
