// Stand-in for the app's own addition to the PullToRefresh library: a pull-to-refresh list whose
// refreshable view is a SwipeMenuListView. Like PullToRefreshListView it puts a (here empty) header
// view at list position 0, so the caller's first own header sits at 1 and data rows start after it;
// the refreshing indicator is the normal pull-to-refresh header above the list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

public class PullToRefreshListViewAdd extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshListViewAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
		lv.setId(android.R.id.list);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
