package com.swipemenulistview;

/**
 * Stand-in for the swipe menu list library's SwipeMenuCreator (not served by any registry):
 * fills the menu that a row of a SwipeMenuListView shows when swiped to the left.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
