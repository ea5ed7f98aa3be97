/*
 * Builds one page for a ViewPager adapter: a RelativeLayout that centers a RecyclerView laid out
 * as a grid with the given number of columns. The grid has data only after initAdapter wraps the
 * supplied list in a ModuleCardAdapter, so getAdapter returns null until then. Callers obtain the
 * finished page through getRootView.
 */
package com.quaralia.project.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.utils.RvItemClick;
import com.quaralia.project.widget.ViewPagerAdapter;

import java.util.List;

public class ModuleCardPagerView implements ViewPagerAdapter.IPagerView {

    private RelativeLayout rootView;// 根view
    private RecyclerView rv;// RecyclerView
    private Context context;
    private ModuleCardAdapter adapter;

    public ModuleCardPagerView(Context context, int column) {
        this.context = context;
        // 根布局居中对齐
        rootView = new RelativeLayout(context);
        rootView.setGravity(Gravity.CENTER);

        // rv--按照column列网格排版
        rv = new RecyclerView(context);
        // 取消边缘效果
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A fixed size tells the RecyclerView that changes in adapter content do not alter its own
        // size, so it can skip re-measuring itself.
        rv.setHasFixedSize(true);
        // 取消嵌套滚动
        rv.setNestedScrollingEnabled(false);

        // column列格式的RecyclerView的Layoutmanager
        GridLayoutManager layoutManager = new GridLayoutManager(context, column);
        // 平滑滚动条
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each cell takes one span. With column set to 4, a page of 8 items forms two rows
                // of four.
                return 1;
            }
        });
        rv.setLayoutManager(layoutManager);
        // A wrap-content width lets the root's centering gravity actually move the grid to the
        // middle.
        rv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 将RecycView加到根布局中
        rootView.addView(rv);
    }

    public void initAdapter(List<ModuleBean> data, RvItemClick.OnRvItemClickListener clickListener) {
        adapter = new ModuleCardAdapter(context, data);
        adapter.setItemclickListener(clickListener);
        rv.setAdapter(adapter);
    }

    public ModuleCardAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecycleView() {
        return rv;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Replaces the Gravity.CENTER default that the constructor sets.
     */
    public void setRootViewGravity(int gravity) {
        rootView.setGravity(gravity);
    }
}
