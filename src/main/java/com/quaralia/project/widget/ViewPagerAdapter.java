/*
 * Feeds a ViewPager from a list of IPagerView objects, each of which supplies its root view.
 * instantiateItem adds that root view to the container and returns it as the page key, and
 * destroyItem removes the same view. isViewFromObject compares by identity, which matches because
 * the key is the view itself.
 */
package com.quaralia.project.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * 将要显示的View
     */
    private List<IPagerView> listViews;

    public interface IPagerView {
        View getRootView();
    }

    public ViewPagerAdapter(List<IPagerView> listViews) {
        this.listViews = listViews;
    }


    @Override
    public int getCount() {
        // A null list yields no pages.
        return listViews != null ? listViews.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (listViews.get(position) != null) {
            view = listViews.get(position).getRootView();
        } else if (listViews.get(position) instanceof View) {
            view = (View) listViews.get(position);
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (listViews.get(position) != null) {
            container.removeView(listViews.get(position).getRootView());
        } else if (listViews.get(position) instanceof View) {
            container.removeView((View) listViews.get(position));
        }
    }

    public List<IPagerView> getListView() {
        return listViews;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
