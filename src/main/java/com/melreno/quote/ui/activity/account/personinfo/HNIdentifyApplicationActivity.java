/*
 * Lets the user upload one of three identity-card photos, picked by a button, from the gallery or
 * the camera. Each button sets auth_type and shows the HNUpLoadPicView dialog, whose take-picture
 * choice calls getCamera through its listener. onActivityResult turns the result into a Bitmap or
 * a file path and passes it to one of the two uploadImg overloads. Both overloads post
 * customer_no, auth_type and the image to rest/authinfo/uploadImage. auth_type is the shared
 * state: it names the camera file, goes into the request, and is kept in the saved instance state.
 */
package com.melreno.quote.ui.activity.account.personinfo;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNUploadImgTask;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.view.HNUpLoadPicView;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class HNIdentifyApplicationActivity extends HNBaseActivity implements View.OnClickListener{

	private Button btn_idcardfront;
	private Button btn_idcardverso;
	private Button btn_idcardfaceandfront;
	private HNUpLoadPicView upload_dialog;
	/**
	 * Request codes handed to the upload dialog and matched in onActivityResult; CHOSSE_CAMERA is
	 * also used directly by getCamera.
	 */
	private static final int CHOSSE_PIC = 1;
	private static final int CHOSSE_CAMERA = 2;
	/**
	 * Which side is being uploaded, 1, 2 or 3 as set in onClick, and 0 until a button is pressed;
	 * it also forms the file name, so 3 gives 3.png.
	 */
	int auth_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the side chosen before the activity was recreated, for example while the
			// camera app was in front, so the result is read from the same N.png file the camera
			// wrote.
			auth_type = savedInstanceState.getInt("auth_type", auth_type);
		}
		
		setContentView(R.layout.hn_activity_personinfo_identifyapplication);
		initView();
		setListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("auth_type", auth_type);
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("认证");
		btn_idcardfront = (Button)findViewById(R.id.btn_idcardfront);
		btn_idcardverso = (Button)findViewById(R.id.btn_idcardverso);
		btn_idcardfaceandfront = (Button)findViewById(R.id.btn_idcardfaceandfront);
		// The dialog gets both request codes, and its take-picture choice is routed back to
		// getCamera so the output file can be named from auth_type.
		upload_dialog = new HNUpLoadPicView(CHOSSE_PIC, CHOSSE_CAMERA,HNIdentifyApplicationActivity.this);
		upload_dialog.setTakePicListener(new HNUpLoadPicView.OnTakePicListener() {

			@Override
			public void takePic() {
				getCamera();
			}
		});
	}
	
	private void setListener() {
		btn_idcardfront.setOnClickListener(this);
		btn_idcardverso.setOnClickListener(this);
		btn_idcardfaceandfront.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// 1.正面
		// 2.反面
		// 3.手持
		switch (v.getId()) {
		case R.id.btn_idcardfront:
			auth_type=1;
			break;
		case R.id.btn_idcardverso:
			auth_type=2;
			break;
		case R.id.btn_idcardfaceandfront:
			auth_type=3;
			break;
		default:
			break;
		}
		// The dialog is shown for any clicked view, including the default case, where auth_type
		// keeps its last value.
		upload_dialog.show();
	}

	public void getCamera() {

		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定照片保存路径（SD卡），每次拍照后这个图片都会被替换
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// A full-size output file is set only when external storage is mounted; otherwise the
			// camera returns just a small thumbnail in the result's extras, which onActivityResult
			// reads under "data".
			File dirs = new File(HNBaseInfo.sdPath);
			// 文件夹不存在时创建
			if (!dirs.exists()) {
				dirs.mkdirs();
			}
			// With auth_type 2 the photo goes to sdPath + "2.png", replacing any earlier shot of
			// the same side.
			File myCaptureFile = new File(HNBaseInfo.sdPath + auth_type+".png");
			Uri uri = Uri.fromFile(myCaptureFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, CHOSSE_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick falls through, and nothing is uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CHOSSE_PIC:
                	
                    ContentResolver resolver = getContentResolver();
                    // For a gallery result, the picked image's content uri is decoded to a Bitmap;
                    // if decoding fails, the error is printed and nothing is uploaded.
                    Uri originalUri = data.getData();
                    try {
						Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,originalUri);
						if(photo!=null){
							uploadImg(photo);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
                    break;
                // 如果是调用相机拍照时
                case CHOSSE_CAMERA:
                	// This repeats getCamera's storage check to decide where the photo is, so the
                	// two must stay in step: either a file on external storage or a thumbnail
                	// Bitmap in data.
                	if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
						// 拍照前，临时文件在SD卡上的路径
						File f1 = new File(HNBaseInfo.sdPath + auth_type+".png");
						if (f1 != null && f1.exists()) {
							// 上传图片
							uploadImg(HNBaseInfo.sdPath+auth_type+".png");
						}else{
							// 图片不存在提示
							Toast.makeText(getApplicationContext(), "图片已损坏，请重试", Toast.LENGTH_SHORT).show();
						}
					}else{
						 // 通过返回的data获取照片
		                    Bitmap photo = (Bitmap) data.getExtras().get("data");
		                    // 上传图片
		                    uploadImg(photo);
					}
                   break;
            }
        }
	}
	
	public void uploadImg(Bitmap photo){
		try {
			// The Bitmap is first written under auth_type.png, and the request then points at
			// HNBaseInfo.imgPath plus that name, so the upload reads the image from disk rather
			// than from memory.
			HNImageUtil.saveFile(photo, auth_type+".png");
			HNWebServiceParams params = new HNWebServiceParams();
			HashMap<String, String> textMap = new HashMap<String, String>();
			textMap.put("customer_no", HNPreferencesUtil.getUserId());
			textMap.put("auth_type", auth_type+"");
			params.textParams = textMap;
			HashMap<String, String> imageMap = new HashMap<String, String>();
			imageMap.put("img",HNBaseInfo.imgPath+auth_type+".png");
			params.images = imageMap;
			params.setMicroAgeUrl("rest/authinfo/uploadImage");
			params.listener = new HNWebServiceTask.OnResultListener() {
				
				@Override
				public void onGetResult(String result) {
					Toast.makeText(HNIdentifyApplicationActivity.this, "上传完成了", Toast.LENGTH_SHORT).show();
					
				}
			};
			// The task is only started here; the reply arrives later through the listener, which
			// shows a toast whatever the response says.
			new HNUploadImgTask(HNIdentifyApplicationActivity.this).executeProxy(params);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The Bitmap is recycled right after the task starts, even when saving threw, so callers
		// must not use it after this call.
		photo.recycle();
		
	}
	
	/**
	 * Used for camera photos already on disk: it skips the save step and uploads the given path
	 * with the same text fields as the Bitmap overload.
	 */
	public void uploadImg(String path){
		HNWebServiceParams params = new HNWebServiceParams();
		HashMap<String, String> textMap = new HashMap<String, String>();
		textMap.put("customer_no", HNPreferencesUtil.getUserId());
		textMap.put("auth_type", auth_type+"");
		params.textParams = textMap;
		HashMap<String, String> imageMap = new HashMap<String, String>();
		imageMap.put("img", path);
		params.images = imageMap;
		params.setMicroAgeUrl("rest/authinfo/uploadImage");
		params.listener = new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				Toast.makeText(HNIdentifyApplicationActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
			}
		};
		new HNUploadImgTask(HNIdentifyApplicationActivity.this).executeProxy(params);
	}
}
