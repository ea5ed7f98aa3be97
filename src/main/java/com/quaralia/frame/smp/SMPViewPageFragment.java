/*
 * Shows three swipeable text pages with a ViewPager and an inline PagerAdapter whose page views
 * are made on demand and dropped when the pager releases them.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * 左右滑动切换页面（ViewPager）
 */
public class SMPViewPageFragment extends SMPBaseFragment {

	private static final String[] pages = { "第一页", "第二页", "第三页" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewPager viewPager = new ViewPager(getActivity());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(getActivity());
				page.setGravity(Gravity.CENTER);
				page.setText(pages[position]);
				// instantiateItem must add the view to the container itself; the returned view
				// doubles as the page key checked in isViewFromObject.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Undoes the addView above when the page leaves the pager's kept range.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		setLayout(viewPager);
	}
}
