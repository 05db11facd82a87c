/*
 * Shows the user's invite code and lets it be shared. setListener starts a request to
 * /rest/mimic/matching/getInvites with the stored customer number, and the reply fills
 * tx_invitecode. The copy button passes whatever that view currently holds to a share dialog.
 * onResume and onPause report page start and end to Umeng analytics under one page name.
 */
package com.melreno.quote.ui.activity.account.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.account.HNMyFriendActivity;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNShareDialogView;
import com.melreno.quote.util.HNPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HNMyInvitationActivity extends HNBaseActivity {
	TextView tx_invitecode;
	Button btn_copyCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_myinvite);
		initView();
		setListener();
	}

	private void setListener() {
		// The request is asynchronous, so until it returns the share dialog receives the layout's
		// initial text.
		getInviteCode();
		btn_copyCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HNShareDialogView shareDialog = new HNShareDialogView(HNMyInvitationActivity.this, tx_invitecode.getText().toString());
				shareDialog.show();
			}
		});
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("邀请好友");
		// The my-friends button is hidden but still gets a listener that opens HNMyFriendActivity,
		// so making it visible is enough to enable it.
		mTvRegister.setVisibility(View.GONE);
		mTvRegister.setText("我的好友");
		mTvRegister.setTextSize(15);
		tx_invitecode=(TextView)findViewById(R.id.tx_invitecode);
		btn_copyCode=(Button)findViewById(R.id.btn_copyCode);
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HNMyInvitationActivity.this,HNMyFriendActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * 
	 * @Description 获取邀请码
	 */
	private void getInviteCode() {
		HNWebServiceParams params=new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/getInvites");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas= gson.toJson(map);
		params.listener=new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj=JSONObject.parseObject(result);
				int code=jsonObj.getIntValue("code");
				// Any non-zero code shows the server's msg in a dialog and leaves the code text
				// unchanged.
				if(code==0){
					// data is read as a string and parsed a second time as its own JSON object,
					// and invite_code is then taken from that inner object.
					String data=jsonObj.getString("data");
					JSONObject json=JSONObject.parseObject(data);
					String invitd_code=json.getString("invite_code");
					tx_invitecode.setText(invitd_code);
				}else{
					String msg=jsonObj.getString("msg");
					HNCustomDialogView dialog = new HNCustomDialogView(HNMyInvitationActivity.this, "提示", msg, null, false, 1);
					dialog.show();
				}
				
			}
		};
		
		new HNWebServiceTask(this).executeProxy(params);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must use the same name to be paired as one
		// page view.
		MobclickAgent.onPageStart("邀请好友");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请好友");
		MobclickAgent.onPause(this);
	}
}
