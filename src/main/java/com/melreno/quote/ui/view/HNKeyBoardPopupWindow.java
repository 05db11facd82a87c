/*
 * A popup number pad bound to one EditText stands in for the system keyboard. The constructor
 * inflates the pad, blocks the soft keyboard for the field and labels the buttons from a
 * '|'-separated string resource. It also hooks focus and touch on the field so the pad opens at
 * the bottom of parent. Digit keys insert their label at the cursor, and the position keys fill
 * the field with a fraction of the value given to setHoldPos, rounded down to hundreds. Delete
 * removes the character before the cursor and finish dismisses. isKeyBoardOpen and isFirstVisable
 * decide whether a focus or touch event reopens the pad.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.fragment.custom.MyButton;
import com.melreno.quote.util.HNScreenUtil;

import java.lang.reflect.Method;

/**
 * 自定义键盘
 * 
 *
 */
public class HNKeyBoardPopupWindow extends PopupWindow {
	private Context context;
	private ViewGroup parent;
	private View convertView;
	private MyButton[] btns;
	private EditText edittext;
	private long pos; // 仓位
	private String tempStr;
	private String[] btnText;
	private int stateBarHeight; // 状态栏的高度
	/**
	 * When true, the next focus change is ignored and clears the flag; set through
	 * initFirstVisibel.
	 */
	private boolean isFirstVisable = false;
	/**
	 * Set when the pad is shown, cleared on hide and on focus loss; a touch-up while it is true
	 * only clears it, so the following touch reopens the pad.
	 */
	private boolean isKeyBoardOpen = false;
	private OnPopWindowShowListener listener;
	
	// 按键的id资源
	private int[] btns_id = new int[] { R.id.keybtn_finish,
			R.id.keybtn_allpos, R.id.keybtn_1, R.id.keybtn_2, R.id.keybtn_3,
			R.id.keybtn_halfpos, R.id.keybtn_4, R.id.keybtn_5, R.id.keybtn_6,
			R.id.keybtn_onethirdofpos, R.id.keybtn_7, R.id.keybtn_8,
			R.id.keybtn_9, R.id.keybtn_oneforthofpos, R.id.keybtn_000,
			R.id.keybtn_0, R.id.keybtn_del };

	/**
	 * @param context
	 * @param edittext
	 *            要绑定的EditText
	 */
	@SuppressWarnings("deprecation")
	public HNKeyBoardPopupWindow(Context context, EditText edittext,ViewGroup parent) {
		this.convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hn_keyboard_number_view, null);
		this.context = context;
		this.edittext = edittext;
		this.parent = parent;
		//设置状态栏的高度
		stateBarHeight = HNScreenUtil.getScreenDpi(context) - HNScreenUtil.getScreenDisplay(context)[1];
		setContentView(convertView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// Not focusable, so the bound EditText keeps focus and its cursor while the pad is up.
		setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		update();
		//屏蔽EditText的系统键盘弹出
		showCursor(edittext);
		
		// Runs after convertView is inflated, because initBtn looks the buttons up inside it.
		initData();
		setListener();
	}
	
	

	/**
	 * 初始化全局的变量
	 */
	private void initData() {
		tempStr = context.getResources().getText(R.string.hn_keyboard_stock_text, "").toString();
		// split takes a regex, so the bar is escaped. Label i belongs to btns_id[i], and the label
		// count must not exceed the 17 ids or initBtn indexes past the array.
		btnText = tempStr.split("\\|");
		initBtn(btnText.length, btns_id);
	}
	

