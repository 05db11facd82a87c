/*
 * Shows held positions (HNHoldStockBean) as rows with a detail area that, when tapped, opens or
 * closes a three-button strip under the row. visiblList records the one open row, and every rebind
 * sets each row's strip visibility from it. The buy, sell and settings buttons share
 * onClickListener, which reports the button's view id and the row position to the
 * OnButtonClickListener passed to the constructor. status, changed through setStatus, decides
 * whether buy and sell are clickable or shown in custom_dark_gray. Comparing current price with
 * cost selects the text color of the price and profit fields.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.util.HNDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓Adapter
 * 
 * 
 */
public class HNTransactionBusinessAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and held by reference; getItem and getCount read it directly.
	 */
	public List<HNHoldStockBean> list;
	/**
	 * May be null; onClickListener then ignores button taps.
	 */
	private OnButtonClickListener listener;
	/**
	 * Set to 1 in the constructor and read on each getView; setStatus does not redraw, so rows
	 * already shown keep their old button state until they are bound again.
	 */
	private int status;//状态1时买入和卖出按钮可点击，否则置灰
	/**
	 * Position, as a string, of the row whose strip is open; it holds zero or one entry, because
	 * opening a strip clears it first. It stores indexes, not items, so the open strip follows the
	 * position if the list changes.
	 */
	private List<String> visiblList = new ArrayList<String>();
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public HNTransactionBusinessAdapter(Context context,List<HNHoldStockBean> list,OnButtonClickListener listener){	
		this.context = context;
		this.list = list;
		this.listener = listener;
		status = 1;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		final HNHoldStockBean stockBean = (HNHoldStockBean) getItem(position);
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hn_item_transaction_business, null);
			viewholder.tv_shares = (TextView) convertView.findViewById(R.id.tv_shares);// 股票名称
			viewholder.tv_shares_value = (TextView) convertView.findViewById(R.id.tv_shares_value);// 市值
			viewholder.tv_profit_loss1 = (TextView) convertView.findViewById(R.id.tv_profit_loss1);// 盈亏金额
			viewholder.tv_profit_loss2 = (TextView) convertView.findViewById(R.id.tv_profit_loss2);// 盈亏百分比
			viewholder.tv_position1 = (TextView) convertView.findViewById(R.id.tv_position1);// 持仓
			viewholder.tv_position2 = (TextView) convertView.findViewById(R.id.tv_position2);// 可用
			viewholder.tv_costing1 = (TextView) convertView.findViewById(R.id.tv_costing1);// 成本价
			viewholder.tv_costing2 = (TextView) convertView.findViewById(R.id.tv_costing2);// 现价
			viewholder.tv_transaction_item_buy = (TextView) convertView.findViewById(R.id.tv_transaction_item_buy);// 买入
			viewholder.tv_transaction_item_sell = (TextView) convertView.findViewById(R.id.tv_transaction_item_sell);// 卖出
			viewholder.tv_transaction_item_good = (TextView) convertView.findViewById(R.id.tv_transaction_item_good);// 设置
			// The layout's own buy and sell backgrounds and text colors are saved once per
			// inflated row, so the status 1 branch can restore them on a view that was greyed
			// while bound to another status.
			viewholder.buyBackground = viewholder.tv_transaction_item_buy.getBackground();
			viewholder.sellBackground = viewholder.tv_transaction_item_sell.getBackground();
			viewholder.buyTextColors = viewholder.tv_transaction_item_buy.getTextColors();
			viewholder.sellTextColors = viewholder.tv_transaction_item_sell.getTextColors();

			viewholder.ll_transaction_threebtn = (LinearLayout) convertView.findViewById(R.id.ll_transaction_threebtn);// 按钮的容器
			viewholder.ll_transaction_item_detail = (LinearLayout) convertView.findViewById(R.id.ll_transaction_item_detail);// item主体的容器
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		viewholder.tv_shares.setText(stockBean.getName());
		viewholder.tv_shares_value.setText(HNDecimalUtil.trans2CurrencyFormatOneDecimal(stockBean.getValue()));	//市值
		viewholder.tv_profit_loss1.setText(HNDecimalUtil.trans2CurrencyFormat(stockBean.getProfitandloss()));	//盈亏
		// The per-unit ratio is scaled by 100 before formatting; for example 0.0523 becomes 5.23,
		// goes through keepTwoDecimal, and gets "%" appended.
		viewholder.tv_profit_loss2.setText(HNDecimalUtil.keepTwoDecimal(stockBean.getProfitandlossper()*100)+"%");		//盈亏百分比
		viewholder.tv_position1.setText(stockBean.getNowhold());	//当前持仓
		viewholder.tv_position2.setText(stockBean.getCanusehold());	//可用持仓
		
		// These position tags are what the listeners read. The detail click uses its own tag, and
		// onClickListener casts its button parent's tag to Integer, so the buttons' direct parent
		// must carry an Integer tag.
		viewholder.ll_transaction_item_detail.setTag(position);
		viewholder.ll_transaction_threebtn.setTag(position);
		
		// A final copy lets the anonymous listener reach this row's views.
		final ViewHolder holder = viewholder;
		viewholder.ll_transaction_item_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, tag 3 gives "3", the same key form as the position+"" check below.
				String pos = v.getTag()+"";
				
				if(holder.ll_transaction_threebtn.getVisibility()==View.VISIBLE){	//按钮是展开的
					holder.ll_transaction_threebtn.setVisibility(View.GONE);
					visiblList.remove(pos);
				}else{	//按钮是隐藏的
					holder.ll_transaction_threebtn.setVisibility(View.VISIBLE);
					// Clearing before adding keeps only one strip open. notifyDataSetChanged then
					// rebinds the visible rows, and the check below hides the strip on any row
					// that is no longer listed.
					visiblList.clear();
					visiblList.add(pos);
				}
				notifyDataSetChanged();
			}
		});
		// Visibility is set on every bind; otherwise a view reused from an open row would show its
		// strip at a different position.
		if(visiblList.contains(position+"")){
			viewholder.ll_transaction_threebtn.setVisibility(View.VISIBLE);
		}else{
			viewholder.ll_transaction_threebtn.setVisibility(View.GONE);
		}
		
		
		// When status is not 1, the listeners are removed and both buttons are painted grey.
		if(status == 1){	//状态1时买入和卖出按钮可点击，否则置灰
			
			viewholder.tv_transaction_item_buy.setOnClickListener(onClickListener);
			viewholder.tv_transaction_item_sell.setOnClickListener(onClickListener);
			viewholder.tv_transaction_item_buy.setBackgroundDrawable(viewholder.buyBackground);
			viewholder.tv_transaction_item_buy.setTextColor(viewholder.buyTextColors);
			viewholder.tv_transaction_item_sell.setBackgroundDrawable(viewholder.sellBackground);
			viewholder.tv_transaction_item_sell.setTextColor(viewholder.sellTextColors);
			
		}else{
			viewholder.tv_transaction_item_buy.setOnClickListener(null);
			viewholder.tv_transaction_item_sell.setOnClickListener(null);
			viewholder.tv_transaction_item_buy.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.custom_dark_gray)));
			viewholder.tv_transaction_item_buy.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_transaction_item_sell.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.custom_dark_gray)));
			viewholder.tv_transaction_item_sell.setTextColor(context.getResources().getColor(R.color.white));
		}
		// The settings button stays clickable whatever the status.
		viewholder.tv_transaction_item_good.setOnClickListener(onClickListener);
		
		// getCost is a String parsed here; a non-numeric value throws NumberFormatException out of
		// getView.
		double cost = Double.parseDouble(stockBean.getCost());
		double price = stockBean.getNowprice();
		//成本价
		viewholder.tv_costing1.setText(HNDecimalUtil.keepThreeDecimal(cost));
		
		//现价
		if(price>cost){
			viewholder.tv_costing2.setTextColor(context.getResources().getColor(R.color.red1));
			viewholder.tv_profit_loss1.setTextColor(context.getResources().getColor(R.color.red1));
			viewholder.tv_profit_loss2.setTextColor(context.getResources().getColor(R.color.red1));
		}else if(price<cost){
			viewholder.tv_costing2.setTextColor(context.getResources().getColor(R.color.green_tofall));
			viewholder.tv_profit_loss1.setTextColor(context.getResources().getColor(R.color.green_tofall));
			viewholder.tv_profit_loss2.setTextColor(context.getResources().getColor(R.color.green_tofall));
		}else{
			viewholder.tv_costing2.setTextColor(context.getResources().getColor(R.color.custom_dark_gray));
			viewholder.tv_profit_loss1.setTextColor(context.getResources().getColor(R.color.custom_dark_gray));
			viewholder.tv_profit_loss2.setTextColor(context.getResources().getColor(R.color.custom_dark_gray));
		}
		viewholder.tv_costing2.setText(HNDecimalUtil.keepThreeDecimal(price));
		
		return convertView;
	}
	
	
	

	/**
	 * Does not notify the list; call notifyDataSetChanged afterwards to repaint the buttons.
	 */
	public void setStatus(int status) {
		this.status = status;
	}




	/**
	 * Shared by every row's buttons; it passes the clicked view's id and the Integer tag of its
	 * parent view as the position.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(HNTransactionBusinessAdapter.this.listener!=null){
				HNTransactionBusinessAdapter.this.listener.onButtonClick(v.getId(), (Integer) ((View)v.getParent()).getTag());
			}
		}
	};
	
	/**
	 * resId is the id of the clicked button (buy, sell or settings); position is the row index
	 * taken from the parent's tag.
	 */
	public interface OnButtonClickListener{
		public void onButtonClick(int resId,int position);
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {   
        TextView tv_shares;	//股票名称
        TextView tv_shares_value;	//市值
        TextView tv_profit_loss1;	//盈亏1
        TextView tv_profit_loss2;	//盈亏2
        TextView tv_position1;	//持仓1
        TextView tv_position2;	//持仓2
        TextView tv_costing1;	//成本价
        TextView tv_costing2;	//现价
        TextView tv_transaction_item_buy;	//买入
        TextView tv_transaction_item_sell;	//卖出
        TextView tv_transaction_item_good;	//设置
        LinearLayout ll_transaction_threebtn;	//三个按钮的容器
        LinearLayout ll_transaction_item_detail;	//主体详情部分的容器
        Drawable buyBackground;
        Drawable sellBackground;
        ColorStateList buyTextColors;
        ColorStateList sellTextColors;
    }
}
