/*
 * Hosts the app's main screen: a side menu of shortcuts, a four-tab bottom bar, and a single
 * fragment container whose content is swapped on each tab or callback. onCreate builds the views,
 * starts the name and cash lookup and the push-token binding, then shows the home tab. onResume
 * consumes one-shot intent extras, such as push content or a requested tab, and clears them after
 * use. Each tab change first resets every tab to its unselected style and then styles the chosen
 * one. The fragments call back through the implemented listener interfaces to open the trade
 * panel, the detail page or the assets page.
 */
package com.melreno.quote.ui.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.service.HNUmenPushService;
import com.melreno.quote.ui.activity.account.HNSelfSelectStockActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNMyInvitationActivity;
import com.melreno.quote.ui.activity.account.personinfo.HNPersonInfoActivity;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNDialogActivity;
import com.melreno.quote.ui.activity.login.HNGestureLoginActivity;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.setting.HNSetGestureActivity;
import com.melreno.quote.ui.activity.setting.HNSettingActivity;
import com.melreno.quote.ui.activity.simulate.HNTradeSimulationListActivity;
import com.melreno.quote.ui.fragment.assets.HNAssetsFragment;
import com.melreno.quote.ui.fragment.assets.HNDetailFragment;
import com.melreno.quote.ui.fragment.home.GoodFragment;
import com.melreno.quote.ui.fragment.quotation.HNTransactionPanelFragment;
import com.melreno.quote.ui.fragment.selfstock.HNSelfStockFragment;
import com.melreno.quote.ui.fragment.tradeactivity.HNTradeInfoTwoFragment;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNSlideView;
import com.melreno.quote.util.HNLoadManager;
import com.melreno.quote.util.HNPreferencesUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;

