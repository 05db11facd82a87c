/*
 * Lists orders for cancelling, taking its context from the fragment's activity. getView inflates a
 * row once, caches its views, and keeps the layout's own text colors and badge background so they
 * can be restored later. Direction 1 rows use those defaults; every other direction uses one fixed
 * color literal and the circular_layout3 badge. Tapping a row opens HNDialogTransactionView with
 * the fragment, the order and the ename. A successful cancel removes that order from the list and
 * redraws.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
import com.melreno.quote.ui.fragment.quotation.HNTransactionPanelFragment;
import com.melreno.quote.ui.view.HNDialogTransactionView;

import java.util.List;

/**
 * 撤单adapter
 * 
 * 
 */
public class HNTransactionCancelAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and held by reference; the cancel callback removes entries from it directly.
	 */
	public List<HNCancelStockBean> list;
	private String mEname;
	/**
	 * The dialog is built from the fragment itself, not from the context.
	 */
	private HNTransactionPanelFragment fragment ;
	
	/**
	 * 构造方法
	 * 
	 * @param fragment
	 * @param list
	 */
	public HNTransactionCancelAdapter(HNTransactionPanelFragment fragment,List<HNCancelStockBean> list, String ename) {
		this.fragment = fragment ;
		// getActivity is read once here, so the fragment must already be attached when the adapter
		// is built; the context is used only to inflate rows.
		context = fragment.getActivity();
		this.list = list;
		this.mEname = ename;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		final HNCancelStockBean item = (HNCancelStockBean) getItem(position);
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hn_item_transaction_cancel, null);
			viewholder.ll_transaction_cancel = (LinearLayout) convertView.findViewById(R.id.ll_transaction_cancel);
			viewholder.mTvDirect = (TextView) convertView.findViewById(R.id.tv_business);
			viewholder.mTvStockName = (TextView) convertView.findViewById(R.id.tv_shares);
			viewholder.mTvTime = (TextView) convertView.findViewById(R.id.tv_shares_money);
			viewholder.mTvPriceDelegate = (TextView) convertView.findViewById(R.id.tv_price1);
			viewholder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price2);
			viewholder.mTvAccountHold = (TextView) convertView.findViewById(R.id.tv_entrust1);
			viewholder.mTvAccountCanUse = (TextView) convertView.findViewById(R.id.tv_entrust2);
			viewholder.mTvDirectHint = (TextView) convertView.findViewById(R.id.tv_purchase);
			viewholder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_not_established);

			// Keep the layout's own colors and badge background so a reused row can get them back.
			TextView[] views = viewholder.textViews();
			// Each slot matches the order of textViews(), which is how the restore loop pairs
			// every view with its saved color.
			viewholder.defaultColors = new ColorStateList[views.length];
			for (int i = 0; i < views.length; i++) {
				viewholder.defaultColors[i] = views[i].getTextColors();
			}
			viewholder.defaultDirectBackground = viewholder.mTvDirect.getBackground();

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every text color and the badge background, so a recycled row never
		// keeps the look of an item with the other direction.
		if (item.getDirect() == 1) {
			viewholder.mTvDirect.setText("买");
			viewholder.mTvDirectHint.setText("买入");
			TextView[] views = viewholder.textViews();
			for (int i = 0; i < views.length; i++) {
				views[i].setTextColor(viewholder.defaultColors[i]);
			}
			// Restoring the saved drawable removes the circular_layout3 badge left by a view that
			// last showed a sell order.
			viewholder.mTvDirect.setBackgroundDrawable(viewholder.defaultDirectBackground);

		} else {
			viewholder.mTvDirect.setText("卖");
			viewholder.mTvDirectHint.setText("卖出");

			viewholder.mTvDirect.setTextColor(0xffa9a9a9);
			viewholder.mTvStockName.setTextColor(0xffa9a9a9);
			viewholder.mTvTime.setTextColor(0xffa9a9a9);
			viewholder.mTvPriceDelegate.setTextColor(0xffa9a9a9);
			viewholder.mTvPrice.setTextColor(0xffa9a9a9);
			viewholder.mTvAccountHold.setTextColor(0xffa9a9a9);
			viewholder.mTvAccountCanUse.setTextColor(0xffa9a9a9);
			viewholder.mTvDirectHint.setTextColor(0xffa9a9a9);
			viewholder.mTvStatus.setTextColor(0xffa9a9a9);
			viewholder.mTvDirect.setBackgroundResource(R.drawable.circular_layout3);
		}

		viewholder.mTvStockName.setText(item.getName());
		viewholder.mTvTime.setText(item.getOdertm());
		viewholder.mTvPriceDelegate.setText(item.getOderrp());
		viewholder.mTvAccountHold.setText(item.getOrdervol());
		viewholder.mTvPrice.setText(item.getTradep());
		viewholder.mTvAccountCanUse.setText(item.getTradevol());
		viewholder.mTvStatus.setText(item.getStatusText());
		
		// A new listener is attached on each bind and replaces the one from the view's previous
		// item, so the dialog gets the order now at this position.
		viewholder.ll_transaction_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HNDialogTransactionView dialog_infomation = new HNDialogTransactionView(fragment, item, mEname, new HNDialogTransactionView.onCancelStock() {
					
					@Override
					public void onCancelSucces() {
						// Removes the first entry equal to item from the shared list;
						// notifyDataSetChanged then lowers getCount and rebinds the positions that
						// follow.
						list.remove(item);
						notifyDataSetChanged();
					}
				});
				dialog_infomation.show();
			}
		});
		return convertView;
	}

	/**
	 * viewholder优化
	 * 
	 */
	static class ViewHolder {
		TextView mTvDirect;
		TextView mTvStockName;
		TextView mTvTime;
		TextView mTvPriceDelegate;
		TextView mTvPrice;
		TextView mTvAccountHold;
		TextView mTvAccountCanUse;
		TextView mTvDirectHint;
		TextView mTvStatus;
		LinearLayout ll_transaction_cancel;
		ColorStateList[] defaultColors;
		Drawable defaultDirectBackground;

		/**
		 * This array's order sets each view's index in defaultColors; both loops follow its
		 * length, so a view added here is saved and restored with no other change.
		 */
		private TextView[] textViews() {
			return new TextView[] {mTvDirect, mTvStockName, mTvTime, mTvPriceDelegate, mTvPrice,
					mTvAccountHold, mTvAccountCanUse, mTvDirectHint, mTvStatus};
		}
	}
}
