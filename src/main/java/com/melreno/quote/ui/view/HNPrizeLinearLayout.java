/*
 * Shows one prize row: a rank label, a prize label and a picture fetched from a URL. The
 * constructors inflate the row layout as a child and bind its three views. loadPrize sets both
 * texts at once and starts HNMyBitmapAsyncTask, whose success callback decodes the returned bytes
 * into the image view.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.net.HNMyBitmapAsyncTask;

public class HNPrizeLinearLayout extends LinearLayout{
    private Context mContext;
    private TextView mTvRank, mTvPrize;
    private ImageView mImgPrize;
    private HNMyBitmapAsyncTask mBitmapTask;

    public HNPrizeLinearLayout(Context context) {
        this(context, null);
    }

    public HNPrizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HNPrizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with no parent drops the layout root's own layout_ attributes, so addView
        // gives it default parameters.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.hn_viewgroup_prize, null);
        addView(rootView);
        mTvRank = (TextView) rootView.findViewById(R.id.mTvRank);
        mImgPrize = (ImageView) rootView.findViewById(R.id.mImgPrize);
        mTvPrize = (TextView) rootView.findViewById(R.id.mTvPrize);
    }

    public void loadPrize(String rank, String imgUrl, String prize) {
        mTvRank.setText(rank);
        mTvPrize.setText(prize);
        // Each call starts a new task and keeps only the latest in mBitmapTask; earlier tasks are
        // not cancelled, and their callbacks write to the same image view.
        mBitmapTask = new HNMyBitmapAsyncTask(new HNMyBitmapAsyncTask.OnGetBitmapResult() {
            @Override
            public void onSuccess(byte[] res) {
                // decodeByteArray returns null for bytes it cannot decode, which clears the image.
                Bitmap mLoadBitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
                mImgPrize.setImageBitmap(mLoadBitmap);
            }

            @Override
            public void onFailure() {

            }
        });
        mBitmapTask.execute(imgUrl);
    }


}
