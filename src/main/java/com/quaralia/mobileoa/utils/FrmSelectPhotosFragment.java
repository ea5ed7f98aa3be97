/*
 * A reusable fragment that shows the shared selection list in a 4-column grid, with an extra "add"
 * tile while the count is below SelectPhotosAction.num. Tapping the add tile offers camera or
 * album through an action sheet, and tapping an image opens FrmGalleryPreviewActivity at that
 * index. A camera shot is written to a timestamped file in the private cache folder. When the
 * capture result is OK and there is room, the file is appended to the list. onResume refreshes the
 * grid and calls SelectPhotosAction.finishActys, and onDestroy clears the shared cache and
 * recycles the grid's bitmaps.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.AlbumHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 一般用途的选择图片Fragment<br>
 * 可以在自己的Fragment中直接引用,作为子fragment<br>
 *
 */
public class FrmSelectPhotosFragment extends SMPBaseFragment implements ActionSheet.MenuItemClickListener {

	/**
	 * Set in initData to the app's private storage path plus "/cache/".
	 */
	public String cameraDirPath;
	/**
	 * Kept in the saved instance state because onActivityResult needs it after the camera returns,
	 * even if the fragment was recreated meanwhile.
	 */
	public String cameraFileName;

	public GridAdapter adapter;
	public GridView noScrollgridview;

	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	public static final int TAKE_PICTURE = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			cameraFileName = savedInstanceState.getString("cameraFileName");
		}

		getActivity().setTheme(R.style.ActionSheetStyleIOS7);

		// initViews must run first, because it creates the grid that initEvent and initData attach
		// to.
		initViews();
		initEvent();
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFileName", cameraFileName);
	}

	public void initViews() {
		noScrollgridview = new GridView(getActivity());
		noScrollgridview.setHorizontalSpacing(2);
		noScrollgridview.setVerticalSpacing(5);
		noScrollgridview.setNumColumns(4);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		setLayout(noScrollgridview);
	}

	public void initEvent() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the list size is the add tile. For example, with num 9 and
				// 3 images, getCount is 4 and position 3 opens the action sheet.
				if (position == SelectPhotosAction.tempSelectBitmap.size()) {

					ActionSheet as = new ActionSheet(getActivity());
					as.setCancelButtonTitle("取消");
					as.addItems("拍照", "本地相册");
					as.setItemClickListener(FrmSelectPhotosFragment.this);
					as.setCancelableOnTouchMenuOutside(true);
					as.showMenu();
				} else {
					Intent intent = new Intent(getActivity(), FrmGalleryPreviewActivity.class);
					// FrmGalleryPreviewActivity reads "ID" as its starting page.
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

	}

	public void initData() {
		cameraDirPath = AppUtil.getStoragePrivatePath() + "/cache/";
		adapter = new GridAdapter(getActivity());
		noScrollgridview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(int itemPosition) {
		// The indexes follow the order passed to addItems: 0 is "拍照" (take photo) and 1 is "本地相册"
		// (local album).
		switch (itemPosition) {
		case 0:
			takePhoto();
			break;
		case 1:
			startActivity(new Intent(getActivity(), FrmPhotoAlbumActivity.class));
			break;
		}
	}

	public void takePhoto() {
		// The name has one-second resolution, so two shots within the same second map to the same
		// file.
		cameraFileName = DateUtil.convertDate(new Date(), "yyyyMMddHHmmss") + ".jpg";
		File out = new File(cameraDirPath + cameraFileName);
		File parentFile = new File(out.getParent());
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		try {
			// The file is created before the camera starts, so an IOException can abort with a
			// toast before any capture is attempted.
			out.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			EpointToast.showShort(getActivity(), cameraDirPath + cameraFileName + "文件无法创建");
			return;
		}

		// 拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera app writes straight into the file, so data carries no image; the path is
		// rebuilt from the saved fields.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtil.getFileUri(out));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TAKE_PICTURE:
			// A result that is not OK, or one arriving when the list already holds num items, adds
			// nothing, even though the file was already created.
			if (resultCode == getActivity().RESULT_OK
					&& SelectPhotosAction.tempSelectBitmap.size() < SelectPhotosAction.num) {

				// 通知相册刷新
				IOHelp.scanImage(getContext(), cameraDirPath + cameraFileName, null);
				// 拍完照立刻查看相册的情况,需要立刻更新FolderAdapter数据
				AlbumHelper albumHelper = AlbumHelper.getHelper();
				albumHelper.hasBuildImagesBucketList = false;

				ImageItem item = new ImageItem();
				// Only imagePath is set, so the grid falls back to it because the thumbnail path
				// is empty.
				item.imagePath = cameraDirPath + cameraFileName;
				SelectPhotosAction.tempSelectBitmap.add(item);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid on each return so that images added on the album or preview screens
		// appear.
		adapter.notifyDataSetChanged();
		SelectPhotosAction.finishActys();
	}

	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			options = FrmAction.getImageLoaderOptions(0, R.drawable.img_camera_no_pictures, false, false);
		}

		public int getMaxCount() {
			return SelectPhotosAction.num;
		}

		/**
		 * For example, with num 9, 9 selected images give 9 tiles and no add tile, while 4 images
		 * give 5 tiles.
		 */
		public int getCount() {
			if (SelectPhotosAction.tempSelectBitmap.size() >= getMaxCount())
				return getMaxCount();
			else
				return (SelectPhotosAction.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String path = "";
			if (position == SelectPhotosAction.tempSelectBitmap.size()) {
				if (position == getMaxCount()) {
					holder.image.setVisibility(View.GONE);
				}
				// "add picture" placeholder image
				path = "drawable://" + R.drawable.frm_add_picture;
			} else {
				String thumbnailPath = SelectPhotosAction.tempSelectBitmap.get(position).thumbnailPath;
				if (TextUtils.isEmpty(thumbnailPath))
					thumbnailPath = SelectPhotosAction.tempSelectBitmap.get(position).imagePath;
				// Uses the thumbnail when one exists, otherwise the full image file.
				path = "file://" + thumbnailPath;
			}
			imageLoader.displayImage(path, holder.image, options);

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Called whenever the fragment is destroyed, unlike the preview screen, which clears the
		// cache only when asked to by an extra.
		SelectPhotosAction.clearCach();

		// Only rows currently attached to the grid are visited. A row is handled only if its root
		// is a LinearLayout whose first child is an ImageView holding a BitmapDrawable.
		for (int i = 0; i < noScrollgridview.getChildCount(); i++) {
			View view = noScrollgridview.getChildAt(i);
			if (view != null && (view instanceof LinearLayout)) {
				view = ((LinearLayout) view).getChildAt(0);
				if (view != null && view instanceof ImageView) {
					Drawable drawable = ((ImageView) view).getDrawable();
					if (drawable != null && (drawable instanceof BitmapDrawable)) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}
		}

		noScrollgridview = null;
	}
}
