/*
 * Screen for editing the user's nickname, built on HNBaseActivity's title bar with the right
 * button relabelled as save and the return button as cancel. Saving empty text shows a failure
 * dialog. Otherwise the user id and new name are sent as JSON to rest/user/editName through
 * HNWebServiceTask. The reply's code decides between a success toast (code 0) and a dialog showing
 * its msg.
 */
package com.melreno.quote.ui.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息-->昵称修改
 *
 */
public class HNModifyNickNameDialogView extends HNBaseActivity implements View.OnClickListener{
	
	private EditText et_modifynickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_personinfo_modifyaddress);
		initView();
		setListener();
	}
	
	private void setListener(){
		mTvRegister.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:
			save_Name();
			break;

		default:
			break;
		}
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("修改昵称");
		mTvRegister.setText("保存");
		mTvRegister.setVisibility(View.VISIBLE);
		mTvReturn.setText("取消");
		mTvReturn.setTextSize(20);
		mTvReturn.setGravity(Gravity.CENTER);
		mTvReturn.setBackgroundResource(0);
		et_modifynickname = (EditText) findViewById(R.id.et_modifynickname);
		// Puts the cursor after any text already in the field.
		et_modifynickname.setSelection(et_modifynickname.getText().toString().length());
		et_modifynickname.setFocusable(true);
	}
	
	
	private void save_Name(){
		// Only an exactly empty string is rejected; whitespace-only names are sent.
		if(et_modifynickname.getText().toString().equals("")){
			HNCustomDialogView dialog = new HNCustomDialogView(this, "修改失败", "昵称不能为空", null, false, 1);
			dialog.show();
		}else{
			HNWebServiceParams params = new HNWebServiceParams();
			params.setMicroAgeUrl("rest/user/editName");
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			Map<String, String> map = new HashMap<String, String>();
			map.put("customer_no", HNPreferencesUtil.getUserId());
			map.put("user_name", et_modifynickname.getText().toString());
			params.jsonDatas = gson.toJson(map);
			params.listener = new HNWebServiceTask.OnResultListener(){


				@Override
				public void onGetResult(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A reply without "code" or "msg", or one that is not JSON, throws into
						// the catch below, where it is only printed and the user sees nothing.
						int flag = jsonObject.getInt("code");
						if (flag == 0) {
							// Success only shows a toast; the screen stays open.
							Toast.makeText(HNModifyNickNameDialogView.this, "修改成功", Toast.LENGTH_SHORT).show();
						}else {
							String errorMsg = jsonObject.getString("msg");
							HNCustomDialogView dialog = new HNCustomDialogView(HNModifyNickNameDialogView.this, "修改失败",errorMsg, null, false, 1);
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			};
			HNWebServiceTask task = new HNWebServiceTask(this);
			task.executeProxy(params);
		}
	}

}
