/*
 * Reports keyboard changes to one listener from onSizeChanged. It tracks the tallest height seen
 * at the current width and reports only when the shown or hidden state flips; the initial state is
 * never reported.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes, judged from its own height: a
 * height below the largest seen at this width means the keyboard is shown (window resized).
 */
public class HNKeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_INIT = -1;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private int mMaxHeight;
	private int mState = KEYBOARD_STATE_INIT;
	private IOnKeyboardStateChangedListener mListener;

	public HNKeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// First layout or a new width (rotation): start over from this height.
		if (oldh == 0 || w != oldw) {
			mMaxHeight = h;
			mState = KEYBOARD_STATE_INIT;
			return;
		}
		// Growing taller only raises the reference height.
		if (h > mMaxHeight) {
			mMaxHeight = h;
		}
		// Example: with a tallest height of 1800 px, a new height of 1100 px gives SHOW, and going
		// back to 1800 gives HIDE. Any drop in height counts, not only one the size of a keyboard.
		int state = h < mMaxHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
		if (state != mState) {
			mState = state;
			if (mListener != null) {
				mListener.onKeyboardStateChanged(state);
			}
		}
	}

	public interface IOnKeyboardStateChangedListener {
		/** state: -2 keyboard hidden, -3 keyboard shown. */
		void onKeyboardStateChanged(int state);
	}
}
