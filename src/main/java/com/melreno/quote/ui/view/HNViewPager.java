package com.melreno.quote.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the past-rank screen; it adds nothing to the support ViewPager.
 */
public class HNViewPager extends ViewPager {

	public HNViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
