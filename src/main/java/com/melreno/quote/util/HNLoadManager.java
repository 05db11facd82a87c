/*
 * Asks the server for the latest Android version, compares it part by part with the installed
 * versionName, and shows an update dialog when the server's version is newer. checkUpdate sends
 * the request, the listener parses the reply with fastjson, and needUpdate decides. With flag 1 an
 * up-to-date result shows a toast; the default 0 stays silent.
 */
package com.melreno.quote.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.view.HNDialogUpdate;

import java.util.HashMap;

/**
 * @Class  : 检测更新
 */
public class HNLoadManager {

	private Context mContext;
	int flag=0;

	public HNLoadManager(Context context) {
		mContext = context;
	}
	public HNLoadManager(Context context,int flag) {
		mContext = context;
		this.flag=flag;
	}
	public void checkUpdate() {
		
		// request
		HNWebServiceParams params = new HNWebServiceParams();
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		params.setNewMicroAgeUrl("/rest/app/version/getLast");
		map.put("platform", "Android");
		params.jsonDatas = gson.toJson(map);
		// response
		params.listener = new HNWebServiceTask.OnResultListener() {

			@Override
			public void onGetResult(String result) {
				
				JSONObject json = JSONObject.parseObject(result);
				int returncode = json.getIntValue("code");
				String message = "";
				if (returncode == 0) {
					JSONObject data = json.getJSONObject("data");
					final String SVnresponsecode = data.getString("version_no");
					String[] s = SVnresponsecode.split("\\.");
					String str = getVersionCode();
					String[] c = str.split("\\.");
					message = data.getString("update_content");
					int ifUpdate = data.getIntValue("is_update");
					// Backslashes are stripped from the download address before it is passed to
					// the dialog.
					String downloadUrl = data.getString("down_address").replace("\\", "");

					//判断是否需要更新
					if(needUpdate(s,c))
					{
						HNDialogUpdate dialog = new HNDialogUpdate(mContext, message, ifUpdate,downloadUrl);
						dialog.show();
					}else if(flag==1)
					{
						Toast.makeText(mContext, "当前已是最新版本！",Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		};
		new HNWebServiceTask(mContext).executeProxy(params);
	}
	/**
	 * 判断当前应用是否需要更新
	 * @param s 服务端版本号
	 * @param c 客户端版本号
	 * @return true 需要更新
	 */
	private boolean needUpdate(String[] s,String[] c)
	{
		boolean flag=false;
		// Walks the server parts in order: the first part lower than the client's stops with
		// false, the first higher one gives true, and missing client parts count as 0. E.g. server
		// 1.2.10 against client 1.2.9 gives true; 1.3 against 1.3.1 gives false. Non-numeric parts
		// throw NumberFormatException.
		for (int i = 0; i < s.length; i++) 
		{
			
			int code1 = Integer.parseInt(s[i]);
			int code2 = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (code1 < code2)
			{
					break;
			} else if (code1 > code2) 
			{
					//版本不一致，需要更新
					flag=true;
					break;
			}
		}
		return flag;
	}
	public String getVersionCode() {
		// Falls back to "0" if the package is not found, which makes any server version above 0
		// count as newer.
		String versionNames = "0";

		PackageInfo pi;
		try {
			pi = mContext.getPackageManager().getPackageInfo(
					"com.melreno.quote.app", 0);
			versionNames = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionNames;
	}
	
	//修改权限
	public static boolean chmodPath(String path){ 
		boolean chmodSuccess=true;	
		try{
			Runtime r=Runtime.getRuntime(); 	    
			// Runs the shell chmod with mode 777 on path; success means exit status 0, and any
			// exception also yields false.
			Process p=r.exec("chmod 777 "+path); 
			int state=p.waitFor(); 
			if(state!=0){   
			chmodSuccess=false;
			} 
		}
		catch(Exception e){   
			e.printStackTrace();
			chmodSuccess=false;
		}
		return chmodSuccess;
	}	

}
