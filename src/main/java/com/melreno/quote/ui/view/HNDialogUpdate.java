/*
 * Shows an update prompt built from a pipe-separated message, and when the user accepts, opens a
 * progress dialog and starts DownloadApkThread, which streams download_url into the app files
 * directory as hn/hn.apk. The thread reports through mHandler, which moves the bar on the main
 * thread and, on completion, calls checkInstall. checkInstall asks for confirmation only for
 * optional updates (update 0) and otherwise calls installApk at once. installApk hands the file to
 * the package installer only when its package name and signer set match the running app, and
 * deletes it otherwise. When update is 1, both dialogs become non-cancelable and the cancel button
 * is hidden.
 */
package com.melreno.quote.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class HNDialogUpdate extends Dialog {
	private TextView tv_update_content;
	private Button btn_update_cancel, btn_update_now;
	private Context context;
	private String content = "";
	private int update;

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private ProgressBar mProgressBar;
	private Dialog mDownloadDialog;
	private String mSavePath;
	/**
	 * Percentage written by the download thread and read by mHandler when a DOWNLOAD message
	 * arrives.
	 */
	private int progress;
	/**
	 * Polled by the download loop after each chunk; the cancel button sets it true, and the
	 * update-now button resets it to false before every new download.
	 */
	private boolean cancelUpdate = false;
	public static final String DEFAULT_URL = "http://www.app-update.example/hn.apk";
	private String download_url = DEFAULT_URL;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this dialog, so the
	 * dialog must be created on the main thread for these progress and toast updates to touch the
	 * UI safely.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgressBar.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				checkInstall();
				break;
			// The download thread posts 100 only when it catches an IOException.
			case 100:
				Toast.makeText(context, "网络中断，请稍后再试", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 安装app 检查
	 */
	private void checkInstall() {
		// 0 means optional, so the user confirms first; any other value installs without asking.
		if (update == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("是否安装？");
			builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					installApk();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
		} else {
			installApk();
		}
	}

	/**
	 * 
	 * @param content
	 * @param update
	 *            1强制更新 0可选更新
	 * @param url 下载的url
	 */
	public HNDialogUpdate(final Context context, String content, int update,
			String url) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
		// url and content must be non-null; an empty url falls back to DEFAULT_URL.
		if(url.equals("")){
			download_url=DEFAULT_URL;
		}else{
		    download_url = url;
		}
		if (!content.equals("")) {
			// The pipe is escaped because split takes a regex; "a|b|c" becomes "a\nb\nc", and
			// trailing empty pieces are dropped, so "a|b|" becomes "a\nb".
			String contents[] = content.split("\\|");
			for (int i = 0; i < contents.length; i++) {
				this.content = this.content + contents[i];
				if (i != contents.length - 1) {
					this.content = this.content + "\n";
				}
			}

		} else {
			this.content = "尊贵的操盘大虾们:\n操盘家有大波新内容来袭 ，赶紧体验一下吧！";
		}
		this.update = update;
	}

	/**
	 * Runs the external chmod and blocks until it exits, so it must not run on the UI thread; it
	 * returns true only for exit code 0, and any exception yields false.
	 */
	public static boolean chmodPath(String path, String mode) {
		boolean issuccess = false;
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
			int result = proc.waitFor();
			if (result == 0) {
				issuccess = true;
			} else {
				issuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			issuccess = false;
		}
		return issuccess;
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();
			// installApk later reads this path, so installing depends on this thread having run
			// first.
			mSavePath = context.getFilesDir().toString() + "/hn";
			URL url;
			try {
				url = new URL(download_url);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(6000);
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File(mSavePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				// 755 on the directory and 644 on the file let other users traverse the directory
				// and read the file.
				chmodPath(file.getAbsolutePath(), "755");
				File apkFile = new File(file, "hn.apk");
				// Deleting and recreating the file makes each download start from an empty file
				// instead of appending to an earlier one.
				apkFile.delete();
				apkFile.createNewFile();
				chmodPath(apkFile.getAbsolutePath(), "644");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);
					// read returns -1 at end of stream, which posts DOWNLOAD_FINISH; leaving
					// through cancelUpdate skips it, so a cancelled download is never installed.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(100);
			}
			// Runs after success, cancellation or failure, so the progress dialog always closes.
			mDownloadDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置参数
		setContentView(R.layout.hn_dialog_update);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// 90% of the width from HNScreenUtil.getWidth; if the screen reports 1080, the dialog is
		// 972 wide.
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		setListener();
		// A forced update can't be dismissed by back, an outside touch or a cancel button.
		if (update == 1) {
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			btn_update_cancel.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		btn_update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_update_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				cancelUpdate = false;
				showDownloadDialog();

			}
		});

	}

	private void initView() {
		tv_update_content = (TextView) findViewById(R.id.tv_update_content);
		btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);
		btn_update_now = (Button) findViewById(R.id.btn_update_now);
		// content goes through Html.fromHtml, so any markup in the server message is rendered, not
		// shown as text.
		tv_update_content.setText(Html.fromHtml(content));
	}

	private void showDownloadDialog() {
		// 构建对话框
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle("下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.hn_softupdate_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		if (update == 0) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 设置取消状态
					cancelUpdate = true;
				}
			});
		}
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		if (update == 1) {
			mDownloadDialog.setCancelable(false);
		}
		// 下载文件
		downloadApk();
	}

	private void downloadApk() {
		// 启动新线程下载软件
		new DownloadApkThread().start();
	}

	private void installApk() {
		File apkfile = new File(mSavePath, "hn.apk");
		if (!apkfile.exists()) {
			return;
		}
		// A mismatched archive is deleted, so the next download starts fresh.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		System.out.println(apkfile.toString());
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * Signer sets are compared as HashSets, so order and duplicates don't matter. An unparseable,
	 * unsigned or differently named archive, or a missing installed package, yields false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
