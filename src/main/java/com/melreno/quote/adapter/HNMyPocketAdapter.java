/*
 * Feeds a list of red-packet rows from one of two lists picked by flag at construction: 1 selects
 * the usable list, 2 the used list, and any other value gives no rows. getView inflates or reuses
 * a row and fills its name, amount and deadline from the selected list. For usable rows it also
 * wires a confirmation dialog. Confirming that dialog sets the shared HNBaseInfo.counter to 1,
 * starts HNMainActivity and finishes an activity through HNActivityUtil's manager. Used rows
 * instead get a separate background drawable.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNMyPocketBean;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNActivityUtil;

import java.util.List;

public class HNMyPocketAdapter extends BaseAdapter {

	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it only
	 * describes the most recent row.
	 */
	Holder mHolder;
	private LayoutInflater inflater;
	private Context context;
	private List<HNMyPocketBean> uablelist;
	private List<HNMyPocketBean> usedlist;
	/**
	 * Chooses the backing list: 1 for uablelist, 2 for usedlist. It cannot change after
	 * construction.
	 */
	private int flag;
			
	public HNMyPocketAdapter(Context context,
			List<HNMyPocketBean> uablelist,List<HNMyPocketBean> usedlist,int flag) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.uablelist = uablelist;
		this.usedlist = usedlist;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// The count comes from the same list that getView reads, so positions stay in range as
		// long as that list is not changed without notifying the adapter.
		if(flag==1){
			return uablelist.size();
		}else if(flag==2){
			return usedlist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse; the holder goes into the
		// view's tag so that reused rows skip the findViewById lookups.
		if(convertView == null){
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.hn_item_account_mypocket, null);
			mHolder.tv_envelopename = (TextView) convertView.findViewById(R.id.tv_mypocket_name);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_mypocket_endtime);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_mypocket_money);
			mHolder.rl_mypocket = (RelativeLayout) convertView.findViewById(R.id.rl_mypocket_account);
			mHolder.ll_mypocket_content = (LinearLayout) convertView.findViewById(R.id.ll_mypocket_content);
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder) convertView.getTag();
		}
		
		if(flag==1){
			mHolder.tv_money.setText(uablelist.get(position).money);
			mHolder.tv_envelopename.setText(uablelist.get(position).name);
			// The raw deadline string gets a fixed expiry suffix appended.
			mHolder.tv_date.setText(uablelist.get(position).deadline+"到期");
			mHolder.ll_mypocket_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HNCustomDialogView dialog = new HNCustomDialogView(context, "温馨提示", "你确定是否需要使用红包?", null, true, 1);
					dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
						
						@Override
						public void clickAffirmButton() {
							Intent intent = new Intent();
							intent.setClass(context, HNMainActivity.class);
							// The static counter is set before startActivity, so the value is
							// already in place when the main activity runs.
							HNBaseInfo.counter=1;
							context.startActivity(intent);
							// Called after the new activity has been requested, so the current
							// screen closes while the main activity opens.
							HNActivityUtil.getAppManager().finishActivity();
						}
					});
					dialog.show();
				}
			});
		}
		
		// Because flag is fixed, every row in one adapter takes the same branch, so a recycled row
		// never carries the other branch's click listener or background.
		if(flag==2){
			mHolder.tv_money.setText(usedlist.get(position).money);
			mHolder.tv_envelopename.setText(usedlist.get(position).name);
			mHolder.tv_date.setText(usedlist.get(position).deadline+"到期");
			mHolder.rl_mypocket.setBackgroundResource(R.drawable.hn_red_useredpocket);
		}
		
		return convertView;
	}
	
	class Holder{
		TextView tv_envelopename;
		TextView tv_money;
		TextView tv_date;
		RelativeLayout rl_mypocket;
		LinearLayout ll_mypocket_content;
	}
}
