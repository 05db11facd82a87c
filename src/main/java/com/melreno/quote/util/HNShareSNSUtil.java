/*
 * Builds a share link from the code passed to the constructor and sends it with a title, summary
 * and image to QQ, Qzone or WeChat through the Tencent SDKs; it can also post text plus a resource
 * image through the Umeng social service. Each instance holds one link, which shareQQ, shareQQZone
 * and shareWX use; shareSNS is static and does not use it. The Tencent client is a static field
 * shared by all instances and created by whichever QQ share runs first. Results reach the user
 * only as toasts, and login reports success through a callback.
 */
package com.melreno.quote.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.melreno.quote.application.SecuritiesApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class HNShareSNSUtil {
	
	public static String mAppid = "YOUR_QQ_APP_ID";
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String BASE_URL = "http://m.quote.example/hn.html";
	/**
	 * Built once in the constructor, so every QQ, Qzone and WeChat share from this instance points
	 * at the same link.
	 */
	private String url;
	
	/**
	 * Created lazily by the first QQ or Qzone share with that call's activity, then reused by
	 * every instance because it is static.
	 */
	public static Tencent mTencent;
	
	/**
	 * Shared by the QQ and Qzone shares; only a completed share gives feedback, a toast shown
	 * through the application context, while cancel and error pass silently.
	 */
	IUiListener qqShareListener = new IUiListener() {			
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
        
			Toast.makeText(SecuritiesApplication.getInstance(), 
							"分享成功", 
							android.widget.Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(UiError e) {
		}
	};
	
	public HNShareSNSUtil(String code) {
		byte[] codeByte = code.getBytes();
		// Base64.DEFAULT wraps its output and ends it with a newline, so newlines are stripped to
		// keep the value on one line of the query string; for example the code 600000 becomes
		// ic=NjAwMDAw.
		url = BASE_URL+"?"+"ic="+Base64.encodeToString(codeByte, Base64.DEFAULT).replace("\n", "");
		LogUtil.d("url"+url);
	}
	
	/**
	 * Removes the stored authorization for one platform; both callbacks are empty, so the caller
	 * gets no signal of success or failure.
	 */
	public void delOauth(Context mContext,SHARE_MEDIA type) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("火牛操盘家",
				RequestType.SOCIAL);	
		controller.deleteOauth(mContext, type, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int arg0, SocializeEntity arg1) {
				
			}
		});
	}
	
	public interface OnOauthCompleteListener {
		public void onOauthComplete();
	}
	
	/**
	 * Runs the Umeng OAuth flow for the given platform, with shareMsg as the service descriptor;
	 * listener fires only when the returned bundle carries a non-empty uid, otherwise a failure
	 * toast appears. Errors and cancels are ignored, and listener must be non-null for the success
	 * path.
	 */
	public void loginWithThirdparty(final Context mContext, 
			final SHARE_MEDIA type, String shareMsg, final OnOauthCompleteListener listener) {
		
		
		UMSocialService controller = UMServiceFactory.getUMSocialService(
				shareMsg, RequestType.SOCIAL);
		
		controller.doOauthVerify(mContext, type, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				
			}
			
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				
				if(value != null && !TextUtils.isEmpty(value.getString("uid"))){
					listener.onOauthComplete();
				}else {
					Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				
			}
		});
		
		
	}
	
	
	public void shareQQ(Activity act, String shareMsg) {
		if (mTencent==null) {
			// Created with this activity and kept afterwards, so later calls from other activities
			// reuse the first instance.
			mTencent = Tencent.createInstance(mAppid, act);
		}
		Bundle params = new Bundle();
		params.putString("appName", "示例交易通");
		params.putInt("req_type", 1);
		params.putString("title", "示例交易通-口袋里的操盘宝典");
		params.putString("targetUrl", url);
		params.putString("summary", shareMsg);
		params.putString("imageUrl", "http://www.quote.example/ad/144.png");
		mTencent.shareToQQ(act, params, qqShareListener);
	}
	
	public void shareQQZone(Activity act, String shareMsg) {
		if (mTencent==null) {
			mTencent = Tencent.createInstance(mAppid, act);
		}
		Bundle params = new Bundle();
		params.putString("appName", "示例交易通");
		params.putInt("req_type", 1);
		params.putString("title", "示例交易通-口袋里的操盘宝典");
		params.putString("targetUrl", url);
		params.putString("summary", shareMsg);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://www.quote.example/ad/144.png");
		// Qzone takes the image as a list of URLs under the same key, unlike the single string
		// used for QQ.
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(act, params, qqShareListener);
	}
	/**
	 * Decodes the drawable resource shareImg and posts it as PNG bytes with the message text
	 * through Umeng, reporting the start and the result as toasts.
	 */
	public static void shareSNS(final Context context,SHARE_MEDIA platform,String shareUid,String etShareMsg,int shareImg) {
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), shareImg);
		
		final byte[] datas;
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so quality 100 has no effect; the bitmap is recycled once its bytes
			// are copied and must not be touched afterwards.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			datas = baos.toByteArray();
			bitmap.recycle();
		}
		
		UMSocialService controller = UMServiceFactory.getUMSocialService(
				shareUid, RequestType.SOCIAL);
		
		
		UMShareMsg umShareMsg = new UMShareMsg();
		umShareMsg.text = "示例交易通-口袋里的操盘宝典";
		// Null or empty text falls back to the fixed title string.
		if(etShareMsg!=null && !etShareMsg.equals("")) umShareMsg.text = etShareMsg;
		
		umShareMsg.setMediaData(new UMRichMedia(datas, UMediaObject.MediaType.IMAGE));
      
		controller.postShare(context, platform, umShareMsg, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				
				Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				
				// 200 means success; any other code gives a failure toast showing the code, and
				// -101 adds a not-authorized note.
				if (eCode == 200) {
					Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT)
							.show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(context,
							"分享失败[" + eCode + "] " + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * Shares the link as a web page card, to the timeline when isScene is true and to a single
	 * chat otherwise. If WeChat is missing, it offers a dialog that opens the download page and
	 * returns without sending.
	 */
	public void shareWX(final Activity mActivity,String etShareMsg,int shareImg,boolean isScene) {
		
		try {
			// Only checks that WeChat is installed
			mActivity.getPackageManager().getPackageInfo("com.tencent.mm",0);
		} catch (PackageManager.NameNotFoundException e) {
			final String serviceUrl = "http://weixin.qq.com/";
			new AlertDialog.Builder(mActivity).setMessage("您还没安装微信,是否去下载安装?")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
	                  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent viewIntent = new Intent("android.intent.action.VIEW", Uri
								.parse(serviceUrl));
						mActivity.startActivity(viewIntent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			e.printStackTrace();
			return ;
		}
			 
		// The current time in milliseconds serves as the request's transaction id.
		String transaction =String.valueOf(System.currentTimeMillis());
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID,true);
		api.registerApp(APP_ID);
		LogUtil.i("api.isWXAppInstalled="+api.isWXAppInstalled());
		LogUtil.i("api.isWXAppInstalled="+api.isWXAppSupportAPI());

		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
		msg.title = "示例交易通-口袋里的操盘宝典";
		 
		if(etShareMsg!=null && !etShareMsg.equals("")   ){
			// The description is cut to its first 100 characters, so a 130-character message keeps
			// characters 0 to 99; null or empty text becomes the fixed app name.
			if (etShareMsg.length()>100){
	        	 
				etShareMsg = etShareMsg.substring(0, 100);
	        	 
			}
		}else{
			 
			etShareMsg = "示例交易通";
		}
		 
		msg.description = etShareMsg;
		 
		// A failure while building the thumbnail is only printed, so the card is still sent
		// without an image.
		try {
			Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), shareImg);
			// Scaled to 150 by 150 regardless of aspect ratio; the full-size source is recycled
			// right after.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		req.transaction = transaction;  
		req.message = msg;
		if (isScene) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);  
	}
	
}
