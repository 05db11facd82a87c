/*
 * Draws the nine points and the pattern in onDraw from a list of chosen ids, and builds that list
 * in onTouchEvent as the finger passes over points. mFinished marks a released gesture: further
 * moves add nothing, and the wrong colour is used only when a finished pattern did not match.
 * Every handled touch event ends in invalidate, so the drawing follows the finger. Point positions
 * are computed from the current size on each call, not cached.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件, drawn in code. Points have ids 1..9, row by row from the top left, laid out in
 * the centred square of side min(width, height); a point is picked when the finger comes within
 * 0.3 of a cell's size from its centre.
 * On release: in setting mode onGestureCodeSet(choose) fires; otherwise the pattern is compared with
 * the answer and onGestureEvent(matched, tryTimes) fires, where tryTimes is what is left after a
 * wrong pattern; when it reaches 0 onUnmatchedExceedBoundary() follows. While tryTimes is 0
 * (locked) touches are ignored outside setting mode. The drawing stays until unLockDrabwable().
 */
public class GestureLockViewGroup extends RelativeLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_SELECTED = Color.parseColor("#F98F12");
	private static final int COLOR_WRONG = Color.parseColor("#C70C1E");

	/**
	 * An empty answer never matches, so login mode fails every pattern until setAnswer supplies
	 * one.
	 */
	private int[] mAnswer = new int[0];
	/**
	 * Each wrong release takes one from this count.
	 */
	private int mTryTimes = 5;
	private boolean mIsSetting;
	private List<Integer> mChoose = new ArrayList<Integer>();
	private boolean mFinished;
	private boolean mMatched;
	/**
	 * Last touch position, used for the line from the last chosen point to the finger.
	 */
	private float mFingerX, mFingerY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener mListener;

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setAnswer(int[] answer) {
		this.mAnswer = answer == null ? new int[0] : answer;
	}

	/**
	 * Sets how many wrong patterns are still allowed; 0 locks the view.
	 */
	public void setUnMatchExceedBoundary(int boundary) {
		this.mTryTimes = boundary;
	}

	public void setIsSetting(boolean isSetting) {
		this.mIsSetting = isSetting;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Clears the drawn pattern.
	 */
	public void unLockDrabwable() {
		mChoose.clear();
		mFinished = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		// An unlimited height makes the view a square of the given width; AT_MOST takes the
		// smaller side; EXACTLY keeps both sizes.
		if (hMode == MeasureSpec.UNSPECIFIED) {
			h = w;
		} else if (hMode == MeasureSpec.AT_MOST) {
			h = Math.min(w, h);
		}
		setMeasuredDimension(w, h);
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int id) {
		float side = Math.min(getWidth(), getHeight());
		// Example for a 900 x 1200 view: side 900, cell 300; id 5 is in column 1 and row 1, so x =
		// 0 + 300 * 1.5 = 450 and y = 150 + 300 * 1.5 = 600.
		return (getWidth() - side) / 2f + cell() * ((id - 1) % 3 + 0.5f);
	}

	private float centerY(int id) {
		float side = Math.min(getWidth(), getHeight());
		return (getHeight() - side) / 2f + cell() * ((id - 1) / 3 + 0.5f);
	}

	private int pointAt(float x, float y) {
		// With a radius of 0.3 cells and points a whole cell apart, the hit circles never overlap,
		// so the first match is the only one.
		float r = cell() * 0.3f;
		for (int id = 1; id <= 9; id++) {
			float dx = x - centerX(id), dy = y - centerY(id);
			if (dx * dx + dy * dy <= r * r) {
				return id;
			}
		}
		return -1;
	}

	private void select(float x, float y) {
		int id = pointAt(x, y);
		// A point already chosen is skipped, so each id appears once and the listener hears of it
		// once.
		if (id > 0 && !mChoose.contains(id)) {
			mChoose.add(id);
			if (mListener != null) {
				mListener.onBlockSelected(id);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked the touch is consumed, so nothing beneath reacts, and no state changes.
		if (!mIsSetting && mTryTimes <= 0) {
			return true;
		}
		mFingerX = event.getX();
		mFingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking the drag away in the middle of a pattern.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mChoose.clear();
			mFinished = false;
			select(mFingerX, mFingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mFinished) {
				select(mFingerX, mFingerY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mFinished) {
				break;
			}
			mFinished = true;
			// A release with no point chosen marks the gesture done but fires nothing and costs no
			// try.
			if (mChoose.isEmpty()) {
				break;
			}
			if (mIsSetting) {
				// Setting mode always draws the finished pattern in the selected colour.
				mMatched = true;
				if (mListener != null) {
					// A copy is passed, so clearing mChoose on the next ACTION_DOWN does not
					// change the list the listener kept.
					mListener.onGestureCodeSet(new ArrayList<Integer>(mChoose));
				}
			} else {
				mMatched = checkAnswer();
				if (!mMatched) {
					// Decremented before reporting: starting from 5, the first wrong pattern
					// reports 4, and the fifth reports 0 and is followed by
					// onUnmatchedExceedBoundary.
					mTryTimes--;
				}
				if (mListener != null) {
					mListener.onGestureEvent(mMatched, mTryTimes);
					if (!mMatched && mTryTimes <= 0) {
						mListener.onUnmatchedExceedBoundary();
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is dropped without any callback.
			mChoose.clear();
			mFinished = false;
			break;
		}
		invalidate();
		return true;
	}

	private boolean checkAnswer() {
		// Order matters, so the same points chosen in another order do not match.
		if (mAnswer.length == 0 || mAnswer.length != mChoose.size()) {
			return false;
		}
		for (int i = 0; i < mAnswer.length; i++) {
			if (mAnswer[i] != mChoose.get(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = cell() * 0.3f;
		// Before layout the size is zero, so nothing is drawn.
		if (r <= 0) {
			return;
		}
		int color = (mFinished && !mMatched) ? COLOR_WRONG : COLOR_SELECTED;
		float density = getResources().getDisplayMetrics().density;

		// lines between the chosen points, then to the finger while drawing
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * density);
		mPaint.setColor(color);
		for (int i = 1; i < mChoose.size(); i++) {
			int a = mChoose.get(i - 1), b = mChoose.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
		}
		if (!mFinished && !mChoose.isEmpty()) {
			int last = mChoose.get(mChoose.size() - 1);
			// The trailing line to the finger is drawn only while the gesture is still in
			// progress.
			canvas.drawLine(centerX(last), centerY(last), mFingerX, mFingerY, mPaint);
		}

		for (int id = 1; id <= 9; id++) {
			boolean chosen = mChoose.contains(id);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2 * density);
			mPaint.setColor(chosen ? color : COLOR_NORMAL);
			canvas.drawCircle(centerX(id), centerY(id), r, mPaint);
			if (chosen) {
				mPaint.setStyle(Paint.Style.FILL);
				// A chosen point also gets a filled dot a third of the ring's radius.
				canvas.drawCircle(centerX(id), centerY(id), r / 3, mPaint);
			}
		}
	}

	public interface OnGestureLockViewListener {
		/** A point was added to the pattern; cId is its id, 1..9. */
		void onBlockSelected(int cId);

		/** Login mode, on release: whether the pattern matched, and the wrong tries still left. */
		void onGestureEvent(boolean matched, int tryTimes);

		/** Login mode: the last allowed try was wrong. */
		void onUnmatchedExceedBoundary();

		/** Setting mode, on release: the chosen point ids in order. */
		void onGestureCodeSet(List<Integer> choose);
	}
}
