/*
 * Holds a reference to the preview TextView and hides it at two points: when the scroll view
 * decides to intercept a touch and scroll, and when any touch ends or is cancelled. Nothing is
 * hidden until setTextView supplies the view.
 */
package com.melreno.quote.ui.fragment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView around the virtual keyboard. Once it takes over a touch to scroll, or the touch ends,
 * it hides the key-preview TextView that a MyButton may have left showing.
 */
public class MyScrollView extends ScrollView {

	private TextView mTextDialog;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	private void hidePreview() {
		if (mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass returns true once a drag passes the touch slop; from then on the child
		// gets a cancel, so the preview would otherwise stay visible.
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (intercept) {
			hidePreview();
		}
		return intercept;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Every event passes here before reaching a child, so an up or cancel hides the preview
		// whichever child had the touch.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			hidePreview();
		}
		return super.dispatchTouchEvent(ev);
	}
}
