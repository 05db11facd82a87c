/*
 * Footer with a single button whose text and visibility follow a status code; a tap calls loadMore
 * on the registered callback. Both constructors inflate the layout and start in MORE. curStatus
 * records every status passed in, even unrecognised ones that leave the view unchanged.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melreno.quote.app.R;

public class FooterView extends LinearLayout{
    public static final int HIDE=0;
    public static final int MORE=1;
    public static final int LOADING=2;
    public static final int BADNETWORK=3;
    public static final int MORE_MUTI=4;
    private Button btn;
    private FootViewOnclick footViewOnclick;
    private Context mContext;
    private int curStatus;

    public FooterView(Context context,AttributeSet attrs){
        super(context, attrs);
        mContext=context;
        init();
    }

    public FooterView(Context context){
        super(context);
        mContext=context;
        init();
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating; at density 1.5, 15dp gives
     * 22.5 + 0.5 = 23.
     */
    public int getConversionDip(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init(){
        // Attaching to this view must happen before the button lookup, and setStatus needs btn to
        // be set.
        LayoutInflater.from(mContext).inflate(R.layout.footview, this,true);
        btn=(Button) findViewById(R.id.loadMore);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a callback is registered are ignored.
                if(footViewOnclick!=null){
					footViewOnclick.loadMore();
                }
            }
        });
        setStatus(MORE);

    }

    public void setFootViewOnclick(FootViewOnclick footViewOnclick) {
        this.footViewOnclick = footViewOnclick;
    }

    /**显示不同的效果
     * more就是 加载更多
     * loading就是 正在加载...
     * Hide就是 啥也不显示*/
    public void setStatus(int status){
        this.curStatus=status;
        switch (status) {
            case HIDE:
                // Hides the whole footer; the button's own visibility is left as it was.
                setVisibility(GONE);
                break;
            case MORE:
                btn.setVisibility(VISIBLE);
                btn.setText("加载更多");
                setVisibility(VISIBLE);
                break;
            case LOADING:
                btn.setVisibility(VISIBLE);
                btn.setText("正在加载...");
                setVisibility(VISIBLE);
                break;
            case BADNETWORK:
                btn.setVisibility(VISIBLE);
                btn.setText("网络连接有问题");
                setVisibility(VISIBLE);
                break;
            case MORE_MUTI:
                // This gravity is never reset by the other cases, so it stays after switching to
                // another status.
                btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                btn.setVisibility(VISIBLE);
                btn.setText("点击加载更多");
                setVisibility(VISIBLE);
                break;
            default:
                // An unknown status is still recorded in curStatus, but nothing on screen changes.
                break;
        }
    }

    public interface FootViewOnclick{
        public void loadMore();
    }

    /**获取FootView的状态 有more和loading和hide*/
    public int getStatus() {
        // Returns the last value given to setStatus, including any unrecognised one.
        return curStatus;
    }

}
