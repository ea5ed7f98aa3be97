package com.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Stand-in for the swipe menu list library's SwipeMenuListView (not served by any registry): a
 * ListView whose rows, dragged to the left, uncover the menu that the SwipeMenuCreator made for
 * them. A tap on a menu button reports the row position and the button's index and closes the
 * menu; a row released past half of its menu stays open until another row is touched.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean refreshWasEnabled;
	private boolean swipeEnable = true;
	private final int touchSlop;
	private float downX, downY, startOffset;
	private boolean swiping;
	private SwipeRow touchRow, openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	/** The pull-to-refresh layout around this list, kept from refreshing while a row is dragged. */
	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a sideways drag on a row; true while the drag moves that row. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			if (openRow != null && openRow != touchRow) {
				openRow.setOffset(0);
				openRow = null;
			}
			startOffset = touchRow == null ? 0 : touchRow.offset;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (!swipeEnable || touchRow == null || touchRow.menuWidth() == 0
						|| Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
					return false;
				}
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				if (swipeRefreshLayout != null) {
					refreshWasEnabled = swipeRefreshLayout.isEnabled();
					swipeRefreshLayout.setEnabled(false);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeStart(touchRow.position);
				}
			}
			touchRow.setOffset(startOffset + dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			int menuWidth = touchRow.menuWidth();
			touchRow.setOffset(touchRow.offset < -menuWidth / 2f ? -menuWidth : 0);
			openRow = touchRow.offset != 0 ? touchRow : null;
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setEnabled(refreshWasEnabled);
			}
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeEnd(touchRow.position);
			}
			return true;
		}
		return false;
	}

	/** A row: the adapter's view with the row's menu laid to its right. */
	private class SwipeRow extends FrameLayout {
		View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		int position;
		float offset;

		SwipeRow(Context context, SwipeMenu menu) {
			super(context);
			this.menu = menu;
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.items.size(); i++) {
				menuView.addView(itemView(menu.items.get(i), i),
						new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		}

		private View itemView(SwipeMenuItem item, final int index) {
			LinearLayout v = new LinearLayout(getContext());
			v.setOrientation(LinearLayout.VERTICAL);
			v.setGravity(Gravity.CENTER);
			v.setBackground(item.background);
			if (item.icon != 0) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(item.icon);
				v.addView(icon);
			}
			if (item.title != null) {
				TextView title = new TextView(getContext());
				title.setText(item.title);
				title.setGravity(Gravity.CENTER);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				title.setTextColor(item.titleColor);
				v.addView(title);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
					setOffset(0);
					if (openRow == SwipeRow.this) {
						openRow = null;
					}
				}
			});
			return v;
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		}

		int menuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.items) {
				width += item.width;
			}
			return width;
		}

		void setOffset(float x) {
			offset = Math.max(-menuWidth(), Math.min(0, x));
			content.setTranslationX(offset);
			menuView.setTranslationX(menuWidth() + offset);
		}
	}

	/** Puts every view of the list's adapter into a SwipeRow. */
	private class MenuAdapter implements WrapperListAdapter {
		final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), menu);
			}
			row.setContent(content);
			row.position = position;
			row.setOffset(0);
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
