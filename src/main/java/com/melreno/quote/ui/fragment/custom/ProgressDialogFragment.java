/*
 * Loading dialog configured by the arguments set in getInstance. TYPE picks the impulse or line
 * animated layout, or otherwise a plain default layout, and MESSAGE supplies optional text.
 * onCreateDialog fills the layout, starts the sliding animation on the front image for the
 * animated types, consumes the back key, and sizes the window to the screen width minus
 * mHorizontalMargin dp on each side.
 */
package com.melreno.quote.ui.fragment.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.quote.app.R;

/**
 * <p>
 * 数据加载中提示Fragment
 * </p>
 */
public class ProgressDialogFragment extends DialogFragment
{
	public static final String MESSAGE = "message";

	public static final String TYPE = "type";

	public static final String DEFAULT = "default";

	public static final String LINE = "line";

	public static final String IMPULSE = "impulse";

	/**
	 * Margin per side in dp; onCreateDialog multiplies it by screen density.
	 */
	public int mHorizontalMargin = 40;

	private boolean mDismissable = true;

	/**
	 * The message may be null; the animated types then keep their text and divider at the layout's
	 * own visibility.
	 */
	public static ProgressDialogFragment getInstance(String whichType, String message)
	{
		ProgressDialogFragment mDialogFragment = new ProgressDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TYPE, whichType);
		bundle.putSerializable(MESSAGE, message);
		mDialogFragment.setArguments(bundle);
		return mDialogFragment;
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity(), R.style.PopDialogStyle2);

		dialog.setContentView(R.layout.progress_dialog_layout);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (!mDismissable && keyCode == KeyEvent.KEYCODE_BACK)
				{
					getActivity().finish();
					return true;
				}
				return false;
			}
		});

		ImageView back = (ImageView) dialog.findViewById(R.id.progress_view_back);

		ImageView front = (ImageView) dialog.findViewById(R.id.progress_view_front);

		TextView messageTextView = (TextView) dialog.findViewById(R.id.message);

		ImageView divider = (ImageView) dialog.findViewById(R.id.divider);

		String type = getArguments().getString(TYPE);

		String message = getArguments().getString(MESSAGE);

		// Arguments must come from getInstance with a non-null type, or these equals calls throw.
		if (getArguments().getString(TYPE).equals(IMPULSE))
		{
			if (message != null)
			{
				divider.setVisibility(View.VISIBLE);
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.setText(message);
			}

			back.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.impulse_back));
			front.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.impulse_front));
			Animation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.translate_0_to_100);
			front.startAnimation(animation);

		}
		else if (type.equals(LINE))
		{
			if (message != null)
			{
				divider.setVisibility(View.VISIBLE);
				messageTextView.setVisibility(View.VISIBLE);
				messageTextView.setText(message);
			}

			back.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.line_back));
			front.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.line_front));
			Animation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.translate_negative100_to_100);
			front.startAnimation(animation);

		}
		else
		{
			// Any other type, DEFAULT included, swaps in the default layout, so the message view
			// is looked up again in the new content.
			dialog.setContentView(R.layout.default_progress_dialog_layout);

			TextView message_default = (TextView) dialog.findViewById(R.id.message);

			message_default.setText(message);

		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Back is consumed and never dismisses the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true; // 默认返回 false
				}
				return false;
			}
		});

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		float density = getActivity().getResources().getDisplayMetrics().density;

		int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

		// Example: a 1080 px wide screen with density 3 and margin 40 gives 1080 - 2*3*40 = 840
		// px.
		params.width = (int) (screenWidth - 2 * density * mHorizontalMargin);

		params.gravity = Gravity.CENTER;

		dialog.getWindow().setAttributes(params);

		return dialog;
	}

	public void isCancelable(boolean dismissable)
	{
		mDismissable = dismissable;
	}

	/**
	 * Takes effect at the next onCreateDialog, in dp.
	 */
	public void setHorizontalMargin(int horizontalMargin)
	{
		this.mHorizontalMargin = horizontalMargin;
	}
}
