/*
 * Covers the person-info area: avatar upload and display, real-name verification with ID photos,
 * document uploads, address editing and sharing an invite code. No real gallery or camera takes
 * part. pickFromGallery and takePhoto answer the pick or capture intent the activity started, and
 * MediaScanner answers media-store calls. acceptedUploads counts successful uploads from the app's
 * log lines under the melreno tag. Every step that waits on a server reply polls with
 * TestServers.waitFor, and personInfo returns only once the detail reply has shown on screen.
 */
package com.melreno.quote.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melreno.quote.ui.MessagesTest.req;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.account.personinfo.HNAuthenticateActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNIdentifyApplicationActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNModifyaddressActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNMyInvitationActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNPersonInfoActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Personal info, real-name verification, ID documents, address and invitations, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		TestServers.start();
		// the app's own files directory, which the fixed path names on a device
		HNBaseInfo.imgPath = RuntimeEnvironment.getApplication().getFilesDir() + "/img/";
	}

	/** A small PNG in the device's storage, as a gallery would hand it over. */
	static Uri picture() throws Exception {
		// A 40x30 image filled blue. The same pick.png is overwritten on every call, so each pick
		// hands over identical bytes.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Picks the gallery entry of the open HNUpLoadPicView and hands back the picked image as the gallery would. */
	static void pickFromGallery(Activity activity) throws Exception {
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.tv_webupload).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Hands the result back against the very request intent the activity started, with the
		// picture's file URI as data, as onActivityResult would receive it.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
	}

	/** The device's media scanner, as far as a camera's output file needs it: a scanned file keeps its address. */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Every call returns the file URI of the path argument under EXTRA_STREAM, whatever
			// the method name. The other provider methods answer null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the camera entry of the open HNUpLoadPicView; the camera writes its photo where the capture intent asks. */
	static void takePhoto(Activity activity) throws Exception {
		// Registered under MediaStore.AUTHORITY so media-store calls made while handling the photo
		// reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takepic).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acts as the camera: the photo is written to the EXTRA_OUTPUT location and the result
		// intent stays empty, so the app has to read the image from that file.
		Files.copy(new File(picture().getPath()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
	}

	/** How many ID photo uploads the server accepted since the log was cleared. */
	static int acceptedUploads() {
		int accepted = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("melreno")) {
			// A line counts only if it names the uploadImage path and carries code 0000. Logs
			// accumulate, so callers clear ShadowLog before the uploads they count.
			accepted += item.msg.contains("authinfo/uploadImage") && item.msg.contains("\"code\":\"0000\"") ? 1 : 0;
		}
		return accepted;
	}

	static void waitForToast(final String text) throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares with the latest toast only. A toast with the same text left from an
				// earlier step would end the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void avatarFromTheSideMenuIsUploadedAndShownFromTheServer() throws Exception {
		TestServers.loggedInUser("13980000004", "abc123");
		ActivityController<HNMainActivity> main = Robolectric.buildActivity(HNMainActivity.class).setup();
		main.get().findViewById(R.id.iv_head).performClick();
		HNPersonInfoActivity info = TestServers.next(HNPersonInfoActivity.class);
		// Only the first four and last four digits of the phone number are shown.
		assertEquals("1398***0004", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

		info.findViewById(R.id.img_potrait).performClick();
		pickFromGallery(info);
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop step returns its bitmap in the data extra, here a 20x20 red square rather than
		// the picked picture.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("上传完成");
		final String url = HNPreferencesUtil.getPref("image_url");
		// The address is built on the hn.server system property and is named after the phone
		// number followed by an underscore and a suffix.
		assertTrue(url, url.startsWith(System.getProperty("hn.server") + "/caopanjia/images/13980000004_"));

		// back on the main screen the avatar is shown from that address, which serves the uploaded picture
		main.pause().resume();
		assertEquals(url, main.get().findViewById(R.id.iv_head).getTag());
		InputStream served = HNImageUtil.getInstance().getImageStream(url);
		// Compares the served bytes with the PNG saved under imgPath for this phone, so the server
		// must return exactly the saved picture.
		assertArrayEquals(Files.readAllBytes(new File(HNBaseInfo.imgPath, "13980000004.png").toPath()), readAll(served));

		// person info shows it too, and real-name verification opens from there
		main.get().findViewById(R.id.iv_head).performClick();
		final HNPersonInfoActivity again = TestServers.next(HNPersonInfoActivity.class);
		assertEquals(url, again.findViewById(R.id.img_potrait).getTag());
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The test treats a click listener on tv_TruthName as the sign that the detail
				// reply has arrived; a click made earlier may do nothing.
				return again.findViewById(R.id.tv_TruthName).hasOnClickListeners();
			}
		});
		again.findViewById(R.id.tv_TruthName).performClick();
		TestServers.next(HNAuthenticateActivity.class);
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; each chunk of n bytes is
		// appended in order.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void affirm() {
		((HNCustomDialogView) ShadowDialog.getLatestDialog()).btn_cusdialog_affirm.performClick();
	}

	/** The text of the HNCustomDialogView shown last, or null while another dialog (e.g. progress) is on top. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Checking isShowing as well makes a dismissed custom dialog count as none.
		return d instanceof HNCustomDialogView && d.isShowing()
				? ((TextView) d.findViewById(R.id.tv_cusdialog_content)).getText().toString() : null;
	}

	/** The person-info screen once its /customer/detail reply has arrived. */
	static ActivityController<HNPersonInfoActivity> personInfo() throws Exception {
		final ActivityController<HNPersonInfoActivity> c = Robolectric.buildActivity(HNPersonInfoActivity.class).setup();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Either a click listener on tv_TruthName or littleDingle no longer being shown
				// ends the wait. These are the two outcomes the test accepts for a loaded detail
				// reply.
				return c.get().findViewById(R.id.tv_TruthName).hasOnClickListeners()
						|| !c.get().findViewById(R.id.littleDingle).isShown();
			}
		});
		return c;
	}

	static void fillIdentity(HNAuthenticateActivity auth, String name, String id) {
		((EditText) auth.findViewById(R.id.et_uname)).setText(name);
		((EditText) auth.findViewById(R.id.view_idcard).findViewById(R.id.et_phonenum)).setText(id);
		auth.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void realNameWithBothIdPhotosShowsOnPersonInfo() throws Exception {
		TestServers.loggedInUser("13980000005", "abc123");
		ActivityController<HNPersonInfoActivity> info = personInfo();
		info.get().findViewById(R.id.tv_TruthName).performClick();
		final HNAuthenticateActivity auth = TestServers.next(HNAuthenticateActivity.class);
		// the back side first, by camera, on a device with storage; then the front side from the album
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[][] sides = { { R.id.img_authentic_idcard_negative, R.id.img_autentic_idcard_negative_tip },
				{ R.id.img_authentic_idcard_positive, R.id.img_autentic_idcard_positive_tip } };
		ShadowLog.clear();
		for (final int[] side : sides) {
			auth.findViewById(side[0]).performClick();
			// Comparing by reference with the first row picks the camera for the back side and the
			// album for the front side.
			if (side == sides[0]) {
				takePhoto(auth);
			} else {
				pickFromGallery(auth);
			}
			TestServers.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The side's tip view becoming visible is the signal that its upload finished.
					return auth.findViewById(side[1]).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
		}
		// Exactly two accepted uploads since the log was cleared, one per side.
		assertEquals(2, acceptedUploads());
		fillIdentity(auth, "张三", "11010519491231002X");
		// Before anything is sent, a confirmation dialog warns that the real-name data cannot be
		// changed afterwards; affirm then submits.
		assertEquals("一经提交实名认证，将无法修改实名信息", dialogText());
		affirm();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The stored name preference is the signal that the server accepted the
				// verification.
				return "张三".equals(HNPreferencesUtil.getPref("name"));
			}
		});
		assertTrue(auth.isFinishing());
		// The resumed person-info screen is expected to show the new name, with the prefix given
		// in the assertion.
		final TextView name = (TextView) info.pause().resume().get().findViewById(R.id.tv_TruthName);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("真实姓名： 张三");
			}
		});
	}

	@Test
	public void identityRefusalsKeepTheScreenOpen() throws Exception {
		TestServers.loggedInUser("13980000006", "abc123");
		HNAuthenticateActivity auth = Robolectric.buildActivity(HNAuthenticateActivity.class).setup().get();
		// A name of a single space is expected to be refused as empty.
		fillIdentity(auth, " ", "11010519491231002X");
		assertEquals("用户名不能为空", dialogText());
		// Each bad number differs from the accepted one in a single way: the last character is 1
		// instead of X, the month is 13, the first two digits are 99, or it stops after 13
		// characters.
		for (String bad : new String[] { "110105194912310021", "11010519491331002X", "99010519491231002X", "1101051949123" }) {
			fillIdentity(auth, "张三", bad);
			assertEquals(bad, "请输入正确的身份证号", dialogText());
		}
		// verified meanwhile elsewhere: the server refuses, and the screen stays to show why
		Map<String, String> done = new HashMap<String, String>();
		done.put("phone", "13980000006");
		done.put("name", "李四");
		done.put("idcard", "11010519491231002X");
		// Verifies the same user directly on the server under another name, so the app's later
		// submission meets an account that is already verified.
		TestServers.post("/rest/customer/realauth", done);
		fillIdentity(auth, "张三", "11010519491231002X");
		// The local checks pass, so the confirmation dialog appears and affirm sends the request.
		affirm();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您已完成实名认证".equals(dialogText());
			}
		});
		assertFalse(auth.isFinishing());
	}

	@Test
	public void idDocumentsFrontBackAndHandHeldAreUploaded() throws Exception {
		TestServers.loggedInUser("13980000007", "abc123");
		ActivityController<HNPersonInfoActivity> info = personInfo();
		info.get().findViewById(R.id.tv_identifyapplication).performClick();
		HNIdentifyApplicationActivity docs = TestServers.next(HNIdentifyApplicationActivity.class);
		ShadowLog.clear();
		for (int button : new int[] { R.id.btn_idcardfront, R.id.btn_idcardverso, R.id.btn_idcardfaceandfront }) {
			// All three uploads show the same toast text, so clearing toasts first keeps the
			// previous one from ending the next wait early.
			ShadowToast.reset();
			docs.findViewById(button).performClick();
			pickFromGallery(docs);
			waitForToast("上传完成了");
		}
		// One accepted upload per document.
		assertEquals(3, acceptedUploads());
	}

	@Test
	public void addressIsSavedAndShownOnReturn() throws Exception {
		TestServers.loggedInUser("13980000008", "abc123");
		ActivityController<HNPersonInfoActivity> info = personInfo();
		info.get().findViewById(R.id.tv_modifyaddress).performClick();
		HNModifyaddressActivity edit = TestServers.next(HNModifyaddressActivity.class);
		EditText field = (EditText) edit.findViewById(R.id.mEtModifyAddress);
		// The field starts empty for this user, who has never saved an address.
		assertEquals("", field.getText().toString());
		edit.findViewById(R.id.tv_register).performClick();
		// Empty input is refused at once: the dialog text is read without any wait.
		assertEquals("地址不能为空", dialogText());
		field.setText("北京市海淀区中关村大街1号");
		edit.findViewById(R.id.tv_register).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(dialogText());
			}
		});
		affirm();
		// Affirming the success dialog closes the edit screen.
		assertTrue(edit.isFinishing());

		info.pause().resume();
		final HNPersonInfoActivity back = info.get();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Clicks again on every poll and reads the address extra of the intent that click
				// starts. The check therefore repeats until the resumed screen passes the saved
				// address on.
				back.findViewById(R.id.tv_modifyaddress).performClick();
				Intent next = shadowOf(back).getNextStartedActivity();
				return "北京市海淀区中关村大街1号".equals(next.getStringExtra("address"));
			}
		});
	}

	@Test
	public void inviteCodeIsSharedWithItsLink() throws Exception {
		String phone = "13980000009";
		TestServers.loggedInUser(phone, "abc123");
		HNMainActivity main = Robolectric.buildActivity(HNMainActivity.class).setup().get();
		main.findViewById(R.id.ll_my_friend).performClick();
		HNMyInvitationActivity invite = TestServers.next(HNMyInvitationActivity.class);
		// Reads the expected code from the server directly, so the screen can be compared with it.
		final String code = TestServers.post("/rest/mimic/matching/getInvites", req("customer_no", phone))
				.getJSONObject("data").getString("invite_code");
		final TextView shown = (TextView) invite.findViewById(R.id.tx_invitecode);
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getText().toString().equals(code);
			}
		});
		invite.findViewById(R.id.btn_copyCode).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_wx).performClick();
		// Without the package installed, the share is refused with an alert offering a download.
		assertEquals("您还没安装微信,是否去下载安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Once a package named com.tencent.mm is installed, the same button is expected to share
		// instead.
		shadowOf(invite.getPackageManager()).installPackage(wechat);
		ShadowLog.clear();
		// The link carries the code Base64-encoded from its UTF-8 bytes; for example, a code AB
		// becomes ic=QUI=.
		String link = "http://m.quote.example/hn.html?ic=" + Base64.getEncoder().encodeToString(code.getBytes("UTF-8"));
		sheet.findViewById(R.id.btn_wx).performClick();
		sheet.findViewById(R.id.btn_wx_friends).performClick();
		// Scene 0 and scene 1 are logged in click order, for btn_wx and then btn_wx_friends.
		assertEquals("sendReq scene=0 " + link, ShadowLog.getLogsForTag("WXAPI").get(0).msg);
		assertEquals("sendReq scene=1 " + link, ShadowLog.getLogsForTag("WXAPI").get(1).msg);
		sheet.findViewById(R.id.btn_qqfriend).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		sheet.findViewById(R.id.btn_qq).performClick();
		// The Tencent tag is expected to hold the QQ share first and the Qzone share second.
		assertEquals("shareToQQ " + link, ShadowLog.getLogsForTag("Tencent").get(0).msg);
		assertEquals("shareToQzone " + link, ShadowLog.getLogsForTag("Tencent").get(1).msg);
		sheet.findViewById(R.id.btn_weibo).performClick();
		// Only the start of the posted text is checked, after the SINA platform name.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.startsWith("postShare SINA 一款你必酷爱"));
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
	}
}
