/*
 * Application subclass that, at startup, records itself as a static instance, installs a crash
 * handler, builds a shared thread pool and configures the push agent. The push setup customises
 * how incoming messages are displayed and tracked. It routes custom notification clicks to
 * processClickNotification and broadcasts CALLBACK_RECEIVER_ACTION when registration or
 * unregistration completes. Other code reaches the pool through getInstance().getThreadPool(),
 * which returns null before onCreate has run.
 */
package com.melreno.quote.application;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sh.quote.v2.global.crash.CrashHandler;
import com.melreno.quote.app.R;
import com.melreno.quote.net.HNMyBitmapAsyncTask;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePalApplication;

public class SecuritiesApplication extends LitePalApplication {
	
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	/**
	 * Public and static, so these stay reachable from anywhere once onCreate assigns them. Both
	 * only broadcast CALLBACK_RECEIVER_ACTION.
	 */
	public static IUmengRegisterCallback mRegisterCallback;

	public static IUmengUnregisterCallback mUnregisterCallback;
	
	private PushAgent mPushAgent;

	private static SecuritiesApplication instance;
	
	private final int core_thread_num = 5;
	private final int max_thread_num = 10;
	private final int keep_alive_time = 5*1000;
	private final int block_queue_size = 20;
	/**
	 * Bounded queue for the pool. Once the 5 core threads are busy, new tasks wait here, and extra
	 * threads up to 10 start only after 20 tasks are already queued.
	 */
	private final BlockingQueue<Runnable> blockQueue  = new ArrayBlockingQueue<Runnable>(block_queue_size);
	private ThreadPoolExecutor mThreadPool;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first, so getInstance returns this object to any code run by the later setup
		// steps.
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告(可选)
		crashHandler.sendPreviousReportsToServer();
		init();
		mPushAgent = PushAgent.getInstance(this);
		// 关闭调试模式
		mPushAgent.setDebugMode(false);
		// 此处是完全自定义处理设置
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// The tracking call is posted to the main thread's looper rather than run on the
				// thread that delivered the message.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 对客户端进行统计
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
					}
				});
			}

			/**
			 * 自定义通知栏样式的回调方法
			 * */
			@Override
			public Notification getNotification(Context context,
					UMessage msg) {
				Notification mNotification;
				// builder_id 1 builds a notification from the notification_view layout with the
				// message title, the text and icons from the superclass helpers. Every other id
				// falls back to the superclass's default style.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text, msg.text);
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					
					mNotification = builder.build();
					// 显式设置自定义的RemoteViews
					mNotification.contentView = myNotificationView;
					break;
				default:
					// 其他builder_id使用默认样式
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// Passing an empty url means a click opens the main screen directly, without
				// fetching an image.
				processClickNotification(context, msg.custom, "");
			}
		};
		// 使用自定义的NotificationHandler，来结合友盟统计处理消息通知
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		/**
		 * 注册推送服务的回调
		 * */
		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				Intent intent = new Intent(
						CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};

		mPushAgent.setRegisterCallback(mRegisterCallback);
		
		/**
		 * 反注册推送服务的回调
		 * */
		mUnregisterCallback = new IUmengUnregisterCallback() {			
			@Override
			public void onUnregistered(String registrationId) {				
				Intent intent = new Intent(
						CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}
	
	private void init(){
		if(mThreadPool == null){
			// Keep-alive is 5000 milliseconds, so threads above the core five exit after 5 seconds
			// idle. When all ten threads are busy and 20 tasks are queued, DiscardOldestPolicy
			// drops the oldest queued task to admit the new one.
			mThreadPool = new ThreadPoolExecutor(core_thread_num,
					max_thread_num, keep_alive_time, TimeUnit.MILLISECONDS,
					blockQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	public ThreadPoolExecutor getThreadPool(){
		return mThreadPool;
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// Only a hint to the runtime to collect garbage now.
		System.gc();
	}
	
	public static SecuritiesApplication getInstance()
	{
		return instance;
	}
	
	/**
	 * url must be non-null because it is compared with equals. An empty string means there is no
	 * image to fetch.
	 */
	private void processClickNotification(final Context context, final String content, String url) {
		// When the app is in the background, the main activity is started with the message
		// content. Otherwise the package's launch intent is used with RESET_TASK_IF_NEEDED.
		// FLAG_ACTIVITY_NEW_TASK is set in every branch because the context here need not be an
		// Activity.
		if (HNActivityUtil.isBackground(getApplicationContext())) {
			if (url.equals("")) {
				Intent intentClick = new Intent(context, HNMainActivity.class);
				intentClick.putExtra("content", content);
				intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentClick);
			}
			else {
				// A non-empty url is first downloaded as image bytes and passed as the "bitmap"
				// extra. If the download fails, only a log line is written and no screen opens.
				new HNMyBitmapAsyncTask(new HNMyBitmapAsyncTask.OnGetBitmapResult() {
					@Override
					public void onSuccess(byte[] bitmap) {
						Intent intentClick = new Intent(context, HNMainActivity.class);
						intentClick.putExtra("content", content);
						intentClick.putExtra("bitmap", bitmap);
						intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentClick);
					}
					@Override
					public void onFailure() {
						LogUtil.d("图片加载失败");
					}
				}).execute(url);
				
			}
		}
		else {
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.melreno.quote.app");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			context.startActivity(launchIntent);
		}
	}
	
}
