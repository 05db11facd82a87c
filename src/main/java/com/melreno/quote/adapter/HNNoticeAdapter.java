/*
 * Binds notice messages to rows with a title, a summary, a time and a checkbox used for deletion.
 * The read flag picks the text colors. Each checkbox mirrors its item's isCheck flag and writes
 * changes back to it. isDel, set through setisDel, decides whether the checkboxes are shown. As a
 * SlideView.OnSlideListener, the adapter remembers the last row that slid open and shrinks it
 * whenever a different row slides.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNDealMessageBean;
import com.melreno.quote.ui.view.slidedel.SlideView;

import java.util.ArrayList;
import java.util.List;

public class HNNoticeAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	private List<HNDealMessageBean> list;
	private Context context;
	/**
	 * Starts false, so checkboxes stay hidden until setisDel(true) is called and the rows are
	 * rebound.
	 */
	private boolean isDel;

	public HNNoticeAdapter(Context context, ArrayList<HNDealMessageBean> list) {
		this.context = context;
		this.list = list;
		this.isDel = false;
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
		final HNDealMessageBean item = (HNDealMessageBean) getItem(position);

		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hn_item_notice, null);
			viewholder = new ViewHolder();
			viewholder.mCbCheck = (CheckBox) convertView.findViewById(R.id.cb_notic_check);
			viewholder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);
			viewholder.mTvDetail = (TextView) convertView.findViewById(R.id.tv_notice_detail);
			viewholder.mTvTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The checkbox carries its row position as a tag, so code holding only the checkbox can
		// tell which item it belongs to.
		viewholder.mCbCheck.setTag(position);
		
		// An isRead value of 0 gets the darker unread colors; any other value turns both title and
		// summary gray.
		if (item.isRead == 0) {
			viewholder.mTvTitle.setTextColor(context.getResources().getColor(R.color.custom_light_black));
			viewholder.mTvDetail.setTextColor(context.getResources().getColor(R.color.custom_gray));
		} else {
			viewholder.mTvTitle.setTextColor(context.getResources().getColor(R.color.sixc_gray));
			viewholder.mTvDetail.setTextColor(context.getResources().getColor(R.color.sixc_gray));
		}

		viewholder.mTvTitle.setText(item.title);
		viewholder.mTvDetail.setText(item.summary);
		viewholder.mTvTime.setText(item.time);
		
		// detach the recycled row's listener so it does not update the previous item
		viewholder.mCbCheck.setOnCheckedChangeListener(null);
		// The checked state is restored from the item because a recycled row's checkbox may still
		// hold the previous item's state.
		if(!item.isCheck){
			viewholder.mCbCheck.setChecked(false);
		}else{
			viewholder.mCbCheck.setChecked(true);
		}
		
		// The new listener captures this row's item, so toggling the box updates exactly that
		// bean.
		viewholder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.isCheck = isChecked;
			}
		});

		// Outside delete mode the box is hidden and unchecked. The listener is already attached at
		// this point, so setChecked(false) also clears the item's isCheck, and selections are
		// dropped as rows are rebound.
		if (isDel) {
			viewholder.mCbCheck.setVisibility(View.VISIBLE);
		} else {
			viewholder.mCbCheck.setVisibility(View.GONE);
			viewholder.mCbCheck.setChecked(false);
		}

		return convertView;
	}

	/**
	 * The SlideView last reported as opened; it is null until a row first slides open.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	public void onSlide(View view, int status) {
		// The comparison is by identity, so a row sliding again does not shrink itself.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// status 2: the view has slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	class ViewHolder {
		RelativeLayout mRlNotice;
		TextView mTvTitle;
		TextView mTvDetail;
		TextView mTvTime;
		CheckBox mCbCheck;
	}

	private OnSlideDelNoticeListener mListener;

	public void setSlideDelNoticeListener(OnSlideDelNoticeListener listener) {
		this.mListener = listener;
	}

	public interface OnSlideDelNoticeListener {
		void del(int pos);
	}

	/**
	 * Only stores the flag; visible rows show the change the next time getView binds them.
	 */
	public void setisDel(boolean isDel) {
		this.isDel = isDel;
	}

	public boolean getIsDel() {
		return this.isDel;
	}

}
