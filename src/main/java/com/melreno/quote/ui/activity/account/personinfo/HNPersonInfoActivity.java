/*
 * Shows the signed-in user's profile: a masked phone number, the portrait, and the real-name and
 * address fields, which are fetched from the server on every resume. Tapping the portrait opens
 * HNUpLoadPicView. Its album or camera result comes back to onActivityResult under ALBUM or
 * CAMERA, goes through startCrop, returns as CROP_PHOTO, and ends in upLoadPortrait. Before the
 * crop screen opens, startCrop sets the open_camera preference and disallowGestruePwd, so that
 * while the crop screen is in front HNBaseActivity.onStop does not clear isActive.
 */
package com.melreno.quote.ui.activity.account.personinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNUpLoadPicView;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 个人资料界面
 */
public class HNPersonInfoActivity extends HNBaseActivity {

	/**
	 * Request codes. ALBUM and CAMERA are handed to the picker dialog and CROP_PHOTO is used by
	 * startCrop; onActivityResult tells the three results apart by these values.
	 */
	private static final int ALBUM = 1;
	private static final int CROP_PHOTO = 2;
	private static final int CAMERA = 3;
	private TextView tv_TruthName;
	private TextView tv_modifyaddress;
	private TextView tv_identifyapplication;
	private ImageView img_potrait;
	private HNUpLoadPicView upload_dialog;
	private ImageView littleDingle;
	private TextView tv_name;
	/**
	 * Filled by the isTruthName callback and null until the first successful detail response
	 * arrives.
	 */
	private String truth_name;
	/**
	 * Set from the detail response's home_address, with a missing value turned into "", and passed
	 * to the address screen as the "address" extra.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_personinfo);
		initView();
		setListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail request runs on every resume, so coming back from the authentication or
		// address screen shows fresh values.
		isTruthName();
	}

	private void setData() {
		setPortrait(img_potrait);
		String phoneNum = HNPreferencesUtil.getUserId();
		// Keeps characters 0-3 and 7-10 and puts "***" over 4-6; for example "13812345678" becomes
		// "1381***5678". The id needs at least 11 characters.
		phoneNum = phoneNum.substring(0, 4) + "***" + phoneNum.substring(7, 11);
		tv_name.setText(phoneNum);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		initTitle();
		mTvActivityTitle.setText("个人信息");
		littleDingle = (ImageView) findViewById(R.id.littleDingle);
		tv_TruthName = (TextView) findViewById(R.id.tv_TruthName);
		tv_modifyaddress = (TextView) findViewById(R.id.tv_modifyaddress);
		tv_identifyapplication = (TextView) findViewById(R.id.tv_identifyapplication);
		img_potrait = (ImageView) findViewById(R.id.img_potrait);
		// The dialog gets the request codes, so its results come back here under ALBUM and CAMERA.
		upload_dialog = new HNUpLoadPicView(ALBUM, CAMERA, this);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// tv_TruthName is not wired here; isTruthName attaches this listener only when the server
		// reports no real name.
		tv_modifyaddress.setOnClickListener(clickListener);
		tv_identifyapplication.setOnClickListener(clickListener);
		img_potrait.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays null for the portrait and real-name cases, which act on their own, so the
			// shared launch at the end is skipped for them.
			Class<?> targetActivity = null;
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.img_potrait:
				upload_dialog.show();
				break;
			case R.id.tv_TruthName:
				startActivity(new Intent(HNPersonInfoActivity.this,
						HNAuthenticateActivity.class));
				break;
			case R.id.tv_modifyaddress:
				intent.putExtra("address", address);
				// 地址修改
				targetActivity = HNModifyaddressActivity.class;
				break;
			case R.id.tv_identifyapplication:
				// 认证申请
				targetActivity = HNIdentifyApplicationActivity.class;
				break;
			default:
				break;
			}
			if (targetActivity != null) {
				intent.setClass(HNPersonInfoActivity.this, targetActivity);
				startActivity(intent);
				overridePendingTransition(R.anim.hn_activity_setting_showright2left, R.anim.hn_activity_setting_showfromright);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clears the flag set in startCrop on every result, including a cancelled one.
		HNPreferencesUtil.setPref("open_camera", false);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ALBUM:
				getContentResolver();
				// 获得图片的uri
				Uri originalUri = data.getData();
				// An album pick is always cropped before upload, and the crop result returns as
				// CROP_PHOTO.
				startCrop(originalUri);// 剪切图片
				break;
			case CROP_PHOTO:
				// 读取相册缩放图片
				Bundle extras = data.getExtras();
				Bitmap new_photo;
				if (extras != null) {
					// 获得缩放后图片
					new_photo = extras.getParcelable("data");
					// 上传新照片
					upLoadPortrait(new_photo);
				}
				// After a successful crop, leaving the app may again clear isActive and so bring
				// up the gesture screen.
				disallowGestruePwd = false;
				break;
			case CAMERA:
				// The camera image is looked for at sdPath + userId + ".png" and is cropped only
				// if that file exists. When external storage is not mounted, a toast is shown
				// instead.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(HNBaseInfo.sdPath
							+ HNPreferencesUtil.getUserId() + ".png");
					if (file != null && file.exists()) {
						startCrop(Uri.fromFile(file));
					}
				} else {
					Toast.makeText(getApplicationContext(), "图片已损坏，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts {"customer_no": userId} to /rest/customer/detail. On code 0 the callback updates the
	 * name and address; any other code shows the server's msg in a dialog.
	 */
	private void isTruthName() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/customer/detail");
		// With HTML escaping disabled, characters such as '<' or '=' in the user id go into the
		// JSON body as they are.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> jsonObejct = new HashMap<String, String>();
		jsonObejct.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(jsonObejct);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				// 检查是否认证
				JSONObject object = JSONObject.parseObject(result);
				int code = object.getIntValue("code");
				if (code == 0) {
					JSONObject data = object.getJSONObject("data");
					truth_name = data.getString("name");
					// A null, empty or literal "null" name counts as not authenticated, and the
					// label then opens HNAuthenticateActivity. Otherwise the name is shown,
					// littleDingle is hidden and the click is removed.
					if (truth_name == null || "".equals(truth_name)
							|| truth_name.equals("null")) {
						tv_TruthName.setOnClickListener(clickListener);
					} else {
						tv_TruthName.setText("真实姓名： " + truth_name);
						littleDingle.setVisibility(View.GONE);
						tv_TruthName.setOnClickListener(null);
					}
					address = data.getString("home_address");
					if (address == null || "".equals(address)) {
						address = "";
					}
				} else {
					String msg = object.getString("msg");
					HNCustomDialogView dialog = new HNCustomDialogView(
							HNPersonInfoActivity.this, "修改失败", msg, null, false,1);
					dialog.show();
				}
			}

		};
		new HNWebServiceTask(this).executeProxy(params);
	}

	/**
	 * Saves the cropped bitmap as userId.png under imgPath, then uploads it as the "img" part with
	 * customer_no as a text field. The portrait view is updated at once, without waiting for the
	 * server reply.
	 */
	private void upLoadPortrait(Bitmap new_photo) {
		try {
			final String userId = HNPreferencesUtil.getUserId();
			HNImageUtil.saveFile(new_photo, HNBaseInfo.imgPath, userId + ".png");
			HNWebServiceParams params = new HNWebServiceParams();
			params.setNewMicroAgeUrl("/rest/customer/upload/headimg");
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("customer_no", userId);
			params.textParams = param;
			HashMap<String, String> image = new HashMap<String, String>();
			image.put("img", HNBaseInfo.imgPath + userId + ".png");
			params.images = image;
			params.listener = new HNWebServiceTask.OnResultListener() {
				@Override
				public void onGetResult(String result) {
					// Set on every response, whether the upload succeeded or not.
					HNBaseInfo.image = HNBaseInfo.url_newMicroage
							+ "images/" + userId + ".jpg";
					JSONObject json = JSONObject.parseObject(result);
					int code = json.getIntValue("code");
					if (code == 0) {
						// setPortrait in HNBaseActivity reads image_url, so later screens show the
						// uploaded image.
						HNPreferencesUtil.setPref("image_url",		json.getJSONObject("data").getString("image"));
						Toast.makeText(HNPersonInfoActivity.this, "上传完成",	Toast.LENGTH_SHORT).show();
					} else {
						String msg = json.getString("msg");
						Toast.makeText(HNPersonInfoActivity.this, msg,	Toast.LENGTH_SHORT).show();
					}
				}
			};
			new HNUploadImgTask(this).executeProxy(params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The rounded image is made before recycle releases the cropped bitmap's pixels; after
		// recycle, new_photo must not be drawn again.
		img_potrait.setImageBitmap(HNImageUtil.toRoundCorner(new_photo, 200));
		new_photo.recycle();

	}

	/**
	 * 获取剪切图片
	 */
	private void startCrop(Uri uri) {
		// onActivityResult clears this flag again as soon as any result arrives.
		HNPreferencesUtil.setPref("open_camera", true);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// A 1:1 aspect ratio and a 200x200 pixel output give a square portrait, and return-data
		// asks for the bitmap to come back in the result intent.
		intent.putExtra("aspectX", 1);// 裁剪后的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PHOTO);
		// Keeps isActive from being cleared when this activity stops behind the crop screen, so
		// coming back does not open the gesture login.
		disallowGestruePwd = true;
	}

}
