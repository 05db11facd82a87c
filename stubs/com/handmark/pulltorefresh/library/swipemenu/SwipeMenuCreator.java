// Stand-in for the app's own swipe-menu addition to the PullToRefresh library: builds the menu of one
// SwipeMenuListView row (called once per new row view).
package com.handmark.pulltorefresh.library.swipemenu;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
