/*
 * Runs real-name verification: the user enters a name and an ID number, uploads photos of both
 * sides of the ID card, then confirms a submission that cannot be changed later. auth_type ties
 * the flow together: tapping either card image sets it, and it then picks the camera file name,
 * the auth_type sent with the upload, which tip icon appears and which image view shows the photo.
 * Photos come back through onActivityResult and are uploaded at once by uploadImg, and confirm
 * posts the name and ID and closes the screen on success. With isFromSet false, a skip action
 * leads on to gesture setup.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNUploadImgTask;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.setting.HNSetGestureActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNInPutPhoneNumView;
import com.melreno.quote.ui.view.HNUpLoadPicView;
import com.melreno.quote.util.HNIdCardUtil;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 实名认证Activity
 */
public class HNAuthenticateActivity extends HNBaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_uname;
	EditText et_uname; // 用户名
	HNInPutPhoneNumView view_idcard; // 身份证

	private ImageView img_authentic_idcard_positive;// 上传身份证正面
	private ImageView img_authentic_idcard_negative;// 上传身份证反面
	ImageView img_uname_tip;// 验证图标
	private ImageView img_autentic_idcard_positive_tip;
	private ImageView img_autentic_idcard_negative_tip;
	private Button btn_confirm;// 确定
	/**
	 * Request codes; onActivityResult matches the literals 2 and 1, and getCamera starts the
	 * camera with CHOSSE_CAMERA.
	 */
	public static final int CHOSSE_PIC = 1;
	public static final int CHOSSE_CAMERA = 2;
	/**
	 * Card side selectors; the value also becomes the image file name, for example 1.png for the
	 * front and 2.png for the back.
	 */
	public static final int AUTH_TYPE_POSITIVE = 1;
	public static final int AUTH_TYPE_NEGATIVE = 2;
	int auth_type;
	/**
	 * When the extra is missing this defaults to true, which keeps the return button and leaves
	 * the skip action hidden.
	 */
	private boolean isFromSet;
	/**
	 * Reused for every message dialog; each new dialog replaces the reference.
	 */
	private HNCustomDialogView dialog;
	private HNUpLoadPicView upLoadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_authenticate);
		isFromSet = getIntent().getBooleanExtra("isFromSet", true);
		initView();
		setListener();

	}

	private void initView() {
		initTitle();
		et_uname = (EditText) findViewById(R.id.et_uname);
		ll_uname = (LinearLayout) findViewById(R.id.ll_uname);
		img_uname_tip = (ImageView) findViewById(R.id.img_uname_tip);
		img_authentic_idcard_positive = (ImageView) findViewById(R.id.img_authentic_idcard_positive);
		img_authentic_idcard_negative = (ImageView) findViewById(R.id.img_authentic_idcard_negative);
		img_autentic_idcard_positive_tip = (ImageView) findViewById(R.id.img_autentic_idcard_positive_tip);
		img_autentic_idcard_negative_tip = (ImageView) findViewById(R.id.img_autentic_idcard_negative_tip);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		view_idcard = (HNInPutPhoneNumView) findViewById(R.id.view_idcard);
		view_idcard.settype(3);
		view_idcard.setImgGone();
		view_idcard.setHint("身份证号码");
		view_idcard.setEditLeftPadding(25, 0, 0, 0);
		mTvActivityTitle.setText("实名认证");

		// When isFromSet is false, the return button is hidden and the register text becomes a
		// skip action.
		if (!isFromSet) {
			mTvRegister.setVisibility(View.VISIBLE);
			mTvRegister.setText("跳过");
			mLlReturn.setVisibility(View.GONE);
		}
		
		// Picker dialog; only its camera callback is wired here, and it goes to getCamera so the
		// current auth_type ends up in the file name.
		upLoadDialog = new HNUpLoadPicView(1, 2, this);
		upLoadDialog.setTakePicListener(new HNUpLoadPicView.OnTakePicListener() {
			
			@Override
			public void takePic() {
				getCamera();
				
			}
		});
	}

	private void setListener() {
		mTvRegister.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		img_authentic_idcard_positive.setOnClickListener(this);
		img_authentic_idcard_negative.setOnClickListener(this);
		et_uname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus marks the name as empty or filled; this check does not trim, so a
				// name of only spaces gets the filled tip even though onConfirmClick rejects it.
				if (!hasFocus) {
					ll_uname.setBackgroundResource(R.drawable.hn_et_gray_bg);
					if (et_uname.getText().toString().equals("")) {
						img_uname_tip
								.setImageResource(R.drawable.hn_tip_false);
						img_uname_tip.setVisibility(View.VISIBLE);
					} else {
						img_uname_tip.setImageResource(R.drawable.hn_tip_true);
						img_uname_tip.setVisibility(View.VISIBLE);
					}
				} else {
					img_uname_tip.setVisibility(View.INVISIBLE);
					ll_uname.setBackgroundResource(R.drawable.hn_input_bg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_authentic_idcard_positive:
			// auth_type must be set before the picker opens, because getCamera and
			// onActivityResult read it later.
			auth_type = AUTH_TYPE_POSITIVE;
			upLoadDialog.show();
			break;
		case R.id.img_authentic_idcard_negative:
			auth_type = AUTH_TYPE_NEGATIVE;
			upLoadDialog.show();
			break;
		case R.id.btn_confirm:// 确认
			onConfirmClick();
			break;
		case R.id.tv_register:// 跳过
			// Skip passes isFromSet false to the next screen as well.
			Intent intent = new Intent(this, HNSetGestureActivity.class);
			intent.putExtra("isFromSet", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认事件
	 */
	public void onConfirmClick() {
		// Checks run in order: blank name, then ID format, then a confirmation dialog; only that
		// dialog's affirm button calls confirm.
		if (et_uname.getText().toString().trim().equals("")) {
			dialog = new HNCustomDialogView(this, "认证失败", "用户名不能为空", null, false,
					1);
			dialog.show();
		} else {
			try {
				boolean isIdValidate = HNIdCardUtil.IDCardValidate(view_idcard
						.getPhoneNum());
				if (isIdValidate == false) {
					dialog = new HNCustomDialogView(this, "认证失败", "请输入正确的身份证号",
							null, false, 1);
					dialog.show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String content = "一经提交实名认证，将无法修改实名信息";
			dialog = new HNCustomDialogView(this, "温馨提示", content, null,
					true, 1);
			dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
				@Override
				public void clickAffirmButton() {
					confirm();
					// The screen closes once the server accepts the submission.
				}

			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared on every result, whatever the outcome.
		HNPreferencesUtil.setPref("open_camera", false);
		Bitmap photo = null;

		// The front image view's size is the scaling target for both sides.
		int reqWidth = img_authentic_idcard_positive.getWidth();
		int reqHeight = img_authentic_idcard_positive.getHeight();

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: with storage mounted, the photo is read back from the file that
			// getCamera named; otherwise only the small bitmap in the result extras is available.
			case 2:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					photo = HNImageUtil.getSmallBitmap(HNBaseInfo.sdPath, auth_type + ".png", reqWidth, reqHeight);
					File file = new File(HNBaseInfo.sdPath + auth_type + ".png");
					// The existence check catches a capture that never wrote the file, and shows a
					// toast instead of uploading.
					if(file != null && file.exists()){
						//进行网络请求，上传
						uploadImg(HNBaseInfo.sdPath + auth_type + ".png");
					}else{
						Toast.makeText(getApplicationContext(), "图片已损坏，请重试", 0).show();
					}
					
				} else { // 没有SDcard的情况
					photo = (Bitmap) data.getExtras().get("data");
					photo = HNImageUtil.getSmallBitmap(photo, reqWidth, reqHeight);
					//进行网络请求上传图片
					uploadImg(photo);
				}
				break;
			// Gallery result: the picked content URI is decoded, scaled and uploaded; any
			// exception is printed and the upload is skipped.
			case 1:
				ContentResolver resolver = getContentResolver();
				// 获得图片的URI
				Uri originalUri = data.getData();
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					// 压缩图片
					photo = HNImageUtil.getSmallBitmap(photo, reqWidth,
							reqHeight);
					if (photo != null) {
						uploadImg(photo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			// The preview updates only when a bitmap was produced; the upload runs on its own, and
			// its outcome shows through the tip icons.
			if (auth_type == AUTH_TYPE_POSITIVE && photo != null) {
				img_authentic_idcard_positive.setImageBitmap(photo);
			} else if (auth_type == AUTH_TYPE_NEGATIVE && photo != null) {
				img_authentic_idcard_negative.setImageBitmap(photo);
			}
		}
	}

	/**
	 * Opens the camera; when external storage is mounted it first creates sdPath if needed and
	 * sets EXTRA_OUTPUT to sdPath plus auth_type plus .png, the same path onActivityResult reads.
	 */
	public void getCamera() {

		// 加入拍摄照片自定义保存位置
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 判断sd卡是否存在
			File dirFile = new File(HNBaseInfo.sdPath);
			if (!dirFile.exists()) { // 判断文件目录是否存在
				dirFile.mkdirs();
			}

			File myCaptureFile = new File(HNBaseInfo.sdPath + auth_type + ".png");
			Uri uri = Uri.fromFile(myCaptureFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// When storage is not mounted no output file is set, so the camera returns a small bitmap
		// in the result's data extra, which the no-SD branch reads.
		startActivityForResult(intent, CHOSSE_CAMERA);
	}

	/**
	 * Saves the bitmap under the auth_type file name, then uploads the path built from imgPath and
	 * that name; an IOException while saving skips the upload.
	 */
	public void uploadImg(Bitmap photo) {// 用于打开相册
		try {
			com.melreno.quote.util.HNImageUtil.saveFile(photo, auth_type
					+ ".png");
			uploadImg(HNBaseInfo.imgPath + auth_type + ".png");
		} catch (IOException e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Uploads the image at path with customer_no and auth_type as text fields, using
	 * HNUploadImgTask rather than the JSON task.
	 */
	public void uploadImg(String path) {// 用于将拍摄的照片上传服务器

		
			HNWebServiceParams params = new HNWebServiceParams();
			params.setMicroAgeUrl("rest/authinfo/uploadImage");

			HashMap<String, String> textMap = new HashMap<String, String>();
			textMap.put("customer_no", HNPreferencesUtil.getUserId());
			textMap.put("auth_type", auth_type + "");
			params.textParams = textMap;

			HashMap<String, String> imageMap = new HashMap<String, String>();
			imageMap.put("img", path);
			params.images = imageMap;
			// The tick is shown only when the response code is 0.
			params.listener = new HNWebServiceTask.OnResultListener() {
				@Override
				public void onGetResult(String result) {
					// A null result is ignored and no message is shown.
					if (null != result) {
						JSONObject json = JSONObject.parseObject(result);
						if (json.getIntValue("code") == 0) {
							Toast.makeText(HNAuthenticateActivity.this, "上传完成", 0)
									.show();

							// Any auth_type other than 1 lights the back-side tip.
							if (auth_type == 1) {
								img_autentic_idcard_positive_tip.setVisibility(View.VISIBLE);
							} else {
								img_autentic_idcard_negative_tip.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(HNAuthenticateActivity.this, json.getString("msg"), 0).show();
						}
					}
				}
			};
			new HNUploadImgTask(this).executeProxy(params);
	}

	// 确认修改实名认证用户名、身份证号
	public void confirm() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/realauth");

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("phone", HNPreferencesUtil.getUserId());
		map.put("name", et_uname.getText().toString());
		map.put("idcard", view_idcard.getPhoneNum());

		params.jsonDatas = gson.toJson(map);

		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				if (null != result) {
					JSONObject jsonObj = JSONObject.parseObject(result);

					int code = jsonObj.getIntValue("code");
					// On success the same name and ID are saved to preferences before the screen
					// closes; otherwise the server's msg is shown in a dialog.
					if (code == 0) {
						HNPreferencesUtil.setPref("name", et_uname.getText()
								.toString());
						HNPreferencesUtil.setPref("id_card",
								view_idcard.getPhoneNum());
						finish();
					} else {
						String msg = jsonObj.getString("msg");
						dialog = new HNCustomDialogView(
								HNAuthenticateActivity.this, "认证失败", msg, null,
								false, 1);
						dialog.show();
					}
				}
			}
		};
		new HNWebServiceTask(this).executeProxy(params);
	}
}
