// Stand-in for the app's own swipe-menu addition to the PullToRefresh library: the list of buttons a
// SwipeMenuListView row reveals when slid left.
package com.handmark.pulltorefresh.library.swipemenu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
