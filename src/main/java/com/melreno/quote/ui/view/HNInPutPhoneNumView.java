/*
 * Wraps an EditText with a mirror TextView that shows the typed value regrouped with spaces, a
 * clear button and a validity icon. settype chooses the mode, which fixes the length limit and the
 * grouping the TextWatcher applies. Focus changes swap the background and show or hide the mirror.
 * In phone and ID modes, leaving the field sets the icon from a regex or from
 * HNIdCardUtil.IDCardValidate. The constructor runs initView before setListener and settype
 * because both use the views that initView looks up.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNIdCardUtil;

public class HNInPutPhoneNumView extends LinearLayout {

	private EditText et_phonenum;
	private ImageView img_phone_del, img_phone_tip;
	public TextView tv_showphonenum;
	private LinearLayout ll_this;
	/**
	 * When false, the focus listener never touches the validity icon.
	 */
	private boolean isUse = true;
	private ImageView img_tip;
	private LinearLayout ll_input;
	/**
	 * Makes onLayout size the EditText only on the first layout pass.
	 */
	private boolean isFirst = true;
	/**
	 * In phone mode, the clear button appears only when this is true and the field has text.
	 */
	private boolean isShow=false;
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_CARD = 2;
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_IDCARD = 3;

	public HNInPutPhoneNumView(Context context) {
		this(context, null);
	}

	public HNInPutPhoneNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		setListener();
		settype(TYPE_DEFAULT);
	}

	/**
	 * Read by the TextWatcher and the focus listener to choose the formatting and validation for
	 * the current mode.
	 */
	private int type;

	public String getPhoneNum() {

		return et_phonenum.getText().toString();
	}

	public void setPhoneNum(String num) {

		et_phonenum.setText(num);
	}

	public void setImgGone() {
		img_tip.setVisibility(View.GONE);
	}

	public void setCheckImgUse(boolean isUse) {
		if (!isUse) {
			img_phone_tip.setVisibility(View.GONE);
		}
		this.isUse = isUse;
	}
	public void showLoginImage(boolean isShow){
		this.isShow=isShow;
	}

	public void setTextSise(float size) {
		et_phonenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Replaces the filter settype installed; a later settype call overwrites this limit, so call
	 * it after settype.
	 */
	public void setEtMaxLength(int length) {
		et_phonenum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });
	}

	public void setEditLeftPadding(int left, int top, int right, int bottom) {
		et_phonenum.setPadding(left, top, right, bottom);
	}

	/**
	 * Each known mode replaces all filters with one length limit: default 4, phone 11, card 19, ID
	 * 18. Only ID mode also switches to plain text input. An unknown value resets type to default
	 * but leaves the current filter in place.
	 */
	public void settype(int type) {
		switch (type) {
		case TYPE_DEFAULT:
			this.type = TYPE_DEFAULT;
			et_phonenum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					4) });
			break;
		case TYPE_PHONE:
			this.type = TYPE_PHONE;
			et_phonenum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
			break;
		case TYPE_CARD:
			this.type = TYPE_CARD;
			et_phonenum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					19) });
			break;
		case TYPE_IDCARD:
			this.type = TYPE_IDCARD;
			et_phonenum.setInputType(InputType.TYPE_CLASS_TEXT);
			et_phonenum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			break;
		default:
			this.type = TYPE_DEFAULT;
			break;
		}
	}

	/**
	 * Hides the mirror and makes the field unfocusable; getFouces reverses the focusability.
	 */
	public void falseFouces() {
		tv_showphonenum.setVisibility(GONE);
		et_phonenum.setFocusable(false);
	}

	public void getFouces() {
		et_phonenum.requestFocus();
		et_phonenum.setFocusable(true);
		et_phonenum.setFocusableInTouchMode(true);
	}

	public void setHint(String hint) {
		et_phonenum.setHint(hint);
	}

	private void initView() {
		// Inflating with a null parent means the layout root's own layout params are not used; the
		// view is added as the only child of this vertical layout.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.hn_view_inputphonenum, null);
		this.setOrientation(LinearLayout.VERTICAL);
		ll_this = this;
		this.addView(view);
		et_phonenum = (EditText) view.findViewById(R.id.et_phonenum);
		tv_showphonenum = (TextView) view.findViewById(R.id.tv_showphonenum);
		img_tip = (ImageView) view.findViewById(R.id.img_tip);
		img_phone_tip = (ImageView) view.findViewById(R.id.img_phone_tip);
		ll_input = (LinearLayout) view.findViewById(R.id.ll_input);
		ll_input.setBackgroundResource(R.drawable.hn_et_gray_bg);
		img_phone_del = (ImageView) view.findViewById(R.id.img_phone_del);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The height is copied only once, so later size changes of this view are not applied to
		// the EditText.
		if (isFirst) {

			ViewGroup.LayoutParams params = et_phonenum.getLayoutParams();
			params.height = ll_this.getHeight();
			et_phonenum.setLayoutParams(params);
			isFirst = false;
		}

	}

	private void setListener() {
		img_phone_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phonenum.setText("");
				tv_showphonenum.setText("");
				// Touch focus is re-enabled here because losing focus makes the field unfocusable.
				if (!et_phonenum.hasFocus()) {
					et_phonenum.setFocusableInTouchMode(true);
					et_phonenum.requestFocus();
					et_phonenum.findFocus();
				}
			}
		});
		et_phonenum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!et_phonenum.hasFocus()) {
					et_phonenum.setFocusableInTouchMode(true);
					et_phonenum.requestFocus();
					et_phonenum.findFocus();
				}
			}
		});

		et_phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phoneNum = s.toString();
				int length = phoneNum.length();
				switch (type) {
				case TYPE_DEFAULT:
					// Default mode mirrors the text without grouping.
					if (!et_phonenum.getText().toString().equals("")) {
						tv_showphonenum.setVisibility(VISIBLE);
					}
					tv_showphonenum.setText(phoneNum);
					break;
				case TYPE_PHONE:
					if (!"".equals(et_phonenum.getText().toString())) {
						if(isShow){
						img_phone_del.setVisibility(VISIBLE);
						}
						tv_showphonenum.setVisibility(VISIBLE);
					} else {
						img_phone_del.setVisibility(GONE);
					}
					// Groups as 3-4-rest: "1381234" becomes "138 1234" and "13812345678" becomes
					// "138 1234 5678"; at 11 or more characters the field stops being focusable.
					if (length > 3 && length <= 7) {
						phoneNum = phoneNum.substring(0, 3) + " "
								+ phoneNum.substring(3, length);
					} else if (length > 7) {
						phoneNum = phoneNum.substring(0, 3) + " "
								+ phoneNum.substring(3, 7) + " "
								+ phoneNum.substring(7, length);
						if (length >= 11) {
							et_phonenum.setFocusable(false);
						}
					}
					tv_showphonenum.setText(phoneNum);
					break;
				case TYPE_CARD:
					if (!et_phonenum.getText().toString().equals("")) {
						tv_showphonenum.setVisibility(VISIBLE);
					}

					// Groups in fours: "1234567890" (length 10) becomes "1234 5678 90", and 19
					// characters give five groups, the last of three.
					if (length > 4 && length <= 8) {
						phoneNum = phoneNum.substring(0, 4) + " "
								+ phoneNum.substring(4, length);
					} else if (length > 8 && length <= 12) {
						phoneNum = phoneNum.substring(0, 4) + " "
								+ phoneNum.substring(4, 8) + " "
								+ phoneNum.substring(8, length);
					} else if (length > 12 && length <= 16) {
						phoneNum = phoneNum.substring(0, 4) + " "
								+ phoneNum.substring(4, 8) + " "
								+ phoneNum.substring(8, 12) + " "
								+ phoneNum.substring(12, length);
					} else if (length > 16) {
						phoneNum = phoneNum.substring(0, 4) + " "
								+ phoneNum.substring(4, 8) + " "
								+ phoneNum.substring(8, 12) + " "
								+ phoneNum.substring(12, 16) + " "
								+ phoneNum.substring(16, length);
					}
					tv_showphonenum.setText(phoneNum);
					break;
				case TYPE_IDCARD:
					if (!et_phonenum.getText().toString().equals("")) {
						tv_showphonenum.setVisibility(VISIBLE);
					}

					// Groups as 6-8-rest: "123456789012345678" becomes "123456 78901234 5678", and
					// 10 characters give "123456 7890".
					if (length > 6 && length <= 13) {
						phoneNum = phoneNum.substring(0, 6) + " "
								+ phoneNum.substring(6, length);
					} else if (length > 13) {
						phoneNum = phoneNum.substring(0, 6) + " "
								+ phoneNum.substring(6, 14) + " "
								+ phoneNum.substring(14, length);
					}
					tv_showphonenum.setText(phoneNum);
					break;
				default:
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This is the only place the mirror is hidden when the field is cleared, since
				// onTextChanged only ever shows it.
				if (et_phonenum.getText().toString().equals("")) {
					tv_showphonenum.setVisibility(GONE);
				}
			}
		});

		et_phonenum.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ll_input.setBackgroundResource(R.drawable.hn_et_gray_bg);
					tv_showphonenum.setVisibility(GONE);
					// After focus is lost, the field needs a tap or the clear button to become
					// touch-focusable again.
					et_phonenum.setFocusable(false);
				} else {
					ll_input.setBackgroundResource(R.drawable.hn_input_bg);

					if (!et_phonenum.getText().toString().equals("")) {
						tv_showphonenum.setVisibility(VISIBLE);
					}
				}

				// Validation runs only when focus leaves; while the field is focused the icon is
				// made invisible but keeps its space.
				if (isUse) {
					if (!hasFocus) {
						switch (type) {
						case TYPE_PHONE:

							String phoneNum = et_phonenum.getText().toString();
							// Valid means 11 characters, starting with 1, followed by a character
							// from the bracket class and nine digits; "13812345678" matches.
							if (!"".equals(phoneNum)
									&& phoneNum.matches("^[1][3,4,5,7,8][0-9]{9}$")) {
								img_phone_tip
										.setImageResource(R.drawable.hn_tip_true);
								img_phone_tip.setVisibility(VISIBLE);
							} else {
								img_phone_tip
										.setImageResource(R.drawable.hn_tip_false);
								img_phone_tip.setVisibility(VISIBLE);
							}
							break;
						case TYPE_IDCARD:
							try {
								if (HNIdCardUtil.IDCardValidate(getPhoneNum())) {
									img_phone_tip
											.setImageResource(R.drawable.hn_tip_true);
									img_phone_tip.setVisibility(VISIBLE);
								} else {
									img_phone_tip
											.setImageResource(R.drawable.hn_tip_false);
									img_phone_tip.setVisibility(VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					} else {
						img_phone_tip.setVisibility(INVISIBLE);
					}
				}
			}
		});
		et_phonenum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Editor action 6 hides the soft keyboard and consumes the event; other actions
				// return false so default handling applies.
				if (actionId == 6) {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
	}
}