	/**
	 * EditText的焦点监听与点击时间监听
	 */
	private void setListener() {
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!isFirstVisable){
					if(hasFocus){
						showPopWindow(parent);
					}else{
						isKeyBoardOpen = false;
					}
				}else{
					isFirstVisable = false;
				}
			}
		});
		
		edittext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP acts; returning true consumes every touch, so the EditText's own
				// touch handling does not run.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if(!isKeyBoardOpen){
						if(listener != null){
							// onShow is raised only on this touch path, not when the pad opens on
							// focus.
							listener.onShow();
						}
						showPopWindow(parent);
					}else{
						isKeyBoardOpen = false;
					}
					break;
				}
				return true ;
			}
		});
		
		edittext.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets hardware keys reach the field's default handling.
				return false;
			}
		});
	}

	/**
	 * 初始化按键及要显示的内容
	 * 
	 * @param length
	 *            按钮的数量
	 * @param id
	 *            按钮的id资源数组
	 */
	private void initBtn(int length, int[] id ) {
		// Sized to the label count; slots that hold ImageButtons stay null here.
		btns = new MyButton[length];
		for(int i = 0; i < length; i++){
			View view = convertView.findViewById(id[i]);
			// ImageButtons get only their index tag and the shared click listener, no label.
			if(view instanceof ImageButton){
				ImageButton imageButton = (ImageButton)view;
				imageButton.setTag(i);
				imageButton.setOnClickListener(onClickListener);
			}else{
				btns[i] = (MyButton) view ;
				addBtnText(btns[i], btnText[i], i);
			}
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The tag is the key's index in btns_id: 0 finish, 1 all, 5 half, 9 one third, 13 one
			// fourth, 16 delete; any other index is a labelled digit key.
			int tag = (Integer)v.getTag();
			switch (tag) {
			case 0:
				hidePopWindow();
				break;
			case 1:		
				upDateEditText(calPos(pos, 1));
				break;
			case 5:
				// Half of the held position rounded down to hundreds: pos 1550 gives 1550/2 = 775,
				// minus 775 % 100 = 75, so 700.
				upDateEditText(calPos(pos, 2));
				break;
			case 9:
				upDateEditText(calPos(pos, 3));
				break;
			case 13:
				upDateEditText(calPos(pos, 4));
				break;
			case 16:
				delEditText();
				break;
			default:
				MyButton curBtn = btns[tag];
				upDateEditText(curBtn.getText().toString());
				break;
			}
		}
		
	};

	/**
	 * 给指定的按钮赋值
	 * @param btn
	 * @param string
	 * @param i
	 */
	private void addBtnText(MyButton btn, String string, int i) {
		if(btn != null){
			btn.setText(string);
			btn.setTag(i);
			btn.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 更新EditText(输入)
	 * @param data
	 */
	private void upDateEditText(String data){
		StringBuffer sb = new StringBuffer();
		int length = edittext.getSelectionStart();
		sb = sb.append(edittext.getText().toString());
		sb.insert(length, data);
		edittext.setText(sb.toString());
		Editable etiable = edittext.getText();
		// The cursor goes right after the inserted text, capped at the length: "12" with the
		// cursor at 1 plus "000" gives "10002" with the cursor at 4.
		Selection.setSelection(etiable, data.length()+length >= edittext.length()?edittext.length():length+data.length());
	}
	
	/**
	 * 更新EditText(输入数值);
	 * @param num
	 */
	private void upDateEditText(long num){
		// A zero result leaves the field as it is, e.g. pos 150 halved is 75, which rounds down to
		// 0.
		if(num!=0){
			String str = num+"";
			edittext.setText(str);
			// The field holds exactly str, so this puts the cursor at its end.
			int i = str.length()>=edittext.length()?edittext.length():str.length();
			Selection.setSelection(edittext.getText(), i);
		}
	}
	
	/**
	 * 删除EditText
	 */
	private void delEditText() {
		Editable etext = edittext.getText();
		int selectLen = edittext.getSelectionStart();
		// Nothing is deleted when the cursor is at the start.
		if(selectLen > 0){
			etext.delete(selectLen-1, selectLen);
		}
	}

	/**
	 * 在指定的位置显示键盘
	 * @param parent
	 */
	private void showPopWindow(View parent) {
		// Repeated calls while showing do nothing; the soft keyboard is closed before the pad
		// appears.
		if (!isShowing()) {
			isKeyBoardOpen = true;
			closeInputMethod();
			// 在底部显示popupwindow
			showAtLocation(parent, Gravity.BOTTOM, 0, stateBarHeight);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hidePopWindow() {
		if (isShowing()) {
			isKeyBoardOpen = false;
			dismiss();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showCursor(EditText editText) {
		// API 10 and below drop the input type to TYPE_NULL. Later versions hide soft input for
		// the window and call setShowSoftInputOnFocus(false) through reflection, and a failure
		// there is only printed.
		if (Build.VERSION.SDK_INT <= 10) {
			 editText.setInputType(InputType.TYPE_NULL);
		} else {
			((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 绑定EditText
	 * @param edittext
	 */
	public void setEditText(EditText edittext){
		// Only changes which field receives key input; the focus and touch listeners and the
		// keyboard blocking stay on the field given to the constructor.
		this.edittext = edittext;
	}
	/**
     * 隐藏系统键盘
     */
    private void closeInputMethod() {
        Activity activity = (Activity)context;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive();
        // Hides the keyboard only when the input method is active and some view in the activity
        // has focus.
        if(isOpen&&activity.getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 外部传来仓位值
     * @param pos
     */
    public void setHoldPos(long pos){
    	this.pos = pos;
    }
    
    /**
     * 设置仓位
     * @param pos
     * @return
     */
    private long calPos(long pos, int x){
    	//向下取百
		return pos / x - pos / x % 100;
	}
    
    public void initFirstVisibel(){
    	isFirstVisable = true;
    }
    
    public void setOnPopWindowShowListener(OnPopWindowShowListener l){
    	this.listener = l;
    }
    
    public interface OnPopWindowShowListener{
    	public void onShow();
    }
    
}
