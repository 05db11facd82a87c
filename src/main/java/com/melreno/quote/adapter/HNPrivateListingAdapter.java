/*
 * Binds a list of HNDealMessageBean rows, each wrapped in a SlideView whose slide events come back
 * to this adapter. The adapter remembers the last row reported as slid open and shrinks it when a
 * different row slides. Clicks on a row's delete view go to the registered OnSlideDelMsgListener
 * with that row's position. The adapter itself never changes the list, so any removal and refresh
 * is up to that listener.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNDealMessageBean;
import com.melreno.quote.ui.view.slidedel.SlideView;

import java.util.List;

/**
 * 私密交易提醒 list. Each row is a SlideView: sliding it left shows 删除, whose click calls the
 * listener's del(position). Only one row stays slid open.
 */
public class HNPrivateListingAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	private List<HNDealMessageBean> list;
	private Context context;
	/**
	 * Set only when a row reports SLIDE_STATUS_ON and never cleared, so it keeps pointing at a row
	 * after that row closes.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Null until setSlideDelMsgListener is called, and delete clicks are ignored while it is null.
	 */
	private OnSlideDelMsgListener mListener;

	public HNPrivateListingAdapter(Context context, List<HNDealMessageBean> list) {
		this.context = context;
		this.list = list;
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
		// Ids are plain positions, so they shift when items before a row are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HNDealMessageBean item = (HNDealMessageBean) getItem(position);
		ViewHolder viewholder;
		// The cast holds because getView only ever returns SlideViews, so any recycled convertView
		// is one.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			// Inflated without a parent because the layout is put inside the SlideView rather than
			// added to the list directly.
			View itemView = LayoutInflater.from(context).inflate(R.layout.hn_item_dealmessage, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			// Every row reports its slides to this adapter, which is how onSlide can close the row
			// that was open before.
			slideView.setOnSlideListener(this);
			viewholder = new ViewHolder();
			viewholder.mTvTitle = (TextView) itemView.findViewById(R.id.tv_dealmsg_title);
			viewholder.mTvSummary = (TextView) itemView.findViewById(R.id.tv_dealmsg_summary);
			viewholder.mTvTime = (TextView) itemView.findViewById(R.id.tv_dealmsg_time);
			slideView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) slideView.getTag();
		}
		// A recycled row may still be slid open for the item it showed before.
		slideView.scrollTo(0, 0);
		// The bean is given the row now showing it; an earlier bean bound to the same recycled row
		// keeps its old reference.
		item.slideView = slideView;

		viewholder.mTvTitle.setText(item.title);
		viewholder.mTvSummary.setText(item.summary);
		viewholder.mTvTime.setText(item.time);
		// The click listener is replaced on every bind so the position it captures is the one this
		// row shows now, not the one it was first created for.
		slideView.getDeleteView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.del(position);
				}
			}
		});
		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		// Opening another row shrinks the one that was open before.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		// Only an opening slide is remembered; a row that closes leaves the field unchanged.
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	public void setSlideDelMsgListener(OnSlideDelMsgListener listener) {
		this.mListener = listener;
	}

	public interface OnSlideDelMsgListener {
		void del(int pos);
	}

	class ViewHolder {
		TextView mTvTitle;
		TextView mTvSummary;
		TextView mTvTime;
	}
}