public class HNMainActivity extends HNBaseActivity implements View.OnClickListener,
		HNTransactionPanelFragment.OnReselectAccountListener, HNDetailFragment.OnTradeClickListener,
		HNAssetsFragment.OnApplyTradeClickListener {

    /**
     * Intent extra holding a tab view id; onResume reads it and switches to that tab, then resets
     * it to 0 so the switch happens only once.
     */
    public static final String KEY_INIT_FRAGMENT = "init_fragment";
	/**
	 * Static, so every instance of this activity shares it; an empty string means no name has been
	 * obtained, and the transaction tab then shows the assets page instead of the detail page.
	 */
	public static String mEname="";
	public static final String KEY_PHASE_HNMAINACTIVITY = "hnmainactivity_key_phase";
	/**
	 * Passed unchanged into the detail and trade-panel fragment factories.
	 */
	public int mPhase;
	private FragmentManager fm;
	/**
	 * Available cash parsed from the getName response; the literal 291 case in changeToFragment
	 * passes it to onTradeClick.
	 */
	public double balance = 0.0d;
	private HNCustomDialogView mGestureSetDialog;
	/**
	 * Read from preferences keyed by the current user id, defaulting to true; together with
	 * loginNum it decides whether the gesture prompt appears.
	 */
	private boolean isSetGes;
	private PushAgent mPushAgent;
	private ImageView mImgvHead;
	private LinearLayout mLinearLayoutMyStocks,
			mLinearLayoutTradeList,
	        mLinearLayoutRecharge,
	        mLinearLayoutMention,
	        mLinearLayoutFriend,
	        mLinearLayoutSet;
	   // 主页底部导航
	private LinearLayout ll_main_home,ll_main_finace,ll_main_market,ll_main_transaction;
	private ImageView img_main_home,img_main_finace,img_main_market,img_main_transaction;
	private TextView tv_main_home,tv_main_finace,tv_main_market,tv_main_transaction;
	/**
	 * Static reference to the side menu view; the direct trade-panel case closes it before showing
	 * the panel.
	 */
	public static HNSlideView slideView;

	// 是否退出应用
	private boolean isExit;
	/**
	 * Forwarded as the "status" extra to every activity onClick starts, and into the self-stock
	 * and home-market fragments.
	 */
	public int status;
	// 是否登录
	private int loginNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If no user id is stored, the login screen is started, but the rest of onCreate still
		// runs with that null id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_main);
		//没有登录跳到登录
		if(HNPreferencesUtil.getUserId() ==null){
			Intent intent_login=new Intent(HNMainActivity.this,HNLoginActivity.class);
			startActivity(intent_login);
		}
		// initView must come before setListener and changeToFragment, because both use the views
		// it looks up.
		initView();
		fm = getSupportFragmentManager();
		setListener();
		HNLoadManager loadManager = new HNLoadManager(this);
		loadManager.checkUpdate();
		loginNum = getIntent().getIntExtra("loginNum", 0);
		
		getEname();
		getDeviceToken();
		// The user id doubles as the preference key, so the flag is stored per user.
		isSetGes = (Boolean) HNPreferencesUtil.get(HNPreferencesUtil.getUserId(), true);
		// Restores the values saved in onSaveInstanceState; if the getName listener runs later, it
		// overwrites them.
		if (savedInstanceState != null) {// 若activity已在后台，并在系统回收内存的情况下
			mEname = savedInstanceState.getString("mEname");
			balance = savedInstanceState.getDouble("balance");
		}
		// R.id.ll_main_home has no case of its own in changeToFragment and goes through its
		// default branch.
		changeToFragment(R.id.ll_main_home);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the next onResume read the new extras (push content,
		// requested tab) through getIntent().
		setIntent(intent);
		
	}


	/**
	 * Opens HNDialogActivity once for a pushed message carried in the intent extras. Blanking
	 * "content" and "bitmap" on the stored intent means a later resume with the same intent finds
	 * empty content and opens nothing.
	 */
	private void initPushDialog() {
        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
        	String content = bundle.getString("content" , "");
        	String article_id = bundle.getString("article_id_extra" , "");
        	// 推送消息ID
        	String id_extra = bundle.getString("id_extra", "");
        	byte[] bitmap = bundle.getByteArray("bitmap");
        	
        	if(!content.equals(""))
        	{
        		Intent intent = new Intent(HNMainActivity.this , HNDialogActivity.class);
        		intent.putExtra("content", content);
        		intent.putExtra("bitmap", bitmap);
        		intent.putExtra("article_id_extra", article_id);
        		intent.putExtra("id_extra", id_extra);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent);
        		// 只打开一次
        		getIntent().putExtra("content" , "");
        		bitmap = null;
                getIntent().putExtra("bitmap", bitmap);
        	}
        }
    }

	@Override
	protected void onResume() {
		setPortrait(mImgvHead);
		// loginNum is 1 only when the starting intent said so; it is reset to 0 so the gesture
		// prompt appears at most once per such launch.
		if (loginNum == 1 && isSetGes) {
			loginNum = 0;
			isActive = true;
			showGestureSetDialog();
		}
		initPushDialog();
	    // Runs after onCreate has already shown the home tab, so a requested tab replaces it on
	    // the first resume.
	    int id = getIntent().getIntExtra(KEY_INIT_FRAGMENT, 0);
	    if (id != 0) {
	        getIntent().putExtra(KEY_INIT_FRAGMENT, 0);
	        changeToFragment(id);
	    }
		super.onResume();
	}

	private void initView() {
		slideView = (HNSlideView) findViewById(R.id.msv);
		mImgvHead = (ImageView) findViewById(R.id.iv_head);
		mLinearLayoutMyStocks = (LinearLayout) findViewById(R.id.ll_optional);
		mLinearLayoutTradeList = (LinearLayout) findViewById(R.id.ll_my_match);
		mLinearLayoutRecharge = (LinearLayout) findViewById(R.id.ll_recharge);
		mLinearLayoutMention = (LinearLayout) findViewById(R.id.ll_mention_now);
		mLinearLayoutFriend = (LinearLayout) findViewById(R.id.ll_my_friend);
		ll_main_home = (LinearLayout)findViewById(R.id.ll_main_home);
		img_main_home = (ImageView)findViewById(R.id.img_main_home);
		tv_main_home = (TextView)findViewById(R.id.tv_main_home);
		ll_main_finace = (LinearLayout)findViewById(R.id.ll_main_finace);
		img_main_finace = (ImageView)findViewById(R.id.img_main_finace);
		tv_main_finace = (TextView)findViewById(R.id.tv_main_finace);
		ll_main_market = (LinearLayout)findViewById(R.id.ll_main_market);
		img_main_market = (ImageView)findViewById(R.id.img_main_market);
		tv_main_market = (TextView)findViewById(R.id.tv_main_market);
		ll_main_transaction = (LinearLayout)findViewById(R.id.ll_main_transaction);
		img_main_transaction = (ImageView)findViewById(R.id.img_main_transaction);
		tv_main_transaction = (TextView)findViewById(R.id.tv_main_transaction);
		mLinearLayoutSet = (LinearLayout) findViewById(R.id.ll_my_set);
	}

	private void setListener() {
		mImgvHead.setOnClickListener(this);
		mLinearLayoutMyStocks.setOnClickListener(this);
		mLinearLayoutTradeList.setOnClickListener(this);
		mLinearLayoutRecharge.setOnClickListener(this);
		mLinearLayoutMention.setOnClickListener(this);
		mLinearLayoutFriend.setOnClickListener(this);
		mLinearLayoutSet.setOnClickListener(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(SecuritiesApplication.mRegisterCallback);
		mPushAgent.setPushIntentServiceClass(HNUmenPushService.class);
	}

	/**
	 * Message 1 retries the device-token lookup, and message 2 ends the two-second back-press
	 * window; onDestroy removes both kinds of message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				getDeviceToken();
				break;
			case 2:
				isExit = false;
				break;
			default:
				break;
			}

		}

	};

	/**
	 * An empty registration id schedules another attempt in 5000 ms, so this keeps retrying every
	 * five seconds until the id is non-empty or the activity is destroyed.
	 */
	private void getDeviceToken() {
		String device_token = UmengRegistrar.getRegistrationId(this);
		if (device_token.equals("")) {
			handler.sendEmptyMessageDelayed(1, 5000);
		} else {
			bindDeviceToken(device_token);
		}
	}

	/**
	 * Handles the side menu and avatar taps; ids without a case leave targetActivity null, so
	 * nothing starts for them.
	 */
	@Override
	public void onClick(View view) {
		Class<?> targetActivity = null;
		switch (view.getId()) {
		case R.id.iv_head:
			targetActivity = HNPersonInfoActivity.class;
			break;
		case R.id.ll_optional:
			targetActivity = HNSelfSelectStockActivity.class;
			break;
		case R.id.ll_my_match:
			targetActivity = HNTradeSimulationListActivity.class;
			break;
		case R.id.ll_my_friend:
			targetActivity = HNMyInvitationActivity.class;
			break;
		case R.id.ll_my_set:
			targetActivity = HNSettingActivity.class;
			break;
		default:
			break;
		}
		if (targetActivity != null) {
			Intent intent = new Intent(this, targetActivity);
			intent.putExtra("status", status);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds the dialog lazily and reuses it afterwards; the isShowing check keeps repeated
	 * resumes from stacking a second show.
	 */
	private void showGestureSetDialog() {
		String content = "为了加强APP的安全性及隐私性，火牛操盘家手势密码功能强势出炉啦。现在开启您的手势，为操盘上把安全锁！";
		if (mGestureSetDialog == null) {
			mGestureSetDialog = new HNCustomDialogView(
					this, "温馨提示", content, null, false, 1);
			
			mGestureSetDialog.setOnAffirmClickListener( new HNCustomDialogView
				.OnAffirmClickListener() {
				public void clickAffirmButton() {
            	Intent intent = new Intent(HNMainActivity.this, HNSetGestureActivity.class);
            		startActivity(intent);
				}
			});
			// Returning false leaves every key event to the dialog's default handling.
			mGestureSetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			mGestureSetDialog.setCanceledOnTouchOutside(false);
		}
		if (!mGestureSetDialog.isShowing()) {
			mGestureSetDialog.show();
		}
	}
	
	
		/**
		 * Switches the bottom tab: it resets all tabs, pops back-stack entries, then styles the
		 * chosen tab and replaces the container fragment.
		 */
		public void onChange(View v) {
			backToDefault();
		    // popBackStack is asynchronous, so the count does not shrink inside the loop; it
		    // queues one pop for each entry present at the start.
		    for(int i = 0;i<fm.getBackStackEntryCount();i++){
		        fm.popBackStack(); 
		    }
		    switch(v.getId()){
		    case R.id.ll_main_home:
		    	  ll_main_home.setBackgroundColor(getResources().getColor(R.color.red1));
		    	  img_main_home.setImageResource(R.drawable.hn_main_home_checked);
		    	  tv_main_home.setTextColor(getResources().getColor(R.color.white));
		    	  fm.beginTransaction().replace(R.id.container, HNTradeInfoTwoFragment.getInstance(mEname)).commit();
		    	  break;
		    case R.id.ll_main_finace:
		    	  img_main_finace.setImageResource(R.drawable.hn_main_fiance_checked);
		    	  ll_main_finace.setBackgroundColor(getResources().getColor(R.color.red1));
		    	  tv_main_finace.setTextColor(getResources().getColor(R.color.white));
		    	  fm.beginTransaction().replace(R.id.container, HNSelfStockFragment.getInstance(false, status)).commit();
		    	  break;
		    case R.id.ll_main_market:
		    	  img_main_market.setImageResource(R.drawable.hn_main_market_checked);
		    	  ll_main_market.setBackgroundColor(getResources().getColor(R.color.red1));
		    	  tv_main_market.setTextColor(getResources().getColor(R.color.white));
		    	  fm.beginTransaction().replace(R.id.container, GoodFragment.getInstance(status)).commit();
		    	  break;
		    case R.id.ll_main_transaction:
		    	  img_main_transaction.setImageResource(R.drawable.hn_main_transaction_checked);
		    	  ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.red1));
		    	  tv_main_transaction.setTextColor(getResources().getColor(R.color.white));
		    	  
		    	  // Before a name is known (empty mEname), the assets page is shown so the user
		    	  // can apply; onApplySuccess later comes back here with the name set.
		    	  if(mEname.equals(""))
		    	  {
		    		onApplyClick();
		    	  }else
		    	  {
		    		  fm.beginTransaction().replace(R.id.container, HNDetailFragment.getInstance(mPhase, mEname)).commit();
		    	  }
		    	  break;
		    }
				
		}
		
		/**
		 * Unselected style is a gray background, the default icon and red text; each selection
		 * path then applies a red background, the checked icon and white text to one tab.
		 */
		public void backToDefault()
		{
		  ll_main_home.setBackgroundColor(getResources().getColor(R.color.gray_tab_change_bg_default));
		  img_main_home.setImageResource(R.drawable.hn_main_home_default);
		  tv_main_home.setTextColor(getResources().getColor(R.color.red1));
		  
		  ll_main_finace.setBackgroundColor(getResources().getColor(R.color.gray_tab_change_bg_default));
		  img_main_finace.setImageResource(R.drawable.hn_main_fiance_default);
		  tv_main_finace.setTextColor(getResources().getColor(R.color.red1));
		  
		  ll_main_market.setBackgroundColor(getResources().getColor(R.color.gray_tab_change_bg_default));
		  img_main_market.setImageResource(R.drawable.hn_main_market_default);
		  tv_main_market.setTextColor(getResources().getColor(R.color.red1));
		  
		  ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.gray_tab_change_bg_default));
		  img_main_transaction.setImageResource(R.drawable.hn_main_transaction_default);
		  tv_main_transaction.setTextColor(getResources().getColor(R.color.red1));
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyUsed = false;
		// First back press arms isExit and shows a toast; a second press within 2000 ms, before
		// message 2 clears the flag, sends the user to the home screen instead of finishing this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!isExit){
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", 2000).show();
				handler.sendEmptyMessageDelayed(2, 2000);
			}else{
				Intent intent= new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			isKeyUsed = true;
		} else {
			isKeyUsed = super.onKeyDown(keyCode, event);
		}
		return isKeyUsed;
	}
    
	/**
	 * Tab cases call performClick, which runs whatever click handling the tab view has;
	 * setListener registers none for these four tabs.
	 */
	public void changeToFragment(int id) {
        switch (id) {
            case R.id.ll_main_finace:
                ll_main_finace.performClick();
                break;
            case R.id.ll_main_market:
                ll_main_market.performClick();
                break;
            case R.id.ll_main_transaction:
            	ll_main_transaction.performClick();
                break;
            // 直接打开交易面板
            case 291:
            	backToDefault();
				slideView.closeMenu();
            	img_main_transaction.setImageResource(R.drawable.hn_main_transaction_checked);
            	ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.red1));
            	tv_main_transaction.setTextColor(getResources().getColor(R.color.white));
                Bundle bundle = getIntent().getExtras();
                int direct = bundle.getInt(
                        "init_item_extra", -1);
                HNHoldStockBean item = (HNHoldStockBean) bundle.getSerializable(
                        "key_init_item");
                onTradeClick(balance, direct, item);
                break;
            default:
                // Any other id, including 0 and the home tab id, falls back to the home tab.
                ll_main_home.performClick();
                break;
        }}
