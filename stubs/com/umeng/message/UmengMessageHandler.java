// Stand-in for the Umeng push SDK's UmengMessageHandler; the stand-in PushAgent never calls it, the
// defaults below only give subclasses' super calls something plain to return.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** A plain notification with the message title and text and the app icon. */
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		return new Notification.Builder(context).setContentTitle(msg.title).setContentText(msg.text)
				.setSmallIcon(getSmallIconId(context, msg)).setAutoCancel(true).getNotification();
	}

	/** The app icon as a bitmap (null if it is not a bitmap). */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	/** The app icon. */
	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
