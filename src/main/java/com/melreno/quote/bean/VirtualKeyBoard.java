/*
 * Drives an on-screen keyboard built from views already in a layout, in either a numeric layout
 * (type "shuzi") or a letter layout. The constructor picks the id array and the '|'-separated key
 * labels from string resources. It tags each key view with its index and attaches one shared click
 * listener, then resetShift forces the letters to lower case. setUp must then supply the EditText
 * and the KeyboardBase before any key is pressed, because the listener edits that field and calls
 * back the activity to hide, switch layout or search. Key indices double as tags, so the switch
 * cases depend on the order of the id arrays.
 */
package com.melreno.quote.bean;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.KeyboardBase;
import com.melreno.quote.ui.fragment.custom.AllCapsTransformationMethodCompat;
import com.melreno.quote.ui.fragment.custom.MyButton;
import com.melreno.quote.ui.fragment.custom.MyScrollView;
import com.melreno.quote.util.LogUtil;

public class VirtualKeyBoard {



	private static int inputTime=1000;
	private  View m_context=null;
	private Resources localResources =null;
	/**
	 * Any value other than "shuzi" selects the letter layout; initData and the click listener both
	 * test this string.
	 */
	private String kbtype= "shuzi";
	private int state;
	private String keyBoardType;//键盘类型
	private KeyboardBase activity; //选择的Activity
	
	public VirtualKeyBoard(View view,String KeyBoardType,String type,TextView textView){
		this.m_context=view;
		localResources =view.getResources();
		this.kbtype=type;//键盘类型
		// Set before initData because initButtons hands this view to every text key and to the
		// scroll view.
		this.mTextDialog=textView;
		initData(KeyBoardType);
		// Runs after initData since it walks btns and btnid2, which initData fills.
		resetShift();
		
	}
	/**
	 * 数字键盘
	 * 按键id
	 */
	private int[] btnid3 = {R.id.keybtn600, R.id.keybtn1, R.id.keybtn2,R.id.keybtn3, R.id.keybtndel, 
			R.id.keybtn601, R.id.keybtn4, R.id.keybtn5,R.id.keybtn6, R.id.keybtnhide, 
			R.id.keybtn000,R.id.keybtn7, R.id.keybtn8, R.id.keybtn9, R.id.keybtnempty,
			R.id.keybtn002, R.id.keybtnabc,R.id.keybtn0, R.id.keybtnsearch, R.id.keybtn300};

	
	/**
	 * Points at btnid3 or btnid4; myTextAllCaps and resetShift index it in step with btns, so both
	 * must describe the same layout.
	 */
	private int[] btnid2;//按键id
	private String tempStr;//临时保存string数组资源
	private	MyButton[] btns;//按键数组
	private String[] btntitle;//按键上的名称
	
	
	/**
	 * 英文键盘
	 * 按键id
	 */
	private  int[] btnid4= {
			R.id.keybtnq_en, R.id.keybtnw_en, R.id.keybtne_en,R.id.keybtnr_en, R.id.keybtnt_en,
			R.id.keybtny_en, R.id.keybtnu_en, R.id.keybtni_en, R.id.keybtno_en, R.id.keybtnp_en,
			R.id.keybtna_en, R.id.keybtns_en,R.id.keybtnd_en, R.id.keybtnf_en,R.id.keybtng_en,
			R.id.keybtnh_en, R.id.keybtnj_en, R.id.keybtnk_en,R.id.keybtnl_en, R.id.keybtnshift_en,
			R.id.keybtnz_en, R.id.keybtnx_en, R.id.keybtnc_en,R.id.keybtnv_en, R.id.keybtnb_en,
			R.id.keybtnn_en, R.id.keybtnm_en, R.id.keybtndel_en,R.id.keybtn123_en, R.id.keybtnspace_en,R.id.keybtnsearch_en
			};
			
	private EditText edittext;
	private long stexttime=0;
	
