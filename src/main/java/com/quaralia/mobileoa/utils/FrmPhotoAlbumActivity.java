/*
 * Lists the device's image folders from AlbumHelper in a grid. Each tile shows the first image's
 * thumbnail, falling back to the full image path, along with the folder name and its count.
 * Tapping a tile's image opens FrmShowAllPhotoActivity with that folder's name and image list. The
 * right navigation text "取消" (cancel) empties the shared selection list and closes the screen. The
 * activity registers itself in SelectPhotosAction.activityList like the other picker screens.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageBucket;
import com.selectphotos.util.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class FrmPhotoAlbumActivity extends MOABaseActivity {

	private List<ImageBucket> contentList;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos_image_file);
		getNbBar().setNBTitle("相册");
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		imageLoader = ImageLoader.getInstance();
		// This drawable is passed to the loader options for every folder thumbnail.
		options = FrmAction.getImageLoaderOptions(R.drawable.img_camera_no_pictures);

		SelectPhotosAction.activityList.add(this);
		GridView gridview = (GridView) findViewById(R.id.fileGridView);

		AlbumHelper helper = AlbumHelper.getHelper();
		// init receives the application context and is called before getImagesBucketList, which
		// uses the same helper instance.
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(true);
		// With no folders the grid is hidden, but the adapter is still set and reports a count of
		// 0.
		if (contentList.size() == 0) {
			gridview.setVisibility(View.GONE);
		}

		FolderAdapter adapter = new FolderAdapter();
		gridview.setAdapter(adapter);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// This clears the whole shared selection, including images picked on earlier screens, not
		// just those chosen here.
		SelectPhotosAction.tempSelectBitmap.clear();
		finish();
	}

	public class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			// It returns no item, so callers must look up contentList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_folder, null);
				viewHolder = new ViewHolder();

				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
				viewHolder.folderName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ImageBucket bucket = contentList.get(position);
			String thumbnailPath = "";
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				thumbnailPath = bucket.imageList.get(0).thumbnailPath;
				if (TextUtils.isEmpty(thumbnailPath)) {
					thumbnailPath = bucket.imageList.get(0).imagePath;
				}
			}
			viewHolder.folderName.setText(bucket.bucketName);
			viewHolder.fileNum.setText(bucket.count + "");
			imageLoader.displayImage("file://" + thumbnailPath, viewHolder.imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							System.out.print("errorcode:" + FailReason.FailType.IO_ERROR);
							String message = "图片加载失败";
							// Only NETWORK_DENIED and OUT_OF_MEMORY replace the default failure
							// message.
							switch (failReason.getType()) {
								case IO_ERROR:
									break;
								case DECODING_ERROR:
									break;
								case NETWORK_DENIED:
									message = "图片下载失败";
									break;
								case OUT_OF_MEMORY:
									message = "内存不足";
									break;
								case UNKNOWN:
									break;
							}
							if (!TextUtils.isEmpty(message)) {
								EpointToast.showShort(getActivity(), message);
							}
						}
					});

			// The click is bound to the image view only, so taps elsewhere on the tile do nothing.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FrmShowAllPhotoActivity.class);
					intent.putExtra("folderName", bucket.bucketName);
					// The list is cast to Serializable so it can travel as an extra.
					intent.putExtra("imageList", (Serializable) bucket.imageList);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
			TextView folderName;
			TextView fileNum;
		}
	}
}
