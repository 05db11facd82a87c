/*
 * Shows the signed-in user's friend list. onCreate sets the title and binds an adapter to an empty
 * list, then posts the stored user id to the custList service. The result listener clears and
 * refills the same list objects that were handed to the adapter, putting the total count text into
 * mCount and one bean per userList entry into data, and then calls notifyDataSetChanged. A
 * non-zero code shows the server's msg as a toast, and JSON parse failures are only printed.
 */
package com.melreno.quote.ui.activity.account;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNMyFriendAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNMyfriendBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表页面
 */
public class HNMyFriendActivity extends HNBaseActivity {

	private List<HNMyfriendBean> data;
	private ListView lv_myfriend;
	private HNMyFriendAdapter daAdapter;
	/**
	 * Holds at most one entry, the total count as text, and is passed to the adapter with data;
	 * the listener clears it on every reply that has a readable code.
	 */
	private List<String> mCount =new ArrayList<String>();

	private TextView tv_myfriend_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hn_activity_myfriend);

		initView();
		setData();
	}

	private void initView() {
		initTitle();
		
		mTvActivityTitle.setText("我的好友");
		
		data = new ArrayList<HNMyfriendBean>();
		lv_myfriend = (ListView) findViewById(R.id.lv_myfriend);
		// The adapter receives data and mCount here, and the listener later changes exactly these
		// objects instead of assigning new lists.
		daAdapter = new HNMyFriendAdapter(this, data,mCount);
		lv_myfriend.setAdapter(daAdapter);
	}

	private void setData() {
		Iuser();
	}

	private void Iuser() {
		HNWebServiceParams params = new HNWebServiceParams();

		params.setMicroAgeUrl("rest/user/custList");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);

		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code=jsonObject.getInt("code");
					// Cleared before the code check, so a reply with a non-zero code leaves mCount
					// empty.
					mCount.clear();
					if (code==0) {
						JSONObject jObject=jsonObject.getJSONObject("data");
						// Converts the integer count to its decimal text; for example, a count of
						// 5 becomes "5".
						String count=new StringBuilder(String.valueOf(jObject.getInt("count"))).toString();//总数量
						
						mCount.add(count);
						JSONArray jArray = jObject.getJSONArray("userList");
						// An empty userList skips data.clear(), so rows already in the list stay
						// and only the toast appears.
						if (jArray.length() > 0) {
							
							data.clear();
							JSONObject json;
							for (int i = 0; i < jArray.length(); i++) {
								json = jArray.getJSONObject(i);
								
								HNMyfriendBean bean = new HNMyfriendBean();
								bean.time = json.getString("regdate");
								bean.name = json.getString("name");
								bean.money = json.getString("matching_money");
								// Every row gets the same fixed label, whatever the server sent.
								bean.type = "当前配资";						
								data.add(bean);
							}
							daAdapter.notifyDataSetChanged();
						}else {
							Toast.makeText(HNMyFriendActivity.this, "暂无好友!", 1000).show();
						}
					} else {
						String msg = jsonObject.getString("msg");
						Toast.makeText(HNMyFriendActivity.this,msg, 1000).show();
					}
				} catch (JSONException e) {
					// A parse error that occurs after mCount was cleared leaves mCount empty and
					// data unchanged. The adapter is not notified on this path.
					e.printStackTrace();
				}
			}
		};
		HNWebServiceTask task = new HNWebServiceTask(this);
		task.executeProxy(params);
	}

}