	//按键点击事件
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the key's index in btnid2; for example, in the numeric layout tag 9 is
			// keybtnhide, 18 keybtnsearch, 14 keybtnempty, 4 keybtndel and 16 keybtnabc.
			int tag=(Integer)v.getTag();
			if(kbtype.equals("shuzi")){
			switch (tag) {
			case 9:
				//隐藏键盘
				activity.onHideKeyBoard();
				break;
			case 18:
				search();
				break;

			case 14:
				//清空输入框
				edittext.setText("");
				break;
			case 4:
				delEditText();	
				break;
			case 16://切换英文按键
				activity.changeKeyBoard(kbtype);
				break;
			
				default:
					// Text keys insert their current label at the cursor, so a case toggle changes
					// what is typed.
					Button currentBtn = btns[tag];
					updateEditText(currentBtn.getText().toString(),tag);
					break;
				}
			}else
			{
				switch (tag) {
				// In the letter layout 29 is the space key, 28 keybtn123_en, 27 delete, 30 search
				// and 19 shift, matching their positions in btnid4.
				case 29://空格
					updateEditText(" ",29);
					break;
				case 28://返回数字键盘
					activity.changeKeyBoard(kbtype);
					break;
				case 27://退格
					delEditText();
					break;
				case 30://搜索
					search();
					break;
				case 19://大小写切换
					myTextAllCaps();
					break;
				default:
					Button currentBtn = btns[tag];
					updateEditText(currentBtn.getText().toString(),tag);
					break;
				}
			}
			
		}
	};
	
	
	
	private void initData(String KeyBoardType){
		keyBoardType=KeyBoardType;
		if(kbtype.equals("shuzi"))
		{
			btnid2=btnid3;
			tempStr = localResources.getText(R.string.keyboard_num_text, "").toString();
		}else{
			btnid2=btnid4;
			tempStr = localResources.getText(R.string.keyboard_eng_text, "").toString();
		}
		// Labels are split on '|', and their count, not the id array length, sets how many keys
		// are wired.
		btntitle =tempStr.split("\\|");
		
		initButtons(btntitle.length,btnid2);//初始化按键
	}
	
	/**
	 * 初始化按键
	 * @param keyNums 按键数量
	 * @param btn 按键id
	 */
	private void initButtons(int keyNums,int[]btn){
		btns = new MyButton[keyNums];

		// Keys that are ImageButtons get a tag and listener here and leave their btns slot null;
		// other keys are cast to MyButton and labelled.
		for(int i = 0; i<btns.length; i++){
			View view = m_context.findViewById(btn[i]);
			if(view instanceof ImageButton){
				ImageButton imageButton = (ImageButton)view;
				imageButton.setTag(Integer.valueOf(i));
				imageButton.setOnClickListener(onClickListener);
			}else{
				btns[i]=(MyButton) view;
				addButtonText(btns[i],btntitle[i],i);
			}
		}
		
		// Expects a MyScrollView with id scrolview in the same view tree.
		MyScrollView myScrollView = (MyScrollView)m_context.findViewById(R.id.scrolview);
		myScrollView.setTextView(mTextDialog);
		
	}

	private TextView mTextDialog;

	
	/**
	 * 给按键添加文字
	 * @param btn
	 * @param str
	 * @param tag
	 */
	private MyButton button;
	private void addButtonText(MyButton btn,String str,int tag){
		if(btn!=null)
		{
			button=btn;
			button.setTag(Integer.valueOf(tag));
			button.setTextView(mTextDialog);
			button.setText(str);
			button.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 键盘大小写
	 */
	private void myTextAllCaps() {
		// Flips every single-character label between upper and lower case; longer labels stay as
		// they are.
		for(int i=0;i<btns.length;i++)
		{
			View view = m_context.findViewById(btnid2[i]);
			if(view instanceof ImageButton){
				if(btnid2[i]==R.id.keybtnshift_en)
				{
					// Shift sits at index 19 and z at 20, so z is read before its own toggle: an
					// upper-case z means letters are about to become lower, so shift gets the
					// normal shape, otherwise the pressed shape.
					String StrName1=btns[i+1].getText().toString();//获取shift后面的z键
					if(Character.isUpperCase(StrName1.charAt(0)))
					{
						//切换为小写
						((ImageButton)m_context.findViewById(btnid2[i])).setBackgroundResource(R.drawable.keyboard_button_shape);
					}else if(!Character.isUpperCase(StrName1.charAt(0))){
						//切换为大写
						((ImageButton)m_context.findViewById(btnid2[i])).setBackgroundResource(R.drawable.keyboard_button_pressed_shape);
					}
				}
			}else{
				btns[i]=(MyButton) view;
				String StrMyAls=btns[i].getText().toString();
				if(StrMyAls!=null&&StrMyAls.length()==1)
				{
					if(Character.isUpperCase(StrMyAls.charAt(0)))
					{
						// allCaps is changed together with the text so the shown case matches the
						// stored label.
						setMyAllCaps(btns[i],false);
						btns[i].setText(StrMyAls.toLowerCase());
					}
					else if(!Character.isUpperCase(StrMyAls.charAt(0))){
						setMyAllCaps(btns[i],true);
						btns[i].setText(StrMyAls.toUpperCase());
					}

				}
			}
		}
	}
	
	/**
	 * 设置为小写
	 */
	public void resetShift() {
		// Sets every text key to lower case and shift to its normal shape, whatever the current
		// state; in the numeric layout no id matches keybtnshift_en.
		for(int i=0;i<btns.length;i++)
		{
			View view = m_context.findViewById(btnid2[i]);
			if(view instanceof ImageButton){
				if(btnid2[i]==R.id.keybtnshift_en)
				{
					String StrName1=btns[i+1].getText().toString();//获取shift后面的z键
					((ImageButton)m_context.findViewById(btnid2[i])).setBackgroundResource(R.drawable.keyboard_button_shape);
				}
			}else{
				btns[i]=(MyButton) view;
				String StrMyAls=btns[i].getText().toString();
				setMyAllCaps(btns[i],false);
				btns[i].setText(StrMyAls.toLowerCase());
			}
		}
	}
	@SuppressLint("NewApi")
	public static void setMyAllCaps(Button textView, boolean allCaps) {
		// setAllCaps needs API 14; older releases get the same effect through a transformation
		// method, and null removes it.
		if (Build.VERSION.SDK_INT >= 14) {
			textView.setAllCaps(allCaps);
		} else {
			textView.setTransformationMethod(allCaps ? AllCapsTransformationMethodCompat.getInstance(): null);
		}
	}

	private void updateEditText(String text, int index){

		// Inserts the text at the selection start and rebuilds the field; both branches below do
		// the same. Example: "60" with cursor 1 and key "0" gives "600" with cursor 2.
		StringBuffer sb = new StringBuffer();
		Editable etext;
		if("".equals(keyBoardType)){
	        sb.append(edittext.getText());//	得到输入框的内容
	        int selectLen = edittext.getSelectionStart();//	得到光标位置
			sb.insert(selectLen, text);//插入按键内容
			edittext.setText(sb.toString());
			etext = edittext.getText();	
			// setText moves the cursor, so it is put back just after the inserted text, capped at
			// the field length.
			Selection.setSelection(etext, ((text.length() + selectLen) >= edittext.length() ? edittext.length(): (selectLen + text.length())));

		}else{
			sb.append(edittext.getText());//得到输入框的内容
	        int selectLen = edittext.getSelectionStart();//得到光标位置
	        sb.insert(selectLen, text);//插入按键内容
			edittext.setText(sb.toString());
            etext = edittext.getText();		
            Selection.setSelection(etext,  ((text.length() + selectLen) >= edittext.length() ? edittext.length(): (selectLen + text.length())));
		}
	
	}
	
	/**
	 * 删除
	 */
	private void delEditText(){
		Editable etext = edittext.getText();
		// Removes only the character before the selection start, and nothing at position 0.
		// Example: "600" with cursor 3 becomes "60".
		int selectLen = edittext.getSelectionStart();
		if (selectLen > 0) {
			etext.delete(selectLen - 1, selectLen);
		}
	}

	/**
	 * Must be called before any key press; onClick, delEditText, updateEditText and search all use
	 * these two values.
	 */
	public void setUp(EditText edittext,KeyboardBase activity) {
		this.edittext = edittext;
		this.activity=activity;
	}
	public void search() {
		LogUtil.i("99999999999999999999 VirtualKeyBoard search");
		this.activity.search();
	}
	
}
