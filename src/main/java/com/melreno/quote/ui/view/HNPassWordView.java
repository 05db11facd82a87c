/*
 * Collects a six-character password in six single-character boxes, masking each typed character
 * with an asterisk and keeping the real characters in the password array. testcursorPosition is
 * the hub: it counts filled boxes from the left to find the box to edit and gives only that box
 * touch focus. It runs after every text change, click and delete key. onTextChanged stores the new
 * character and replaces it with "*", the delete-key listener clears the box before an empty
 * current box, and getText joins the stored characters. The constructor inflates the boxes, wires
 * the listeners and asks for the soft keyboard after a short delay.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melreno.quote.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HNPassWordView extends LinearLayout implements TextWatcher {
    /**
     * Index of the box being edited, 0 to 5; set by testcursorPosition and used by onTextChanged
     * instead of the box that fired the change.
     */
    public int cursorPosition = 0;
    private EditText et_pwd1, et_pwd2, et_pwd3, et_pwd4, et_pwd5, et_pwd6;
    private List<EditText> et_group;
    /**
     * Real characters by box index, while the boxes themselves show only "*"; an entry not yet
     * written is null.
     */
    private String[] password= new String[6];
    /**
     * Makes onLayout resize the boxes only on the first layout pass.
     */
    private boolean isFirst=true;
    private View view;
    private InputMethodManager imm;
    /**
     * True only while the constructor runs, so the first testcursorPosition does not toggle the
     * soft keyboard.
     */
    private Boolean isFirstOpen;

    View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // With the current box empty, delete moves back by clearing the previous box; e.g.
            // with two boxes filled the cursor is 2 and box 1 is cleared. At 0 there is no box
            // before, and a full row keeps the cursor on the last box, whose own "*" the default
            // delete removes.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                testcursorPosition();
                if (cursorPosition == 6 || cursorPosition == 0) {
                    return false;
                } else {
                    EditText et = et_group.get(cursorPosition);
                    if (TextUtils.isEmpty(et.getText().toString())) {
                        et_group.get(cursorPosition - 1).setText("");
                    }
                }
            }
            // Returning false lets the box handle the key as well.
            return false;
        }
    };

    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            testcursorPosition();
        }
    };

    public HNPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        view = LayoutInflater.from(context).inflate(R.layout.hn_view_passwordview, HNPassWordView.this);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        isFirstOpen = true;
        intiView();
        setListener();
        isFirstOpen=false;
        openInputMethodManager();
    }

    /**
     * 监听六位密码是否输完成
     *
     * @return false 未输入完成 true 输入完成
     */
    public boolean checkComplete() {
        // Tests only the sixth box; since only the cursor box takes touch focus, boxes fill in
        // order in normal use.
        return TextUtils.isEmpty(et_pwd6.getText().toString()) ? false : true;
    }

    /**
     * 输入密码完成后获取添加的密码
     */
    public String getText() {
        // Read this after checkComplete returns true, because StringBuffer appends a null entry as
        // the letters null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            sb.append(password[i]);
        }
        return sb.toString();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(isFirst) {
           isFirst=false;
            // One LayoutParams object is shared by all six boxes, with its height set from the
            // first box's laid-out width, e.g. 60 px wide gives 50 px high.
            ViewGroup.LayoutParams params = et_pwd1.getLayoutParams();
            params.height=(int) (et_pwd1.getWidth()/1.2);
            for(EditText editView : et_group){
                editView.setLayoutParams(params);
            }
        }
    }

    /**
     * 初始化view
     */
    public void intiView() {
        et_pwd1 = (EditText) view.findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) view.findViewById(R.id.et_pwd2);
        et_pwd3 = (EditText) view.findViewById(R.id.et_pwd3);
        et_pwd4 = (EditText) view.findViewById(R.id.et_pwd4);
        et_pwd5 = (EditText) view.findViewById(R.id.et_pwd5);
        et_pwd6 = (EditText) view.findViewById(R.id.et_pwd6);

        et_group = new ArrayList<EditText>();
        et_group.add(et_pwd1);
        et_group.add(et_pwd2);
        et_group.add(et_pwd3);
        et_group.add(et_pwd4);
        et_group.add(et_pwd5);
        et_group.add(et_pwd6);
        // Sets the starting cursor, which is box 0 when the layout's boxes start empty.
        testcursorPosition();
    }

    /**
     * 设置et是否可以联动并当前输入光标
     */
    public void testcursorPosition() {
        // Re-enables touch focus on every box so the old cursor box can give way before
        // setEditViewEnable narrows focus again.
        cursorPosition = 0;
        for (EditText editView : et_group) {
            editView.setFocusableInTouchMode(true);
        }

        // Counts filled boxes from the left and stops at the first empty one, so cursorPosition
        // becomes the index of that box.
        for (EditText et : et_group) {
            String str = et.getText().toString();
            if (TextUtils.isEmpty(str)) {
                break;
            } else {
                cursorPosition++;
            }
        }

        // With all six filled there is no empty box, so the cursor stays on the last one.
        if (cursorPosition == 6) {
            cursorPosition = 5;
        }
        if (!isFirstOpen) {
            // After construction this runs on every recount, toggling the soft keyboard with the
            // hide-implicit-only flag.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        EditText et = et_group.get(cursorPosition);
        et.requestFocus();
        // Puts the caret after any "*" so new input is appended.
        et.setSelection(et.getText().toString().length());
        setEditViewEnable();
    }

    /**
     * Leaves touch focus only on the box at cursorPosition, so taps cannot start editing
     * elsewhere.
     */
    public void setEditViewEnable() {
        int i = 0;
        for (EditText et : et_group) {
            if (i != cursorPosition) {
                et.setFocusableInTouchMode(false);
            }
            i++;
        }
    }


    /**
     * 设置输入监听器与只能够焦点回到当前输入框
     */
    public void setListener() {
        for (EditText et : et_group) {
            et.addTextChangedListener(this);
            et.setOnKeyListener(onKeyListener);
            et.setOnClickListener(clickListener);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Handles every box through the one at cursorPosition. Text longer than one character is
        // cut to its first character, and each setText here fires this method again, which is why
        // text equal to "*" is neither stored nor masked.
        EditText et = et_group.get(cursorPosition);
        if (s.length() > 1) {
            CharSequence csq = s.toString().subSequence(0, 1);
            et.setText(csq);
            et.setSelection(csq.length());
        }
        // Trace: typing 7 into empty box 0 stores "7" in password[0] and sets "*"; the nested call
        // stores nothing and moves the cursor to 1.
        if (!TextUtils.isEmpty(et.getText().toString()) && !et.getText().toString().equals("*")) {
            password[cursorPosition] = et.getText().toString();
            et.setText("*");
        }else if(!et.getText().toString().equals("*")){
            password[cursorPosition] = et.getText().toString();
        }
        testcursorPosition();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void openInputMethodManager() {
        // After 300 ms a Timer thread asks the input method to show the keyboard for the first
        // box; it runs once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        HNPassWordView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_pwd1, 0);
            }
        }, 300);
    }
}
