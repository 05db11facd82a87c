/*
 * Base activity that replaces the system keyboard with a popup keyboard from keyboard_number_view,
 * showing either its digit panel ("shuzi") or its letter panel ("zimu"). Subclasses attach the
 * three protected listeners created in onCreate to their fields. Focus or a click on a tagged
 * EditText calls showInput, which creates one PopupWindow on first use, reuses it afterwards, and
 * binds a new VirtualKeyBoard to the field. Outside touches and pause, resume and destroy dismiss
 * the popup, and changeKeyBoard flips the panel and shows it again.
 */
package com.melreno.quote.ui.activity.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.VirtualKeyBoard;
import com.melreno.quote.util.HNScreenUtil;

import java.lang.reflect.Method;

public class KeyboardBase extends BaseActivity {
	protected View.OnClickListener setOnEditClickListener;
	protected View.OnFocusChangeListener setOnEditFocusListener;
	protected View.OnTouchListener setOnTouchListener;

	/**
	 * Anchor for showAtLocation in showInput; this class never assigns it, so it must be set
	 * before the first field is shown.
	 */
	protected View m_vklayout;
	private boolean isFirst = true;
	private PopupWindow pw;
	private EditText et;
	/**
	 * Which panel is visible; it starts as the digit panel and only changeKeyBoard changes it.
	 */
	private String type = "shuzi";
	private String et_type;
	/**
	 * Stays null until the first showInput; after that, the same view and popup are reused and
	 * only the panel visibility is switched.
	 */
	private View popupView = null;;
	private VirtualKeyBoard cssKeyBoard;
	private TextView mTextDialog;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setOnEditClickListener = new EditClickListener();
		setOnEditFocusListener = new EditFocusListener();
		setOnTouchListener = new MyOnTouchListener();
	}

	/**
	 * et_type is handed to VirtualKeyBoard. Any exception is caught and printed, so a failure
	 * leaves the keyboard unshown instead of crashing the activity.
	 */
	public void showInput(EditText et, String et_type) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.et = et;
			this.et_type = et_type;
			if (popupView == null) {
				if (type.equals("shuzi")) {
					popupView = inflater.inflate(R.layout.keyboard_number_view, null, false);
					LinearLayout shuzikey = (LinearLayout) popupView.findViewById(R.id.shuzikey);
					LinearLayout zimukey = (LinearLayout) popupView.findViewById(R.id.zimukey);
					shuzikey.setVisibility(View.VISIBLE);
					zimukey.setVisibility(View.GONE);
				} else {
					popupView = inflater.inflate(R.layout.keyboard_number_view, null, false);
					LinearLayout shuzikey = (LinearLayout) popupView.findViewById(R.id.shuzikey);
					LinearLayout zimukey = (LinearLayout) popupView.findViewById(R.id.zimukey);
					shuzikey.setVisibility(View.GONE);
					zimukey.setVisibility(View.VISIBLE);
				}
				// The background drawable together with outside touch lets a tap outside the popup
				// dismiss it. Keeping it non-focusable leaves input focus and the cursor on the
				// EditText.
				pw = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setOutsideTouchable(true);
				pw.setFocusable(false);
				// The first show is skipped while the activity is finishing.
				if (!isFinishing()) {
					pw.showAtLocation(m_vklayout, Gravity.BOTTOM, 0, HNScreenUtil.getScreenDpi(this) - HNScreenUtil.getScreenDisplay(this)[1]);
					pw.update();
				}
				popupView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Taps on the popup above the digit panel's top hide the keyboard when the
						// finger lifts; the digit panel's top is used in both modes. For example,
						// with the top at 120 a release at y 80 hides it, but one at 200 does not.
						// The event is always consumed.
						int y = popupView.findViewById(R.id.shuzikey).getTop();
						int top = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP && top < y) {
							// 隐藏自定义键盘
							onHideKeyBoard();
						}
						return true;
					}
				});

			} else {
				if (type.equals("shuzi")) {
					LinearLayout shuzikey = (LinearLayout) popupView.findViewById(R.id.shuzikey);
					LinearLayout zimukey = (LinearLayout) popupView.findViewById(R.id.zimukey);
					shuzikey.setVisibility(View.VISIBLE);
					zimukey.setVisibility(View.GONE);
				} else {
					LinearLayout shuzikey = (LinearLayout) popupView.findViewById(R.id.shuzikey);
					LinearLayout zimukey = (LinearLayout) popupView.findViewById(R.id.zimukey);
					shuzikey.setVisibility(View.GONE);
					zimukey.setVisibility(View.VISIBLE);
				}
				pw.showAtLocation(m_vklayout, Gravity.BOTTOM, 0, HNScreenUtil.getScreenDpi(this) - HNScreenUtil.getScreenDisplay(this)[1]);
				pw.update();
			}
			mTextDialog = (TextView)popupView.findViewById(R.id.dialog);
			// A fresh VirtualKeyBoard is bound on every call, tied to the current field, its
			// et_type and the current panel type.
			cssKeyBoard = new VirtualKeyBoard(popupView, et_type, type,mTextDialog);
			cssKeyBoard.setUp(et, this);
		} catch (Exception localException) {
			localException.printStackTrace();
		}

	}

	/**
	 * Keeps the cursor while suppressing the system soft keyboard: TYPE_NULL input at API 10 or
	 * lower, otherwise setShowSoftInputOnFocus(false) via reflection. Reflection failures are
	 * printed and the field is left unchanged.
	 */
	public void showCursor(EditText edittext) {
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			edittext.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(edittext, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 改变键盘
	 */
	public void changeKeyBoard(String stype) {
		if (cssKeyBoard != null) {
			cssKeyBoard = null;
		}
		// stype names the current panel, and the keyboard switches to the other one: "shuzi" sets
		// type to "zimu" and shows the letter panel for the last field. The new type is also
		// passed as et_type. Any other value does nothing.
		if (stype.equals("shuzi")) {
			type = "zimu";
			showInput(et, type);
		} else if (stype.equals("zimu")) {
			type = "shuzi";
			showInput(et, type);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void onHideKeyBoard() {
		if (pw != null)
			pw.dismiss();
	}

	/**
	 * The clicked field's tag supplies et_type, and an untagged view hides the keyboard. It only
	 * re-shows a popup that already exists but is hidden, because pw is null until showInput first
	 * runs from the focus listener.
	 */
	public class EditClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			isFirst = false;
			String etName = (String) view.getTag();
			if (etName == null) {
				onHideKeyBoard();
			} else {
				EditText et = (EditText) view;
				if (!isFinishing() && pw != null && !pw.isShowing())
					showInput(et, etName);
			}
		}
	}

	/**
	 * EditText焦点监听事件
	 */
	public class EditFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			String etName = (String) view.getTag();
			EditText et = (EditText) view;
			// The keyboard is always hidden first and shown again only for a field gaining focus,
			// so losing focus leaves it hidden. A null tag is passed through as et_type.
			onHideKeyBoard();
			if (hasFocus && !isFinishing()) {
				showInput(et, etName);
			}
		}
	}

	public class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onHideKeyBoard();
			// Returning false lets the touched view still handle the event after the keyboard is
			// dismissed.
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		onHideKeyBoard();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Dismissing on pause and resume as well as destroy means the popup reappears only through
		// a listener after the activity returns.
		onHideKeyBoard();
		super.onPause();
	}

	@Override
	protected void onResume() {
		onHideKeyBoard();
		super.onResume();
	}

	/**
	 * Empty implementation of BaseActivity's search.
	 */
	@Override
	public void search() {
	}
}
