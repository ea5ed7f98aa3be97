package com.selectphotos.model;

import java.io.Serializable;

/**
 * Stand-in for the photo picker library's ImageItem (not served by any registry): one image of
 * the selection or of an album folder.
 */
public class ImageItem implements Serializable {
	public String imagePath;
	/** Empty when the picture has no separate thumbnail; callers then use imagePath. */
	public String thumbnailPath;
	/** Where imagePath points: 0 a URL, 1 a local file (the default), 2 a drawable, 3 an asset. */
	public int type = 1;
}
