// Stand-in for the app's own swipe-menu addition to the PullToRefresh library: a ListView whose data
// rows slide left to reveal menu buttons made by a SwipeMenuCreator. Each row is wrapped in a
// SwipeMenuLayout; a horizontal drag on a row slides it, and on release it opens when more than half
// of the menu shows, else closes. Touching another row while one is open just closes the open one.
// A button tap calls OnMenuItemClickListener with the data position (header views not counted), the
// row's menu and the button index; the menu closes unless the listener returns true.
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Return true to keep the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private static final int NONE = 0, SWIPE = 1, OTHER = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private SwipeMenuLayout touchView;
	private final int touchSlop;
	private float downX, downY;
	private int startOffset;
	private int state = NONE;
	/** Set when the press only closes another row's menu; the rest of that gesture is ignored. */
	private boolean swallow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		onSwipeListener = listener;
	}

	/** The row touched last, or null. */
	public SwipeMenuLayout getTouchView() {
		return touchView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		touchView = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	void onMenuItemClick(SwipeMenuLayout row, int index) {
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
		if (!keepOpen) {
			row.smoothCloseMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (onDown(ev)) {
				return true;
			}
		} else if (action == MotionEvent.ACTION_MOVE && state == NONE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (swallow) {
			if (end) {
				swallow = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && state == NONE) {
			startSwipe(ev);
		}
		if (state == SWIPE) {
			if (action == MotionEvent.ACTION_MOVE) {
				touchView.slideTo(startOffset - (int) (ev.getX() - downX));
			} else if (end) {
				state = NONE;
				if (touchView.getOffset() > touchView.getMenuWidth() / 2) {
					touchView.smoothOpenMenu();
				} else {
					touchView.smoothCloseMenu();
				}
				if (onSwipeListener != null) {
					onSwipeListener.onSwipeEnd(touchView.getPosition());
				}
			}
			return true;
		}
		if (end) {
			state = NONE;
		}
		return super.onTouchEvent(ev);
	}

	/** Remembers the pressed row; returns true if the press closed another row's open menu. */
	private boolean onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		state = NONE;
		swallow = false;
		int position = pointToPosition((int) downX, (int) downY);
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		SwipeMenuLayout row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
		if (touchView != null && touchView != row && touchView.isOpen()) {
			touchView.smoothCloseMenu();
			touchView = null;
			swallow = true;
			return true;
		}
		touchView = row;
		return false;
	}

	/** Starts sliding the pressed row once the finger has moved sideways more than up or down. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (touchView != null && touchView.getMenuWidth() > 0 && dx > touchSlop && dx > dy) {
			state = SWIPE;
			touchView.stopAnimation();
			startOffset = touchView.getOffset();
			// Stop the list's own press/scroll handling and keep the pull-to-refresh parent out.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeStart(touchView.getPosition());
			}
			return true;
		}
		if (dy > touchSlop) {
			state = OTHER;
		}
		return false;
	}

	/** Wraps the caller's adapter so every data row comes inside a SwipeMenuLayout. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				row.closeMenu();
				row.setContentView(adapter.getView(position, row.getContentView(), parent));
			} else {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeMenuLayout(adapter.getView(position, null, parent), menu, SwipeMenuListView.this);
			}
			row.setPosition(position);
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
