package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, for use inside a ScrollView (like NoScrollGridView).
 */
public class HNMyListView extends ListView {

	public HNMyListView(Context context) {
		super(context);
	}

	public HNMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HNMyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
