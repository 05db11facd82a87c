/*
 * Installs a LoopAdapter around the caller's adapter, plus a page-change listener that jumps
 * without animation to the matching real page once a scroll settles on either copy page. Callers
 * should use setAdapter(adapter, position) so the wrapper is installed and the start page is
 * offset by one. LoopAdapter forwards every call to the wrapped adapter unchanged, except getCount
 * and getPageTitle.
 */
package com.melreno.quote.ui.fragment.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that wraps around. With more than one page the adapter is shown through a wrapper of
 * count + 2 virtual pages: a copy of the last page before the first and of the first after the
 * last; when scrolling stops on a copy the pager jumps to the real page. The wrapped adapter is
 * asked for virtual positions, and maps them with toRealPosition. With one page nothing loops.
 */
public class LoopViewPager extends ViewPager {

	private LoopAdapter mLoopAdapter;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Acts only once scrolling has stopped, so the swap happens after the settle
				// animation and is not seen.
				if (state != SCROLL_STATE_IDLE || mLoopAdapter == null || !mLoopAdapter.loops()) {
					return;
				}
				int realCount = mLoopAdapter.getRealCount();
				int current = getCurrentItem();
				// With three real pages, virtual 0 is the copy of the last page and jumps to
				// virtual 3; virtual 4 is the copy of the first page and jumps to virtual 1.
				if (current == 0) {
					setCurrentItem(realCount, false);
				} else if (current == realCount + 1) {
					setCurrentItem(1, false);
				}
			}
		});
	}

	/**
	 * Shows the adapter starting at the given real page.
	 */
	public void setAdapter(PagerAdapter adapter, int position) {
		mLoopAdapter = new LoopAdapter(adapter);
		super.setAdapter(mLoopAdapter);
		// The start page moves up by one because virtual 0 is the copy page. With one page there
		// is no copy, and the position is used as is.
		setCurrentItem(mLoopAdapter.loops() ? position + 1 : position, false);
	}

	/**
	 * Maps a virtual position (0 is the copy of the last page) onto 0..count-1.
	 */
	public static int toRealPosition(int position, int count) {
		// A count of zero or less gives 0, so the modulo never divides by zero.
		if (count <= 0) {
			return 0;
		}
		// Java's % keeps the sign of the left side, hence the correction below. With count 3,
		// virtual 0 gives -1, corrected to 2; virtual 1 gives 0; virtual 4 gives 3 % 3 = 0.
		position = (position - 1) % count;
		if (position < 0) {
			position += count;
		}
		return position;
	}

	private static class LoopAdapter extends PagerAdapter {
		private final PagerAdapter mAdapter;

		LoopAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
			// Changes in the wrapped adapter are passed on so the ViewPager rebuilds with the new
			// count, which also turns looping on or off as the count crosses two.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		int getRealCount() {
			return mAdapter.getCount();
		}

		boolean loops() {
			return getRealCount() > 1;
		}

		@Override
		public int getCount() {
			// Three real pages give five virtual pages; one page gives one, and zero gives zero.
			return loops() ? getRealCount() + 2 : getRealCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mAdapter.setPrimaryItem(container, position, object);
		}

		@Override
		public Parcelable saveState() {
			return mAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mAdapter.restoreState(state, loader);
		}

		@Override
		public int getItemPosition(Object object) {
			return mAdapter.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mAdapter.getPageTitle(toRealPosition(position, getRealCount()));
		}
	}
}
