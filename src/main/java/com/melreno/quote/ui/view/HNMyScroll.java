/*
 * A ScrollView whose touch handling drags HNMainActivity's slide view sideways instead of
 * scrolling itself. Moves shift slideView by each x delta, clamped between minus the width of this
 * view's first child and zero. Release snaps to screen 2 or 1 around half that width through
 * switchScreen.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.melreno.quote.ui.activity.main.HNMainActivity;

/**
 * 侧滑栏滑动设置
 * 
 *
 */
public class HNMyScroll extends ScrollView{
	int diffX, diffY;
	
	private int mMostRecentX;
	
	private int mMostRecentY;
	
	private int mTouchSlop ;

	public HNMyScroll(Context context,AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		// Returning false leaves every event for onTouchEvent below.
		this.setOnTouchListener(new View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int menuCenter = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMostRecentX = (int) ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			int currentX = (int) ev.getX();
			int delta = mMostRecentX - currentX;
			// Bounds use slideView's scroll, as slideView is what moves, and this view's first child.
			int scrollX = HNMainActivity.slideView.getScrollX() + delta;
			// Example: first child 300 wide, scroll -280 and delta -50 gives -330, pinned to -300.
			if(scrollX < -this.getChildAt(0).getWidth()){
				HNMainActivity.slideView.scrollTo(-this.getChildAt(0).getWidth(), 0);
			}else if(scrollX > 0){
				HNMainActivity.slideView.scrollTo(0, 0);
			}else {
				HNMainActivity.slideView.scrollBy(delta, 0);
			}
			mMostRecentX = currentX;
			break;

		case MotionEvent.ACTION_UP:
			menuCenter = -this.getChildAt(0).getWidth()/2;
			int _x = HNMainActivity.slideView.getScrollX();
			// Example: a 300-wide child gives a midpoint of -150; ending at -100 picks screen 2.
			if(_x > menuCenter){
				HNMainActivity.slideView.currentScreen = 2;
			}else{
				HNMainActivity.slideView.currentScreen = 1;
			}
			HNMainActivity.slideView.switchScreen();
			break;
		}
		// super is never called, so the ScrollView's own vertical scrolling does not run for
		// touches handled here.
		return true;
	}

}
