/*
 * Holds no state and only groups two callbacks, each passed the adapter, the item view and its
 * position.
 */
package com.quaralia.project.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecycleView的adapter中的item点击和长按的回调接口
 * 
 */

public class RvItemClick {

	public interface OnRvItemClickListener {
		void onItemClick(RecyclerView.Adapter adapter, View view, int position);
	}

	public interface OnRvItemLongClickListener {
		void onItemLongClick(RecyclerView.Adapter adapter, View view, int position);
	}
}
