/*
 * Shows a full-width bottom dialog offering to take a photo, pick one from the gallery, or cancel.
 * By default the photo choice starts the system camera and the gallery choice starts an image
 * picker, each through the host activity's startActivityForResult, so the result returns to that
 * activity under the matching request code. A listener set through setTakePicListener or
 * setUpLoadListener replaces that default action. Either choice records the open_camera preference
 * and closes the dialog.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.util.HNPreferencesUtil;

import java.io.File;

/**
 * 上传图片对话框
 */
public class HNUpLoadPicView extends Dialog{

	private HNBaseActivity activity;
	private TextView tv_takepic,tv_webupload,tv_cancel;
	private OnTakePicListener takepic_listener;
	private OnUpLoadListener upload_listener;
	/**
	 * requestCode1 tags the gallery pick and requestCode2 tags the camera capture when the host
	 * activity receives the result.
	 */
	private int requestCode1,requestCode2;

	public HNUpLoadPicView(int requestCode1,int requestCode2,Context context) {
		this(context, R.style.SecurityQuitdialog);
		// The context must be an HNBaseActivity or this cast throws ClassCastException; the
		// activity supplies the display size and launches both intents.
		activity = (HNBaseActivity)context;
		this.requestCode1 = requestCode1;
		this.requestCode2 = requestCode2;
	}

	private HNUpLoadPicView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_view_uploadpic);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The factor 1.0 gives the dialog the full display width, e.g. 1080 pixels on a screen
		// 1080 pixels wide.
		p.width = (int) (dm.widthPixels * 1.0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.SecurityQuitdialogAnim);

		// The views exist only after setContentView, so lookups and listener setup must come after
		// it.
		initView();
		setListenter();
	}

	private void initView(){
		tv_takepic = (TextView)findViewById(R.id.tv_takepic);
		tv_webupload = (TextView)findViewById(R.id.tv_webupload);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
	}

	private void setListenter() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_takepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A registered listener takes over entirely, so no camera intent is built in that
				// case.
				if(takepic_listener ==null){
					//调取系统相机照相
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					//判断存储卡是否可用，存储照片文件
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

						File dirFile = new File(HNBaseInfo.sdPath);
						if(!dirFile.exists()){
							dirFile.mkdirs();
						}
						// The file name depends only on the user id, so each capture for the same
						// user overwrites the earlier photo at this path.
						File myCaptureFile = new File(HNBaseInfo.sdPath + HNPreferencesUtil.getUserId()+".png");

						Uri uri = Uri.fromFile(myCaptureFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					}
					// Set on the activity just before leaving it for the camera; the gallery
					// branch does the same.
					activity.disallowGestruePwd = true;
					activity.startActivityForResult(intent, requestCode2);
				}else{
					takepic_listener.takePic();
				}
				// Recorded whether the default action or a custom listener ran.
				HNPreferencesUtil.setPref("open_camera", true);
				dismiss();
			}
		});
		tv_webupload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(upload_listener ==null){
					//打开系统相册
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					activity.disallowGestruePwd = true;
					activity.startActivityForResult(intent, requestCode1);
				}else{
					upload_listener.upLoad();
				}
				HNPreferencesUtil.setPref("open_camera", true);
				dismiss();
			}
		});
	}
	/**
	 * 自定义拍照监听
	 */
	public interface OnTakePicListener{
		void takePic();
	}
	/**
	 * 自定义上传图片监听
	 */
	public interface OnUpLoadListener{
		void upLoad();
	}
	/**
	 * 设置拍照监听
	 * @param listener
	 */
	public void setTakePicListener(OnTakePicListener listener) {
		takepic_listener = listener;
	}
	/**
	 * 设置上传监听
	 * @param listener
	 */
	public void setUpLoadListener(OnUpLoadListener listener) {
		upload_listener = listener;
	}
}