/** 获取Ename */
private void getEname() {
	
	// Posts the customer number as a JSON object to the getName endpoint. On code 0 it stores the
	// returned name (null becomes "") and parses avail_cash after stripping commas; for example
	// "12,345.60" becomes 12345.6.
	HNWebServiceParams params = new HNWebServiceParams();
	params.setNewMicroAgeUrl("/rest/mimic/matching/getName");

	Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	ArrayMap<String, String> map = new ArrayMap<String, String>();
	map.put("customer_no", HNPreferencesUtil.getUserId());
	params.jsonDatas = gson.toJson(map);
	params.listener = new HNWebServiceTask.OnResultListener() {
		@Override
		public void onGetResult(String result) {
			JSONObject jsonObj = JSONObject.parseObject(result);
			int code = jsonObj.getIntValue("code");
			if (code == 0) {
				JSONObject json = jsonObj.getJSONObject("data");
				 mEname = json.getString("ename");
				 if(mEname ==null){
					 mEname="";
				 }
				 HNMainActivity.this.balance = Double.parseDouble(json.getString("avail_cash").replace(",", ""));
			}
			
		}
	};
	mTask = new HNWebServiceTask(this, true);
	mTask.executeProxy(params);
}
	


	private void bindDeviceToken(String deviceToken) {
		try {
			// The version name is looked up by a fixed package name; if that package is not found,
			// the exception is printed and no save request is sent.
			String version_no = this.getPackageManager().getPackageInfo(
					"com.melreno.quote.app", 0).versionName;
			String device_detail = android.os.Build.MODEL;
			HNWebServiceParams params = new HNWebServiceParams();
			params.setNewMicroAgeUrl("/rest/device/save");

			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("customer_no", HNPreferencesUtil.getUserId());
			map.put("device_type", "Android");
			map.put("device_token", deviceToken);
			map.put("version_no", version_no);// 当前APP的版本号
			map.put("device_detail", device_detail);// 当前手机信息
			params.jsonDatas = gson.toJson(map);
			// No result listener is attached, so the save-device response is not examined here.
			params.listener = null;

			new HNWebServiceTask(this, false).executeProxy(params);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	///以下 为不同的fragment实现接口
	
	@Override
	public void reselectAccount() {
		// Same transaction-tab styling as the other paths, then the detail page for the current
		// mPhase and mEname.
		backToDefault();
		img_main_transaction.setImageResource(R.drawable.hn_main_transaction_checked);
	  	ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.red1));
	  	tv_main_transaction.setTextColor(getResources().getColor(R.color.white));
		fm.beginTransaction().replace(R.id.container, HNDetailFragment.getInstance(mPhase, mEname)).commit();
	}
	/**
	 * 点击交易启动交易面板
	 *
	 * @param balance
	 *            当前账户可用资金
	 * @param direct
	 *            预设交易的方向，-1代表无预设
     * @param item 预设交易对应的item
	 */
	@Override
	public void onTradeClick(double balance, int direct, @Nullable HNHoldStockBean item) {
		// A direction of -1 selects the three-argument factory with no preset trade; any other
		// value also passes the direction and item, and item may be null.
		backToDefault();
	  	img_main_transaction.setImageResource(R.drawable.hn_main_transaction_checked);
	  	ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.red1));
	  	tv_main_transaction.setTextColor(getResources().getColor(R.color.white));
	  	HNTransactionPanelFragment fg_transaction;
		if (direct != -1) {
			fg_transaction = HNTransactionPanelFragment.getInstance(mPhase, mEname, balance, direct, item);
		} else {
			fg_transaction = HNTransactionPanelFragment.getInstance(mPhase, mEname, balance);
		}
	  	fm.beginTransaction().replace(R.id.container, fg_transaction).commit();
	}
	
	/**
	 * Chooses the login route: when the "is_gesture_use" preference is non-empty and equals the
	 * current user id, gesture login starts; otherwise password login starts.
	 */
	public static class IsSaveGesturePsw {
		Context context;

		public IsSaveGesturePsw(Context context) {
			this.context = context;
		}

		public void isSetGesture() {

			if (!HNPreferencesUtil.getPref("is_gesture_use")
					.equals("")
					&& HNPreferencesUtil.getPref(
					"is_gesture_use").equals(
					HNPreferencesUtil.getUserId())) {
				Intent intent = new Intent(context,
						HNGestureLoginActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(
						context,
						HNLoginActivity.class);
				context.startActivity(intent);
			}
		}

	}
	/**领取后 更新eames */
	@Override
	public void onApplySuccess(String ename) {
		// With a non-empty name, onChange takes the detail-page branch for the transaction tab
		// rather than returning to the assets page.
		mEname = ename;
		onChange(ll_main_transaction);
	}

	@Override
	public void onApplyClick() {
		// Shows the assets page under the highlighted transaction tab; onChange also calls this
		// while mEname is empty.
		backToDefault();
	  img_main_transaction.setImageResource(R.drawable.hn_main_transaction_checked);
	  ll_main_transaction.setBackgroundColor(getResources().getColor(R.color.red1));
	  tv_main_transaction.setTextColor(getResources().getColor(R.color.white));
	 fm.beginTransaction().replace(R.id.container, HNAssetsFragment.getInstance()).commit();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// These two keys are the ones onCreate reads back after the system recreates the activity.
		savedInstanceState.putString("mEname", mEname);
		savedInstanceState.putDouble("balance", balance);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removing all messages stops the five-second token retry loop and any pending
			// exit-window reset once the activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
