/*
 * Drags the shared slide view held by HNMainActivity horizontally when the user swipes across this
 * layout. onInterceptTouchEvent takes over a gesture once horizontal travel exceeds the touch
 * slop. onTouchEvent then scrolls slideView by each move's delta, kept between minus the width of
 * slideView's first child and zero. On release it picks screen 2 or 1 by which side of half that
 * width the scroll ended on, then calls switchScreen. Both touch methods share mMostRecentX as the
 * last x seen, and computeScroll forwards to slideView.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.melreno.quote.ui.activity.main.HNMainActivity;

/**
 * 主页线性布局
 *
 */
public class HNInterceptLinerLayout extends LinearLayout{
	private int mMostRecentX;
	private int mTouchSlop ;

	public HNInterceptLinerLayout(Context context , AttributeSet attrs) {
		super(context, attrs);

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int menuCenter = 0;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mMostRecentX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The touch x is offset by the slide view's current scroll before the step delta is
			// taken.
			int currentX = (int) event.getX()-HNMainActivity.slideView.getScrollX();
			int delta = mMostRecentX - currentX;
			int scrollX = HNMainActivity.slideView.getScrollX() + delta;
			// Example: first child 300 wide, scroll at -250 and delta -80 gives -330, which is
			// pinned to -300; a result above 0 is pinned to 0.
			if(scrollX <  -HNMainActivity.slideView.getChildAt(0).getWidth()){
				HNMainActivity.slideView.scrollTo(-HNMainActivity.slideView.getChildAt(0).getWidth(), 0);
			}else if(scrollX > 0){
				HNMainActivity.slideView.scrollTo(0, 0);
			}else {
				HNMainActivity.slideView.scrollBy(delta, 0);
			}
			mMostRecentX = currentX;
			break;
		case MotionEvent.ACTION_UP:
			// Example: first child 300 wide gives a midpoint of -150; release at -100 is right of
			// it and picks screen 2, release at -200 picks screen 1.
			menuCenter = -HNMainActivity.slideView.getChildAt(0).getWidth()/2;
			int _x = HNMainActivity.slideView.getScrollX();
			if(_x > menuCenter){
				HNMainActivity.slideView.currentScreen = 2;
			}else{
				HNMainActivity.slideView.currentScreen = 1;
			}
			HNMainActivity.slideView.switchScreen();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		HNMainActivity.slideView.computeScroll();
	}

	/*
	 *	侧边滑动与下方列表滑动的水平事件冲突
	 * @see android.widget.LinearLayout#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mMostRecentX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int diff =  moveX - mMostRecentX;
			// Only horizontal travel is checked, so vertical moves fall through to super and stay
			// with the child list.
			if(Math.abs(diff) > mTouchSlop){
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
