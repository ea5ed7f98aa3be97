/*
 * Shows the images in the shared SelectPhotosAction.tempSelectBitmap list as full-screen,
 * swipeable pages, starting at the index passed in the "ID" extra. MyPageAdapter builds one
 * PhotoView per page and loads it through ImageLoader, with a URI scheme chosen from the item's
 * type, and it tags the view once the bitmap has arrived. The page change listener keeps location
 * and the "n/total" counter in step. The operation button opens an action sheet that either
 * deletes the current image from the shared list or calls SelectPhotosAction.finishActys.
 * onDestroy may clear the shared cache, and it recycles the bitmaps of pages that finished
 * loading.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.component.PhotoView;
import com.selectphotos.component.ViewPagerFixed;
import com.selectphotos.model.ImageItem;

public class FrmGalleryPreviewActivity extends MOABaseActivity implements ActionSheet.MenuItemClickListener,
		android.view.View.OnClickListener {

	/**
	 * One slot per list entry, filled as pages are instantiated, so onDestroy can reach their
	 * bitmaps; slots for pages never shown stay null.
	 */
	private PhotoView[] views;
	private MyPageAdapter adapter;
	private ViewPagerFixed pager;

	/**
	 * Index of the page on screen. It starts from the "ID" extra, changes on page selection, and
	 * is the index that galleryDeleteListener removes.
	 */
	private int location = 0;

	/**
	 * Intent extra key read in initData; when it is absent the button stays visible.
	 */
	public static final String showOperationBtn = "showOperationBtn";
	/**
	 * Intent extra key read in onDestroy; when it is absent the shared cache is kept.
	 */
	public static final String clearCachAfterClose = "clearCachAfterClose";

	private ImageButton ib_operation;
	private TextView tv_count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActivity().setTheme(R.style.ActionSheetStyleIOS7);

		// Registers this screen in the shared activityList, the same list FrmPhotoAlbumActivity
		// adds itself to.
		SelectPhotosAction.activityList.add(this);

		initView();
		// location is still 0 here, so the counter first reads "1/N". If initData then moves the
		// pager, for example to "ID" 2 of 5, onPageSelected(2) updates it to "3/5".
		isShowOkBt();
		initData();
	}

	public void initView() {
		setLayout(R.layout.frm_selectphotos_gallery);
		getNbBar().hide();

		tv_count = (TextView) findViewById(R.id.tv_count);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ib_operation = (ImageButton) findViewById(R.id.ib_operation);

		// The listener field is initialised at construction time, so it already exists when
		// initView runs from onCreate.
		pager.addOnPageChangeListener(pageChangeListener);
		ib_operation.setOnClickListener(this);
	}

	public void initData() {
		boolean operationBtnVisible = getIntent().getBooleanExtra(showOperationBtn, true);
		if (!operationBtnVisible)
			hideOperationBtn();

		location = getIntent().getIntExtra("ID", 0);

		// Sized from the list length at open time; deletions later shrink the list but not this
		// array.
		views = new PhotoView[SelectPhotosAction.tempSelectBitmap.size()];

		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(10);
		pager.setCurrentItem(location);
	}

	public void hideOperationBtn() {
		ib_operation.setVisibility(View.GONE);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			location = position;
			isShowOkBt();
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * The positions follow the order passed to addItems in onClick: 0 is "删除" (delete) and 1 is
	 * "完成" (done).
	 */
	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:
			galleryDeleteListener();
			break;
		case 1:
			SelectPhotosAction.finishActys();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == ib_operation) {
			ActionSheet as = new ActionSheet(getActivity());
			as.setCancelButtonTitle("取消");
			as.addItems("删除", "完成");
			as.setItemClickListener(this);
			as.setCancelableOnTouchMenuOutside(true);
			as.showMenu();
		}
	}

	class MyPageAdapter extends PagerAdapter {

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = FrmAction.getImageLoaderOptions(R.drawable.img_error);

		/**
		 * Screen size in pixels, measured once in the constructor and used as every page's layout
		 * size.
		 */
		private Point p;

		@Override
		public int getCount() {
			return SelectPhotosAction.tempSelectBitmap.size();
		}

		MyPageAdapter() {
			// get screen size
			Display display = getWindowManager().getDefaultDisplay();
			p = new Point();
			display.getSize(p);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView img = new PhotoView(getContext());
			img.setBackgroundColor(Color.BLACK);
			img.setLayoutParams(new ViewGroup.LayoutParams(p.x, p.y));
			// Tag 0 means the bitmap is not loaded yet. onLoadingComplete sets it to 1, and
			// onDestroy recycles only views tagged 1.
			img.setTag(0);
			views[position] = img;

			ImageItem ii = SelectPhotosAction.tempSelectBitmap.get(position);
			String path = ii.imagePath;
			int type = ii.type;
			// 1: local file, 2: drawable resource, 3: assets
			switch (type) {
			case 1:
				path = "file://" + path;
				break;
			case 2:
				path = "drawable://" + path;
				break;
			case 3:
				path = "assets://" + path;
				break;
			}
			imageLoader.displayImage(path, img, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = "图片加载失败";
					// The message keeps the generic load-failure text unless the reason is
					// NETWORK_DENIED or OUT_OF_MEMORY.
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
					EpointToast.showShort(getActivity(), message);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					view.setTag(1);
				}
			});

			container.addView(img, 0);
			return img;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop every page and rebuild it,
			// so after a deletion each page rebinds to the shifted list.
			return POSITION_NONE;
		}
	}

	/**
	 * With one image left, it empties the list, sends the "showAllPhoto.broadcast.action"
	 * broadcast and closes. Otherwise it removes the image at location, clears the pager's views
	 * and rebuilds the pages through the adapter.
	 */
	public void galleryDeleteListener() {
		if (SelectPhotosAction.tempSelectBitmap.size() == 1) {
			SelectPhotosAction.tempSelectBitmap.clear();
			Intent intent = new Intent("showAllPhoto.broadcast.action");
			sendBroadcast(intent);
			finish();
		} else {
			SelectPhotosAction.tempSelectBitmap.remove(location);
			pager.removeAllViews();
			adapter.notifyDataSetChanged();
			isShowOkBt();
		}
	}

	public void isShowOkBt() {
		// The guard skips the counter when the list is empty, so "n/0" is never shown.
		if (SelectPhotosAction.tempSelectBitmap.size() > 0) {
			tv_count.setText((location + 1) + "/" + SelectPhotosAction.tempSelectBitmap.size());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		boolean clearCach = getIntent().getBooleanExtra(clearCachAfterClose, false);
		if (clearCach)
			SelectPhotosAction.clearCach();

		for (PhotoView iv : views) {
			// Null slots belong to pages that were never built. Tag 1 limits recycling to bitmaps
			// that this adapter's loader actually delivered.
			if (iv != null && ((Integer) iv.getTag()) == 1) {
				Drawable drawable = iv.getDrawable();
				if (drawable != null && (drawable instanceof BitmapDrawable)) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		pager.removeAllViews();
		pager = null;
		views = null;
	}
}
