package com.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe menu list library's SwipeMenu (not served by any registry): the buttons
 * of one row's menu, in the order added.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public void removeAllItem() {
		items.clear();
	}
}
