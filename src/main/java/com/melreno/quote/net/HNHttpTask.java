/*
 * Base for AsyncTask jobs that produce a String result. It keeps the caller's Context and builds a
 * progress dialog with no title when it is constructed, and it checks connectivity before each
 * launch. Each executeProxy overload tests the network through the application instance. When the
 * network is up the task runs; otherwise the overload returns null and, unless the caller opts
 * out, shows an alert that offers to open system settings. Subclasses supply the background work
 * and decide when the dialog is shown or dismissed.
 */
package com.melreno.quote.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;

import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.ui.view.HNDialogSubClass;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNScreenUtil;

import java.util.concurrent.Executor;

public  abstract class HNHttpTask<Params> extends AsyncTask<Params,Void,String>{
	public Context context;
	public Dialog progress;

	/**
	 * With a null context neither field is set, so progress stays null and showNoNetWork does
	 * nothing; subclasses must null-check both.
	 */
	public HNHttpTask(Context context){
		if (context != null){
			this.context = context;
			progress = initDialog();
		}
	}

	public Dialog initDialog() {
		Dialog dialog = new HNDialogSubClass(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		return dialog;
	}

	public void showNoNetWork(){
		// The alert appears only when a context exists and both helpers report neither a
		// background nor a restricted state.
		if (context != null && !HNActivityUtil.isBackground(context) && !HNScreenUtil.isRestricted(context)){
			new AlertDialog.Builder(context)
					.setIcon(com.ai.android.picker.R.drawable.ic_launcher)
					.setTitle("提示")
					.setMessage("当前无网络")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									Intent intent = new Intent();
									// API levels above 10 open the general settings screen; older
									// levels start the wireless settings activity by class name,
									// the only branch that uses the intent built above.
									if(Build.VERSION.SDK_INT > 10 ){
										context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
									} else {
										intent.setClassName("com.android.settings","com.android.settings.WirelessSettings");
										context.startActivity(intent);
									}
								}
							}
					)
					.setNegativeButton("知道了", null).show();
		}
	}


	/**
	 * Returns null instead of a task when the network check fails, so callers must null-check the
	 * result; on success the task runs on the given executor.
	 */
	public final AsyncTask<Params,Void,String> executeProxy(Executor exec,Params... params){
		AsyncTask<Params, Void, String> task = null;
		boolean check = HNNetUtil.checkNet(SecuritiesApplication.getInstance());
		if(check){
			task = super.executeOnExecutor(exec, params);
		} else {
			showNoNetWork();
		}

		return task;
	}

	/**
	 * Runs on AsyncTask's default executor; otherwise it keeps the same null-on-no-network
	 * contract as the executor overload.
	 */
	public final AsyncTask<Params, Void, String> executeProxy(Params... params) {

		AsyncTask<Params, Void, String> task = null;
		boolean check = HNNetUtil.checkNet(SecuritiesApplication.getInstance());
		if (check) {
			task = super.execute(params);
		} else {
			showNoNetWork();
		}

		return task;
	}

	/**
	 * isCheckNetWork only decides whether the alert is shown; the connectivity check always runs,
	 * and a failed check still returns null.
	 */
	public final AsyncTask<Params, Void, String> executeProxy(boolean isCheckNetWork, Params... params) {

		AsyncTask<Params, Void, String> task = null;
		boolean check = HNNetUtil.checkNet(SecuritiesApplication.getInstance());
		if (check) {
			task = super.execute(params);
		} else {
			if (isCheckNetWork){
				showNoNetWork();
			}
		}

		return task;
	}

}
