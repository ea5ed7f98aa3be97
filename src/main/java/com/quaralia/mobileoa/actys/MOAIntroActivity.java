/*
 * Shows a swipeable introduction of four full-screen images and closes when the last one is
 * tapped. addImage builds one ImageView per drawable in pageRes up front. The adapter reuses these
 * views by position, loads each bitmap only when its page is instantiated, and removes the view
 * when the pager drops the page. The bm field holds the most recently loaded bitmap and is
 * recycled in onDestroy.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAIntroAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件介绍
 * 
 */
public class MOAIntroActivity extends MOABaseActivity {
	private ViewPager viewPager;
	private List<View> vList = new ArrayList<View>();
	/**
	 * Page count and order come from this array, and vList must hold one view per entry because
	 * the adapter indexes both by position.
	 */
	private int[] pageRes = { R.drawable.moa_intro_1, R.drawable.moa_intro_2, R.drawable.moa_intro_3,
			R.drawable.moa_intro_4 };
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_intro_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		addImage();
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.addOnPageChangeListener(new MyPageChangeListener());
	}

	private void addImage() {
		for (int i = 0; i < pageRes.length; i++) {
			ImageView image = new ImageView(getContext());
			// CENTER_CROP fills the whole page and crops any edges that do not match the screen's
			// aspect ratio.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			vList.add(image);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps recycle from running on null, or on a bitmap that is already recycled.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}

	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageRes.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = (ImageView) vList.get(position);
			bm = null;
			// Overwrites bm each time, so it always refers to the bitmap of the latest
			// instantiated page.
			bm = MOAIntroAction.readBitMap(getActivity(), pageRes[position]);
			imageView.setImageBitmap(bm);
			container.addView(imageView, 0);
			// Only the last page, index 3 for four drawables, gets a tap listener that closes the
			// introduction.
			if (position == pageRes.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(vList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == (object);
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}
}
