/*
 * Edits the user's address. The current value arrives in the "address" extra, the keyboard opens
 * on the field, and the title bar's save button sends the new text to
 * /rest/customer/detail/update. The reply's code chooses between a success dialog, whose confirm
 * button closes the screen, and a dialog that shows the server's msg.
 */
package com.melreno.quote.ui.activity.account.personinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HNModifyaddressActivity extends HNBaseActivity {

	private EditText mEtModifyAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_personinfo_modifyaddress);
		initView();
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("修改地址");
		mTvRegister.setText("保存");
		mTvRegister.setVisibility(View.VISIBLE);
		mEtModifyAddress = (EditText)findViewById(R.id.mEtModifyAddress);
		// getExtras() must be non-null, so this screen must be started with at least one extra; a
		// missing "address" key gives an empty field.
		String address=getIntent().getExtras().getString("address","");
		mEtModifyAddress.setText(address);
		// Moves the cursor to the end of the loaded text.
		mEtModifyAddress.setSelection(mEtModifyAddress.getText().toString().length());
		//弹出键盘
		openInputMethodManager(mEtModifyAddress);
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_register:
					// Only a completely empty field is refused with a dialog; any other text,
					// including spaces, goes to save_Name.
					if(mEtModifyAddress.getText().toString().equals("")){
						HNCustomDialogView dialog = new HNCustomDialogView(HNModifyaddressActivity.this, "修改失败", "地址不能为空", null, false, 1);
						dialog.show();
					}else{
						save_Name();
					}
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	public void openInputMethodManager(final EditText e){
		Timer timer = new Timer();
		// The keyboard is requested after a 500 ms delay on the Timer's own thread, so the request
		// comes after the screen has been laid out rather than during onCreate.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) e.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(e,0);
				}
			}, 500 );
	}
	
	private void save_Name() {
		HNWebServiceParams params=new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/detail/update");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", HNPreferencesUtil.getUserId());
		map.put("value", mEtModifyAddress.getText().toString());
		map.put("target", "address");
		// The body is a JSON object with phone (the stored user id), value (the new address) and
		// target fixed to "address".
		params.jsonDatas= gson.toJson(map);
		params.listener=new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject=JSONObject.parseObject(result);
				int code=jsonObject.getIntValue("code");
				// A code of 0 means success; a reply with no code also reads as 0, because
				// getIntValue returns 0 for a missing key.
				if(code==0){
					HNCustomDialogView dialog = new HNCustomDialogView(HNModifyaddressActivity.this, "温馨提示", "修改成功", null, false, 1);
					dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
						
						@Override
						public void clickAffirmButton() {
							finish();
						}
					});
					dialog.show();
				}else{
					String msg=jsonObject.getString("msg");
					HNCustomDialogView dialog = new HNCustomDialogView(HNModifyaddressActivity.this, "修改失败", msg, null, false, 1);
					dialog.show();
				}
			}
		};
		
		new HNWebServiceTask(HNModifyaddressActivity.this).executeProxy(params);
		
	}
}
