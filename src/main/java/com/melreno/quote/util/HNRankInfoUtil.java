/*
 * Turns contest and fund figures into display values: a color resource for a net worth, a status
 * label with a background for a contest countdown, an HTML rank message, and a day count between
 * two dates. The four static methods are independent of one another.
 */
package com.melreno.quote.util;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melreno.quote.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HNRankInfoUtil {

    /**
     * A value above 1 gives red6, below 1 gives green_tofall, and exactly 1 gives the light black.
     */
    public static int netWorthColor(double netWorth) {
        return netWorth > 1 ? R.color.red6 : netWorth < 1 ? R.color.green_tofall : R.color.custom_light_black;
    }
    /**
     * If endDay is above activityDay, the contest has not started and the label shows endDay minus
     * activityDay days (for example, 15 and 10 give 5). If endDay is from 1 up to activityDay, the
     * contest is in progress with endDay days left. Zero or a negative value means it has ended.
     */
    public static void getStatusAndSetBg(Context mContext, TextView view, int activityDay, int endDay) {

        String msg;
        if (endDay > activityDay) {
            msg = "即将开始<br>剩余" + (endDay - activityDay) +"天";
            view.setBackgroundResource(R.drawable.hn_gray_bg);
        } else if (endDay > 0 && endDay <= activityDay) {
            msg = "进行中<br>剩余" + endDay +"天";
            view.setBackgroundResource(R.drawable.hn_blue_bg);
        }else{
            msg = "已结束";
            view.setBackgroundResource(R.drawable.hn_gray_bg);
        }
        view.setVisibility(View.VISIBLE);
        view.setText(Html.fromHtml(msg));
    }

    // 处理排名显示
    public static String setRank(int mStatus, int mRank, int mMatchingState) {
        String s = "";
        switch (mStatus) {
            case 0: // 未开始
                s = "比赛未开始";
                break;

            case 2: // 结束
                if(mMatchingState == 4){
                    s = "已平仓，无排名";
                } else {
                    // Ranks 1 to 3 each get their own title, ranks 4 to 10 share one message, and
                    // ranks above 10 get another.
                    if (mRank <= 0) {
                        s = "未操盘，无排名";
                    } else if (mRank > 0 && mRank <= 10) {
                        switch (mRank) {
                            case 1:
                                s = "<font color=\"#36C1F3\">"+ mRank +"</font>名，祝贺您获得冠军!";
                                break;

                            case 2:
                                s = "<font color=\"#36C1F3\">"+ mRank +"</font>名，祝贺您获得亚军!";
                                break;

                            case 3:
                                s = "<font color=\"#36C1F3\">"+ mRank +"</font>名，祝贺您获得季军!";
                                break;

                            default:
                                s = "<font color=\"#36C1F3\">"+ mRank +"</font>名，加油哦!";
                                break;
                        }
                    } else {
                        s = "<font color=\"#36C1F3\">"+ mRank +"</font>名，再接再励吧!";
                    }
                }
                break;

            case 1: // 进行中
                if (mMatchingState == 4){
                    s = "已平仓，无排名";
                } else if(mMatchingState == 2 && mRank == 0){
                    s = "暂无排名";
                } else if(mRank == 0){
                    s = "未操盘，无排名";
                } else {
                    s = "第<font color=\"#36C1F3\">"+ mRank +"</font>名，加油哦!";
                }
                break;
        }
        return s;
    }


    // 计算两个日期相差的天数
    public static int getDaysOfTwo(String startTime, String endTime) {
       int days = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);
            // 按毫秒差换算天数，四舍五入以抵消夏令时偏差
            days = (int) Math.round((endDate.getTime() - date.getTime()) / 86400000.0);
        } catch (ParseException e) {
            // A date that fails to parse leaves days at 0.
            e.printStackTrace();
        }

        return days;
    }
}
