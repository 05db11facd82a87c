/*
 * Draws a toggle switch as a track bitmap for the current state with a knob bitmap on top. At init
 * and on every refresh the knob is scaled to 80%. At rest the knob sits at one end of the track;
 * while dragging it follows the finger, clamped to the track. onTouchEvent tracks the finger x
 * between down and release and hands the release to onActionUPorCancel, which toggles and
 * notifies. open() and close() set the state directly and never call the listener.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melreno.quote.app.R;

/**
 * On/off toggle drawn from bitmaps. Any release flips isOpen (a cancel leaves it), and the listener fires
 * only when the state changed.
 */
public class HNSlipButton extends View
{
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap slipBitmap;
	/**
	 * Unscaled knob. Each rebuild scales from this copy; scaling slipBitmap itself would shrink it
	 * by another 0.8 every time.
	 */
	private Bitmap slipBitmap_;
	private Rect onRect;
	/**
	 * The knob's rest slot at the right end of the off track; for a 100 px track and a 40 px knob
	 * it spans 60 to 100.
	 */
	private Rect offRect;
	private String text;
	public boolean isOpen = false;
	private OnChangedListener onChangedListener;
	private float DownX, NowX;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_UNDERWAY = 1;
	/**
	 * REST pins the knob to an end, and UNDERWAY places it under NowX.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	private float mLastionMotionX = 0;

	public HNSlipButton(Context context)
	{
		super(context);
		init();
	}

	public HNSlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public Bitmap getSlipBitmap()
	{
		return slipBitmap;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	private void init()
	{
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hn_slipbutton_open);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hn_slipbutton_close);
		slipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hn_slipbutton_gleithretter);
		slipBitmap_ = slipBitmap;

		slipBitmap = drawBitmap(slipBitmap);

		int width = slipBitmap.getWidth();
		int height = slipBitmap.getHeight();

		onRect = new Rect(0, 0, width, height);
		offRect = new Rect(offBitmap.getWidth() - width, 0, offBitmap.getWidth(), height);
	}

	private Bitmap small(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		// Scales both axes by 0.8, so a 50 px knob becomes 40 px.
		matrix.postScale(0.8f, 0.8f);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float x = 0;

		if (isOpen)
			canvas.drawBitmap(onBitmap, matrix, paint);
		else
			canvas.drawBitmap(offBitmap, matrix, paint);

		if (mTouchState == TOUCH_STATE_REST)
		{
			// At rest an open switch puts the knob at offRect.left, the right end, and a closed
			// one at onRect.left, which is 0.
			if (isOpen)
				x = offRect.left;
			else 
				x = onRect.left;
		} 
		else if (mTouchState == TOUCH_STATE_UNDERWAY)
		{
			// While dragging, the knob is centered on the finger. With a 100 px track and a 40 px
			// knob, NowX 50 gives 30, NowX 10 gives -10, which is clamped to 0, and NowX 95 gives
			// 75, which is clamped to 60.
			if (NowX >= onBitmap.getWidth())
				x = onBitmap.getWidth() - slipBitmap.getWidth() / 2;
			else 
				x = NowX - slipBitmap.getWidth() / 2;
		}

		// Rightmost knob position: track width minus knob width.
		float tempX = onBitmap.getWidth() - slipBitmap.getWidth();

		if (x < 0)
			x = 0;
		else if (x > tempX)
			x = tempX;

		canvas.drawBitmap(slipBitmap, x, 0, paint);
		paint.reset();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}

	private Bitmap drawBitmap(Bitmap bitmap)
	{
		bitmap = small(bitmap);
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		// Copies the scaled knob onto a fresh ARGB_8888 bitmap of the same size.
		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.reset();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbit;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean lastChoose;
		boolean isChecked = true;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// A press outside the track's bounds returns false, so the rest of that gesture
				// never reaches this view.
				if (x > onBitmap.getWidth() || y > onBitmap.getHeight())
					return false;
				DownX = event.getX();
				NowX = DownX;
				mLastionMotionX = x;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				mTouchState = TOUCH_STATE_REST;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int xDiff = (int) Math.abs(mLastionMotionX - x);

				if (xDiff > mTouchSlop)
					mTouchState = TOUCH_STATE_UNDERWAY;

				NowX = event.getX();
				mTouchState = TOUCH_STATE_UNDERWAY;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// lastChoose holds the state from before the release toggles it, which lets the
				// listener check compare old and new.
				lastChoose = isOpen;
				onActionUPorCancel(lastChoose);
				break;
			}
		}
		invalidate();
		// Every other event returns true, so the view keeps receiving the whole gesture up to the
		// release.
		return isChecked;
	}

	private void onActionUPorCancel(boolean lastChoose)
	{
		if (isOpen)
		{
			isOpen = false;
		} 
		else
		{
			isOpen = true;
			// Only when opening from a release at or past the track's midpoint is NowX set to 40;
			// onDraw reads NowX only while dragging.
			if (NowX >= onBitmap.getWidth() / 2)
			{
				NowX = 40F;
			}
		}

		slipBitmap = drawBitmap(slipBitmap_);

		if (lastChoose != isOpen)
		{
			if (onChangedListener != null)
				onChangedListener.OnChanged(isOpen);
		}

		// Back to rest, so the next onDraw snaps the knob to the end for the new state.
		mTouchState = TOUCH_STATE_REST;
	}

	public void refresh()
	{
		slipBitmap = drawBitmap(slipBitmap_);
		invalidate();
	}

	/**
	 * Sets the open state and rebuilds the knob without calling the listener.
	 */
	public void open()
	{
        slipBitmap=drawBitmap(slipBitmap_);
        NowX = 60F;
        isOpen=true;
        invalidate();
	}
	
	/**
	 * Sets the closed state and rebuilds the knob from the unscaled copy without calling the
	 * listener.
	 */
	public void close()
	{
		slipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hn_slipbutton_gleithretter);

		slipBitmap = drawBitmap(slipBitmap_);
		NowX = 40F;
		isOpen = false;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener l)
	{
		onChangedListener = l;
	}

	public interface OnChangedListener
	{
		void OnChanged(boolean isOpen);
	}
}
