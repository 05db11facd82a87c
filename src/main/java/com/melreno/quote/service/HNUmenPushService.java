/*
 * Handles Umeng push messages. It parses the "body" extra into a UMessage, reports the click, and
 * reads the optional "type", "arctile_id", "column_id" and "url" extras. Types "0" and "2" go to
 * processCustomMessage. When the app is in the foreground, the gesture login screen is not open
 * and the screen is not restricted, that method opens HNDialogActivity directly. Otherwise
 * showNotify posts a system notification that opens HNMainActivity with the same extras. Any
 * parsing failure is caught and printed.
 */
package com.melreno.quote.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ai.android.picker.R;
import com.melreno.quote.ui.activity.base.HNDialogActivity;
import com.melreno.quote.ui.activity.login.HNGestureLoginActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNScreenUtil;
import com.melreno.quote.util.LogUtil;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class HNUmenPushService extends UmengBaseIntentService {

    private static final String TAG = HNUmenPushService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            // The payload is JSON text in the "body" extra; a missing or malformed body throws and
            // lands in the catch below.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg);
            String title = msg.title;
            String text = msg.text;
            Map<String, String> extra = msg.extra;
            // Fields missing from the extras keep these defaults, so a message without a type is
            // handled as type "0".
            String type="0",arctile_id="",column_id="",url="";
            if(extra!=null){
                // Both checks are needed because a key can be present with a null value; in that
                // case the default is kept.
                if (extra.containsKey("type")&&extra.get("type")!=null) {
                    type = extra.get("type");
                }
                if (extra.containsKey("arctile_id")&&extra.get("arctile_id")!=null) {
                    arctile_id = extra.get("arctile_id");
                }
                if (extra.containsKey("column_id")&&extra.get("column_id")!=null) {
                    column_id = extra.get("column_id");
                }
                if (extra.containsKey("url")&&extra.get("url")!=null) {
                    url = extra.get("url");
                }
                LogUtil.i("type=" + type + ",arctile_id=" + arctile_id
                        + ",column_id=" + column_id + ",url=" + url);
            }
            //通知消息	（便签栏消息）
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();
            long when = System.currentTimeMillis();
            notification.icon = R.drawable.ic_launcher;
            notification.tickerText = title;
            notification.when = when;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.defaults = Notification.DEFAULT_ALL;

            Intent iintent = new Intent();
            if(type.equals("0")){//资料
                // Type "0" carries no article or column ids, so empty strings are passed on.
                processCustomMessage(this,title,text,"","",type);
            }else if(type.equals("1")){//分析
                if(column_id.equals("1")){//财经要闻

                }else if(column_id.equals("2")){//股评天下

                }else{

                }
            }else if(type.equals("2")){//直播间
                processCustomMessage(context,title,text,arctile_id,column_id,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processCustomMessage(Context context, String title, String message, String article_id, String id, String type) {
        // All three conditions must hold to show the in-app dialog; otherwise a notification is
        // posted.
        if(!HNActivityUtil.isBackground(getApplicationContext()) && !HNActivityUtil.getAppManager().containActivity(HNGestureLoginActivity.class) && !HNScreenUtil.isRestricted(context))
        {
            Intent intent = new Intent(context, HNDialogActivity.class);
            intent.putExtra("content", message);
            intent.putExtra("article_id_extra", article_id);
            intent.putExtra("id_extra", id);
            intent.putExtra(HNDialogActivity.TYPE_EXTRA, type);
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            showNotify(context, title, message, article_id, id, type);
        }
    }

    // 显示消息到通知栏
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotify(Context context, String title, String message, String article_id, String id, String type)
    {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, HNMainActivity.class);
        intent.putExtra("content", message);
        intent.putExtra("article_id_extra", article_id);
        intent.putExtra("id_extra", id);
        intent.putExtra(HNDialogActivity.TYPE_EXTRA, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
        // opens the main screen with this message's extras.
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification;

        // From API 16 the builder's build() is used; on older releases getNotification() produces
        // the notification.
        if (Build.VERSION.SDK_INT >= 16)
        {
            notification = new Notification.Builder(context).setContentTitle(title).setContentText(message)
                    .setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher).build();
        }
        else
        {
            notification = new Notification.Builder(context).setContentTitle(title).setContentText(message)
                    .setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher).getNotification();
        }

        if (notification != null)
        {
            // Assigns the flags outright rather than adding to them, leaving only auto-cancel so a
            // tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 means each new message replaces the previous notification instead of
            // stacking.
            mNotificationManager.notify(1, notification);
        }
    }
}
