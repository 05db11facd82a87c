/*
 * Two-child horizontal slide container: child 0 is a menu laid out just left of the origin, and
 * child 1 fills the view. Opening the menu means scrolling to a negative x equal to the menu
 * width. Moves drag the scroll within that range, a release snaps to the nearer side, and a
 * Scroller animates each snap through computeScroll. currentScreen decides every snap; the
 * switching methods keep the isShowMenu field alongside it. Touch interception takes drags that
 * begin near the left edge while closed and most gestures while open.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNHomeInfoRefreshUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HNSlideView extends ViewGroup
{
	private static final String TAG = "SlideMenu";

	public final int MENU_SCREEN = 1;
	public final int MAIN_SCREEN = 2;
	/**
	 * Read by isShowMenu() and switchScreen(); the snap target always comes from this value, not
	 * from the isShowMenu field.
	 */
	public int currentScreen = MAIN_SCREEN;
	public Boolean isShowMenu = false;


	public Scroller scroller;
	/**
	 * Last finger x, shared by onInterceptTouchEvent and onTouchEvent so a drag continues smoothly
	 * once intercepted.
	 */
	private int mMostRecentX;
	private int mTouchSlop;
	private int mScreenWidth;
	private TextView tv_total_acount, tv_account;
	/**
	 * Set when a tap on the content side of an open menu is intercepted; switchScreen reads it to
	 * turn that tap into a close.
	 */
	private boolean isClick;

	public HNSlideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScreenWidth=HNScreenUtil.getWidth(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initView(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs on every measure pass and needs exactly two children. The menu's layout width is passed
	 * directly as its width spec, the main child gets this view's own specs, and the two text
	 * views are looked up in the menu.
	 */
	private void initView(int widthMeasureSpec,int heightMeasureSpec)
	{
		View menuView = getChildAt(0);
        menuView.measure(menuView.getLayoutParams().width, heightMeasureSpec);
        View mainView = getChildAt(1);
        mainView.measure(widthMeasureSpec, heightMeasureSpec);
        tv_total_acount = (TextView) menuView.findViewById(R.id.tv_person_allcount);
        tv_account = (TextView) menuView.findViewById(R.id.tv_person_accountnum);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{

		View menuView = getChildAt(0);
		// The menu sits from minus its width to 0, so it is visible only while scrollX is
		// negative.
		menuView.layout(-menuView.getMeasuredWidth(), 0, 0, b);

		View mainView = getChildAt(1);
		mainView.layout(l, t, r, b);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
			{
				mMostRecentX = (int) event.getX();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// The snap threshold is half the menu width: with a 300 px menu it is -150, so a
				// release at scrollX -100 snaps closed and one at -200 snaps open.
				int offset_center = -getChildAt(0).getWidth()  / 2;
				int _x = getScrollX();

				if (_x > offset_center)
					currentScreen = MAIN_SCREEN;
				else
					currentScreen = MENU_SCREEN;

				switchScreen();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int currentX = (int) event.getX();

				// Previous x minus current x: a finger moving right from 200 to 230 gives -30,
				// which scrolls the content right and reveals more menu.
				int delta = mMostRecentX - currentX;

				int scrollX = getScrollX() + delta;

				// Clamps the drag to the range [-menuWidth, 0]; with a 300 px menu a target of
				// -320 is pinned to -300 and one of 10 to 0.
				if (scrollX < -getChildAt(0).getWidth())
					scrollTo(-getChildAt(0).getWidth(), 0);
				else if (scrollX > 0)
					scrollTo(0, 0);
				else
					scrollBy(delta, 0);

				mMostRecentX = currentX;
				break;
			}
			default:
			{
				break;
			}
		}

		// Consumes every event so that the following moves and the release keep arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				mMostRecentX = (int) ev.getX();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int moveX = (int) ev.getX();
				int diff = moveX - mMostRecentX;

				//左侧划出状态
				if (mMostRecentX < mTouchSlop * 1.5 && !isShowMenu())
					return true;

				// While open, a touch on the visible content past the menu width that has not
				// moved right by a slop counts as a tap that should close the menu.
				if (isShowMenu()
					&& (diff < mTouchSlop && mMostRecentX > getChildAt(0).getWidth()))
				{
					isClick = true;
					return true;
				}

				// While closed, a larger drag elsewhere goes to the default handling so the
				// children can use it; while open it is always intercepted.
				if (Math.abs(diff) > mTouchSlop)
					return isShowMenu() ? true : super.onInterceptTouchEvent(ev);
				break;
			}
			default:
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		// Each frame moves to the Scroller's current x and invalidates again until the animation
		// reports finished.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	public void switchScreen()
	{
		int startX = getScrollX();
		int dx;

		if (currentScreen == MAIN_SCREEN)
		{
			isShowMenu = false;
			dx = 0 - startX;
			// Duration equals distance in milliseconds, so closing from -300 takes 300 ms.
			scroller.startScroll(startX, 0, dx, 0, Math.abs(dx));
		}
		else if (currentScreen == MENU_SCREEN)
		{
			dx = -getChildAt(0).getWidth() - startX;
			// A tap while the menu is already fully open gives dx 0; that case becomes a close
			// animation back to 0 and clears isClick.
			if (dx == 0 && startX == -getChildAt(0).getWidth() && isClick)
			{
				dx = -startX;
				scroller.startScroll(startX, 0, dx, 0, Math.abs(dx));
				isClick = false;
				currentScreen = MAIN_SCREEN;
				isShowMenu = false;
			}
			else
			{
				scroller.startScroll(startX, 0, dx, 0, Math.abs(dx));
			}
		}

		invalidate();
	}

	public boolean isShowMenu()
	{
		if (currentScreen == MENU_SCREEN)
			return true;

		return false;
	}

	public void closeMenu()
	{
		currentScreen = MAIN_SCREEN;
		isShowMenu = false;

		int startX = getScrollX();

		// Zero duration and no invalidate: the jump to 0 takes effect the next time computeScroll
		// runs.
		scroller.startScroll(startX, 0, -startX, 0, 0);
	}

	public void hideMenu()
	{
		currentScreen = MAIN_SCREEN;
		isShowMenu = false;
		switchScreen();
	}

	public void showMenu()
	{
		currentScreen = MENU_SCREEN;
		isShowMenu = true;
		switchScreen();
	}

	
	@SuppressWarnings("unused")
	private void refreshInfo()
	{
		if (!HNPreferencesUtil.getUserId().equals(""))
		{
			new HNHomeInfoRefreshUtil(getContext(), new HNHomeInfoRefreshUtil.RefreshCallBack() {

				@Override
				public void onRefreshSuccess(JSONObject json) 
				{
					try {
						tv_total_acount.setText(json.getString("sum_money") + "元");
						tv_account.setText(json.getString("available_money") + "元");
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onRefreshFail(String msg) {
					new HNCustomDialogView(getContext(), "温馨提示", msg, null, false, 1).show();
				}
			});
		}
	}
}
