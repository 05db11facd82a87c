package com.melreno.quote.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.melreno.quote.TestServers;
import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.view.HNDialogUpdate;
import com.melreno.quote.util.HNLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The update check when the main screen starts, against the version the replacement server holds. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String[] SETTINGS = { "hn.server.version", "hn.server.update", "hn.server.forceUpdate", "hn.server.apk" };
	private final Application app = RuntimeEnvironment.getApplication();
	private File served;

	@Before
	public void setUp() throws Exception {
		TestServers.start();
		TestServers.loggedInUser("13980000010", "abc123");
		served = new File(app.getCacheDir(), "served.apk");
		Files.write(served.toPath(), "PK\u0003\u0004 new version".getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("hn.server.version", "1.2.0");
		System.setProperty("hn.server.update", "修复若干问题|新增消息中心");
		System.setProperty("hn.server.apk", served.getPath());
	}

	@After
	public void tearDown() {
		for (String s : SETTINGS) {
			System.clearProperty(s);
		}
		served.delete();
	}

	private File downloaded() {
		return new File(app.getFilesDir(), "hn/hn.apk");
	}

	private static HNDialogUpdate updateDialog() throws Exception {
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof HNDialogUpdate && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (HNDialogUpdate) ShadowDialog.getLatestDialog();
	}

	@Test
	public void forcedUpdateAtStartCannotBeDismissedAndInstallsTheServedFile() throws Exception {
		System.setProperty("hn.server.forceUpdate", "true");
		// the downloaded archive as the package manager reads it: this app, signed like it
		PackageManager pm = app.getPackageManager();
		Signature sig = new Signature("3082010a0282010100");
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { sig };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { sig };
		shadowOf(pm).setPackageArchiveInfo(downloaded().getAbsolutePath(), archive);

		Robolectric.buildActivity(HNMainActivity.class).setup();
		HNDialogUpdate dialog = updateDialog();
		String notes = ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString();
		assertTrue(notes, notes.contains("修复若干问题") && notes.contains("新增消息中心"));
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.btn_update_now).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(downloaded().getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded().toPath()));
	}

	@Test
	public void onlyANewerVersionIsOfferedAndAnOptionalOneCanBeRefused() throws Exception {
		HNMainActivity main = Robolectric.buildActivity(HNMainActivity.class).setup().get();
		Dialog optional = updateDialog();
		optional.findViewById(R.id.btn_update_cancel).performClick();
		assertFalse(optional.isShowing());

		// the same or an older version: only the manual check (flag 1) says so
		for (String version : new String[] { "1.0.0", "0.9.9" }) {
			System.setProperty("hn.server.version", version);
			ShadowToast.reset();
			new HNLoadManager(main, 1).checkUpdate();
			TestServers.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		System.setProperty("hn.server.version", "1.0.10");
		new HNLoadManager(main).checkUpdate();
		updateDialog().findViewById(R.id.btn_update_now).performClick();

		// an archive not signed like this app is not installed
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& "是否安装？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			}
		});
		assertTrue(downloaded().exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServers.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !downloaded().exists();
			}
		});
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
