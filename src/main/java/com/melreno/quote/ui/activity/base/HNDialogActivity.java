/*
 * Shows a centred notification dialog, 90% of the screen width, built from intent extras: an
 * optional image from a "bitmap" byte array, the text from "content", and, when "article_id_extra"
 * is non-empty, a button that opens HNNotifyDetailActivity. onCreate sizes the window, binds the
 * views, fills them, and may open the gesture login screen. Last, it sends a local
 * "panelfragment.refresh_price" broadcast when the "type_extra" extra is "0".
 */
package com.melreno.quote.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.login.HNGestureLoginActivity;
import com.melreno.quote.ui.activity.main.HNNotifyDetailActivity;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

public class HNDialogActivity extends Activity {
	/**
	 * Key for the extra read in onCreate; only the value "0" triggers the price refresh broadcast.
	 */
	public static String TYPE_EXTRA = "type_extra";
	private String type;
	private TextView mTvTitle;
	private TextView mTvHint;
	private TextView mTvContent;
	private Button mBtnClose;
	public Button mBtnAffirm;
	private ImageView mImgShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_nortification);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Width is 90% of the screen width, truncated: a 1080 px wide screen gives (int) 972.0 =
		// 972.
		params.width = (int) (HNScreenUtil.getWidth(this) * 0.9);
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(params);
		// initViews must run before setData, because setData uses the fields it looks up and
		// overrides its defaults (close button hidden, fixed title).
		initViews();
		setData();
		isShowGetsturePwd();
		// 类型为 "0" 时通知价格刷新
		Bundle b = getIntent().getExtras();

		if (b != null) {
			// The "" default means a missing or null extra simply fails the "0" check.
			type = b.getString(TYPE_EXTRA, "");
			if (type.equals("0")) {
				Intent intentPriceRefresh = new Intent("panelfragment.refresh_price");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intentPriceRefresh);
			}
		}
	}

	private void setData() {
		Bundle bundle = getIntent().getExtras();
		// With image bytes, the title is hidden and the decoded image takes its place; without
		// them, the image view is removed from the layout.
		byte[] bis = bundle.getByteArray("bitmap");
		if (bis == null) {
			mImgShow.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			mTvTitle.setVisibility(View.GONE);
			mImgShow.setImageBitmap(bitmap);
		}
		mTvContent.setText(bundle.getString("content"));
		// Both ids default to "", so a missing article id takes the plain close-only branch below.
		final String articleId = bundle.getString("article_id_extra", "");
		final String id = bundle.getString("id_extra", "");
		// With an article id, the affirm button reads "查看" and forwards both ids to the detail
		// screen. The close button, hidden in initViews, is shown so the dialog can still be
		// dismissed without opening the article.
		if (!articleId.equals("")) {
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnAffirm.setText("查看");
			mBtnAffirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HNDialogActivity.this, HNNotifyDetailActivity.class);
					intent.putExtra("article_id_extra", articleId);
					intent.putExtra("id_extra", id);
					startActivity(intent);
					finish();
				}
			});
		} else {
			mBtnAffirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Set in both branches; it only matters when the article branch made the button visible.
		mBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_cusdialog_title);
		mTvHint = (TextView) findViewById(R.id.tv_cusdialog_hint);
		mTvContent = (TextView) findViewById(R.id.tv_cusdialog_content);
		mBtnClose = (Button) findViewById(R.id.btn_cusdialog_close);
		mBtnAffirm = (Button) findViewById(R.id.btn_cusdialog_affirm);
		mImgShow = (ImageView) findViewById(R.id.iv_nortify_img);
		mTvTitle.setText("温馨提示");
		mTvContent.setGravity(Gravity.CENTER);
		mBtnClose.setVisibility(View.GONE);
		mTvHint.setVisibility(View.GONE);
	}

	/**
	 * 从后台切入到前台是否弹出手势密码
	 */
	private void isShowGetsturePwd() {
		// The gesture screen opens only when isBackground reports true and the "is_gesture_use"
		// preference equals the current user id and is non-empty. The empty check stops an empty
		// preference from matching an empty user id. It then sets HNBaseActivity.isActive to true.
		if ((HNActivityUtil.isBackground(this)) && (HNPreferencesUtil.getPref("is_gesture_use").equals(HNPreferencesUtil.getUserId()))
				&& (!HNPreferencesUtil.getPref("is_gesture_use").equals(""))) {
			Intent intent = new Intent(getApplicationContext(), HNGestureLoginActivity.class);
			startActivity(intent);
			HNBaseActivity.isActive = true;
		}
	}

}
