/*
 * Keyboard-style button that, while pressed, copies its label into an attached TextView as a
 * preview and hides that preview on release. Every touch event is then passed on to normal Button
 * handling.
 */
package com.melreno.quote.ui.fragment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyButton extends Button {

	/**
	 * Optional preview view; while it is null no preview is shown or hidden.
	 */
	private TextView mTextDialog;

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		int action = event.getAction();

		// Every action other than ACTION_UP, including down, move and cancel, takes the default
		// branch and shows the preview.
		switch (action) {
		case MotionEvent.ACTION_UP:
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			if (mTextDialog != null) {
				String text = getText().toString();
				// The six control labels listed never get a preview; every other label is copied
				// as-is.
				if(!text.equals("123") && !text.equals("空格") && !text.equals("搜索") && !text.equals("abc")
						&& !text.equals("清空") && !text.equals("隐藏")){
					mTextDialog.setText(getText());
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
			invalidate();
			break;
		}
		// Returns the superclass result so pressed state and click handling still work.
		return super.dispatchTouchEvent(event);
	}
}
