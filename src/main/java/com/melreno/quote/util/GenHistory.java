/*
 * Computes technical indicators for one price series, one bar at a time. genHistory stores one
 * period's high, low, close and volume, a bar index and two indicator names in fields, then
 * genIndex appends the bar to rolling lists and advances the smoothing state kept in fields.
 * Moving averages of close and volume are built on every call, one oscillator (MACD, CCI, BIAS,
 * KDJ, RSI, OBV, PSY, ROC, WR or VR) is chosen by the indicator string, and BOLL bands are chosen
 * by the main indicator string. All history lives in the instance, so one instance serves one
 * series, fed in time order with insertNum counting up from 0. Each call returns the same HashMap,
 * holding StockIndicator results plus a JSON object of intermediate sums and windows.
 */
package com.melreno.quote.util;

import com.melreno.quote.bean.StockIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenHistory {

    /**
     * KDJ smoothing divisors; genIndex overwrites both on every KDJ call, 1 on the first bar and 3
     * afterwards, so these initial values are never read.
     */
    private int m1 = 3;
    private int m2 = 3;
    /**
     * KDJ lookback, in bars, for the lowest low and highest high behind RSV.
     */
    private int nKdj = 9;
    /**
     * Smoothing periods of the three RSI lines.
     */
    private int n1 = 6;
    private int n2 = 12;
    private int n3 = 24;
    /**
     * The one map every call returns, so entries for indicators picked on earlier calls stay in it
     * until that indicator is computed again.
     */
    private HashMap<String, Object> hmIndex = new HashMap<String, Object>();
    /**
     * PSY counts rises over nPsy bars and averages the PSY line over mPsy bars.
     */
    private int nPsy = 12;
    private int mPsy = 6;
    /**
     * ROC compares against the close nRoc bars back and averages the ROC line over mRoc bars.
     */
    private int nRoc = 12;
    private int mRoc = 6;
    /**
     * Window lengths of the two WR lines.
     */
    private int nWr1 = 10;
    private int nWr2 = 6;
    /**
     * VR sums volume over nVr bar-to-bar changes and averages the VR line over mVr bars.
     */
    private int nVr = 24;
    private int mVr = 6;
    private List<Double> listClose = new ArrayList<Double>();// 存放某分钟某只股票的close值
    private List<Double> listVol = new ArrayList<Double>();// 存放某分钟某只股票的vol值
    /**
     * Grows only on CCI calls but is read by insertNum, so it lines up with the bar index only
     * when every call since bar 0 selected CCI.
     */
    private List<Double> listTyp = new ArrayList<Double>();// 存放某分钟某只股票的typ值
    /**
     * Filled by both the KDJ and WR sections and read by insertNum, so these lists line up only
     * when every call since bar 0 selected one of those two.
     */
    private List<Double> listHigh = new ArrayList<Double>();// 存放某分钟某只股票的high值
    private List<Double> listLow = new ArrayList<Double>();// 存放某分钟某只股票的low值
    /**
     * BOLL working values: maPow is the mean of squared closes, and sumClose and sumPowClose cover
     * the latest 25 closes for export.
     */
    private double maPow;
    private double sumClose;
    private double sumPowClose;
    private double mid;
    private double std;
    private double upper;
    private double lower;
    /**
     * Averages rounded to three decimals, 0 until the window is full.
     */
    private double ma5 = 0;
    private double ma10 = 0;
    private double ma20 = 0;
    private double ma60 = 0;
    private double mavol5 = 0;
    private double mavol10 = 0;
    /**
     * Sums of the latest N-1 values, where N is the window length, so adding the next bar's value
     * gives the next full window sum.
     */
    private double sumMa4 = 0;
    private double sumMa9 = 0;
    private double sumMa19 = 0;
    private double sumMa59 = 0;
    private double sumMavol4 = 0;
    private double sumMavol9 = 0;
    private double emaShort = 0; // 短期EMA
    private double emaLong = 0; // 长期EMA
    private double dif = 0; // DIF
    private double prevEmaShort = 0.0; // 前一周期的短期EMA
    private double prevEmaLong = 0.0; // 前一周期的长期EMA
    private double dea = 0; // DEA
    private double prevDea = 0.0; // 前一周期的DEA
    private double macd = 0; // MACD
    private double close = 0; // 现价
    private double vol = 0; // 成交量
    private double high = 0; // 最高价
    private double low = 0; // 最低价
    private double typ = 0;
    private double cci = 0;
    private double ma = 0;
    private double sumTyp = 0;
    private double avedev = 0;
    private double bias1 = 0;
    private double bias2 = 0;
    private double bias3 = 0;
    private double sum5 = 0;
    private double sum11 = 0;
    private double sum23 = 0;
    /**
     * llv and hhv span the full KDJ window, while llvInsert and hhvInsert span only its newest
     * bars and are exported.
     */
    private double llv = 0;
    private double hhv = 0;
    private double llvInsert = 0;
    private double hhvInsert = 0;
    private double rsv = 0;
    private double k = 0;
    private double d = 0;
    private double j = 0;
    private double preK = 0;
    private double preD = 0;
    /**
     * Overwritten with the current close at the end of every call, whatever the indicator, and 0
     * before the first call, so bar 0 is compared with 0.
     */
    private double zrsp = 0; // 前一周期收盘价
    private double rsi1 = 0;
    private double rsi2 = 0;
    private double rsi3 = 0;
    private double maxVal = 0;
    private double absVal = 0;
    private double smaMax1 = 0;
    private double smaMax2 = 0;
    private double smaMax3 = 0;
    private double preSmaMax1 = 0;
    private double preSmaMax2 = 0;
    private double preSmaMax3 = 0;
    private double smaAbs1 = 0;
    private double smaAbs2 = 0;
    private double smaAbs3 = 0;
    private double preSmaAbs1 = 0;
    private double preSmaAbs2 = 0;
    private double preSmaAbs3 = 0;
    private double preObv = 0; // 前一周期obv
    private double obv = 0; // obv
    private double maObv = 0; // obv移动平均线
    private double sumObv = 0; // 求和存放最近loop个obv
    /**
     * PSY works as a sliding count: each bar's rise flag is queued in jaPsyCount, and countPsy
     * holds the sum of the queued flags.
     */
    private float psy = 0.0f; // psy
    private int tmpPsy = 0;
    private int countPsy = 0;
    private float maPsy = 0.0f; // psy移动平均线
    private float sumPsy = 0.0f; // 最近loop2个psy之前sum
    /**
     * refClose12 ends each ROC call holding the close the next bar will be compared against.
     */
    private double roc = 0; // roc
    private double refClose12 = 0; // 收盘价的n天前的价格
    private double maRoc = 0; // roc移动平均线
    private double sumRoc = 0; // 求和存放最近loop2个Roc
    private double vr = 0;// vr
    private double maVr = 0;// vr移动平均线
    private double sumVr = 0;// 求和存放最近loop2个Vr
    /**
     * WR1 and WR2 extremes; the Insert variants cover the window minus its oldest bar and are
     * exported.
     */
    private double llvWR1 = 0;
    private double hhvWR1 = 0;
    private double llvInsertWR1 = 0;
    private double hhvInsertWR1 = 0;
    private double llvWR2 = 0;
    private double hhvWR2 = 0;
    private double llvInsertWR2 = 0;
    private double hhvInsertWR2 = 0;
    private double wr1 = 0;
    private double wr2 = 0;
    private DecimalFormat df2 = new DecimalFormat(".##");// "0.##"保留2位小数;".##"可以去掉0;也可四舍五入手动生成保留2为小数.
    private DecimalFormat df3 = new DecimalFormat(".###");// 保留3位小数

    /**
     * Top-level JSON object returned under joTmp, holding one sub-object per computed indicator;
     * the same objects are updated by later calls.
     */
    private JSONObject joTmp = new JSONObject();
    private JSONObject joMa = new JSONObject();
    private JSONObject joMacd = new JSONObject();
    private JSONObject joCci = new JSONObject();
    private JSONObject joBias = new JSONObject();
    private JSONObject joKdj = new JSONObject();
    private JSONObject joRsi = new JSONObject();
    private JSONObject joBoll = new JSONObject();
    private JSONObject joObv = new JSONObject();
    private JSONObject joPsy = new JSONObject();
    private JSONObject joRoc = new JSONObject();
    private JSONObject joWr = new JSONObject();
    private JSONObject joVr = new JSONObject();

    /**
     * These arrays are rebuilt from scratch on each call that uses them.
     */
    private JSONArray jaTyp;
    private JSONArray jaLlv;
    private JSONArray jaHhv;
    private JSONArray jaHhvWR1;
    private JSONArray jaLlvWR1;
    private JSONArray jaHhvWR2;
    private JSONArray jaLlvWR2;
    /**
     * These queues persist across calls and back the sliding sums used for the MA lines of OBV,
     * PSY, ROC and VR.
     */
    private JSONArray jaObv = new JSONArray();// 存放obv
    private JSONArray jaPsy = new JSONArray();// 存放psy
    private JSONArray jaPsyCount = new JSONArray();// 每周期是否大于前一周期收盘价
    private JSONArray jaRoc = new JSONArray();// 存放roc
    private JSONArray jaVr = new JSONArray();// 存放vr

    /**
     * Inputs of the current call, copied in by genHistory before genIndex reads them.
     */
    private long date;
    private int insertNum;
    private String indicator;// 副指标
    private String mainIndicator;// 主指标

    // 计算当前周期(insertNum)的指标，滚动状态保存在字段中供下一次调用使用
    private HashMap<String, Object> genIndex() throws JSONException {
        //---------MA[5/10/20](Begin)----------
        // insertNum start at 0
        listClose.add(close);
        // Runs the whole per-bar pipeline. insertNum must equal the index of the bar just
        // appended, which is the number of earlier calls, because every window below is read from
        // the lists by that index; a larger value would read past the end of the lists. MA windows
        // are re-summed from the list each call; before a window fills, its average is 0 and its
        // partial sum holds all closes so far. Example with closes 1 to 5 at insertNum 4: sum 15,
        // ma5 3, sumMa4 14 (2+3+4+5).
        listVol.add(vol);
        double sum = 0;
        double sumVol = 0;
        if (insertNum < 4) {
            ma5 = 0;
            mavol5 = 0;
            for (int i = 0; i <= insertNum; i++) {
                sum += listClose.get(i);
                sumVol += listVol.get(i);
            }
            sumMa4 = sum;
            sumMavol4 = sumVol;
        } else {
            for (int i = insertNum - 4; i <= insertNum; i++) {
                sum += listClose.get(i);
                sumVol += listVol.get(i);
            }
            ma5 = sum / 5;
            mavol5 = sumVol / 5;
            sumMa4 = sum - listClose.get(insertNum - 4);
            sumMavol4 = sumVol - listVol.get(insertNum - 4);
        }
        if (insertNum < 9) {
            ma10 = 0;
            mavol10 = 0;
            sum = 0;
            sumVol = 0;
            for (int i = 0; i <= insertNum; i++) {
                sum += listClose.get(i);
                sumVol += listVol.get(i);
            }
            sumMa9 = sum;
            sumMavol9 = sumVol;
        } else {
            sum = 0;
            sumVol = 0;
            for (int i = insertNum - 9; i <= insertNum; i++) {
                sum += listClose.get(i);
                sumVol += listVol.get(i);
            }
            ma10 = sum / 10;
            mavol10 = sumVol / 10;
            sumMa9 = sum - listClose.get(insertNum - 9);
            sumMavol9 = sumVol - listVol.get(insertNum - 9);
        }
        if (insertNum < 19) {
            ma20 = 0;
            sum = 0;
            for (int i = 0; i <= insertNum; i++) {
                sum += listClose.get(i);
            }
            sumMa19 = sum;
        } else {
            sum = 0;
            for (int i = insertNum - 19; i <= insertNum; i++) {
                sum += listClose.get(i);
            }
            ma20 = sum / 20;
            sumMa19 = sum - listClose.get(insertNum - 19);
        }
        if (insertNum < 59) {
            ma60 = 0;
            sum = 0;
            for (int i = 0; i <= insertNum; i++) {
                sum += listClose.get(i);
            }
            sumMa59 = sum;
        } else {
            sum = 0;
            for (int i = insertNum - 59; i <= insertNum; i++) {
                sum += listClose.get(i);
            }
            ma60 = sum / 60;
            sumMa59 = sum - listClose.get(insertNum - 59);
        }

        // 格式化输出
        ma5 = Double.parseDouble(df3.format(ma5));
        // Each value is rounded to three decimals by formatting and parsing back, e.g. 10.12345
        // becomes 10.123.
        mavol5 = Double.parseDouble(df3.format(mavol5));
        ma10 = Double.parseDouble(df3.format(ma10));
        mavol10 = Double.parseDouble(df3.format(mavol10));
        ma20 = Double.parseDouble(df3.format(ma20));
        ma60 = Double.parseDouble(df3.format(ma60));
        sumMa4 = Double.parseDouble(df3.format(sumMa4));
        sumMavol4 = Double.parseDouble(df3.format(sumMavol4));
        sumMa9 = Double.parseDouble(df3.format(sumMa9));
        sumMavol9 = Double.parseDouble(df3.format(sumMavol9));
        sumMa19 = Double.parseDouble(df3.format(sumMa19));
        sumMa59 = Double.parseDouble(df3.format(sumMa59));

        // Built on every call and stored under the ma key at the very end, after all indicator
        // sections.
        StockIndicator masn = new StockIndicator();
        masn.setDatetime(date);
        masn.setMa5(ma5);
        masn.setMa10(ma10);
        masn.setMa20(ma20);
        masn.setMa60(ma60);
        masn.setMavol5(mavol5);
        masn.setMavol10(mavol10);

        joMa.put("sumMa4", sumMa4);
        joMa.put("sumMa9", sumMa9);
        joMa.put("sumMa19", sumMa19);
        joMa.put("sumMa59", sumMa59);
        joMa.put("sumMavol4", sumMavol4);
        joMa.put("sumMavol9", sumMavol9);

        joTmp.put("ma", joMa);

        //---------MA[5/10/20](End)----------

        //---------MACD(Begin)----------
        if ("macd".equals(indicator)) {
            // MACD state only advances on calls that select it; the first bar seeds both EMAs with
            // its close and reports zeros. The short EMA weights the new close 2/13, the long one
            // 2/27 and DEA 2/10. Example: closes 10 then 11.3 give emaShort 10.2, emaLong about
            // 10.0963, dif 0.1037, dea 0.02074 (prevDea starts at 0) and macd about 0.1659.
            if (insertNum == 0) {
                dif = 0;
                dea = 0;
                macd = 0;
                prevEmaShort = close;
                prevEmaLong = close;
            } else {
                emaShort = ((2 * close) + 11 * prevEmaShort) / 13;
                prevEmaShort = emaShort;
                emaLong = ((2 * close) + 25 * prevEmaLong) / (12 + 15);
                prevEmaLong = emaLong;
                dif = emaShort - emaLong;
                dea = ((2 * dif) + 8 * prevDea) / (2 + 8);
                prevDea = dea;
                macd = (dif - dea) * 2;

                // 格式化输出
                dif = Double.parseDouble(df3.format(dif));
                // Only the reported values are rounded; prevEmaShort, prevEmaLong and prevDea keep
                // full precision for the next bar.
                dea = Double.parseDouble(df3.format(dea));
                macd = Double.parseDouble(df3.format(macd));
            }

            StockIndicator macdsn = new StockIndicator();
            macdsn.setDatetime(date);
            macdsn.setIndic1(dif);
            macdsn.setIndic2(dea);
            macdsn.setIndic3(macd);

            // On bar 0 emaShort and emaLong are not assigned, so whatever the fields held (0 for a
            // new instance) is exported.
            joMacd.put("emaShort", emaShort);
            joMacd.put("emaLong", emaLong);
            joMacd.put("dea", dea);
            joTmp.put("macd", joMacd);
            hmIndex.put("macd", macdsn);
        }
        //---------MACD(End)----------

        //---------CCI(Begin)----------
        if ("cci".equals(indicator)) {

            // The typical price is the mean of close, high and low; CCI needs 14 of them, so it
            // stays 0 until insertNum reaches 13.
            jaTyp = new JSONArray();
            typ = (close + high + low) / 3;
            listTyp.add(typ);

            if (insertNum < 13) {
                cci = 0;
                for (int i = 0; i <= insertNum; i++) {
                    jaTyp.put(listTyp.get(i));
                }
            } else {
                // The window sum accumulates in the field sumTyp, which must be 0 on entry and is
                // reset after each use.
                for (int i = insertNum - 13; i <= insertNum; i++) {
                    jaTyp.put(listTyp.get(i));

                    sumTyp += listTyp.get(i);// sum for ma
                }
                // Passed through the same JsonUtil call the OBV, PSY, ROC and VR queues use to
                // shorten a window after taking element 0 out of their sums.
                jaTyp = JsonUtil.remove4Jsonarray(jaTyp);
                ma = sumTyp / 14;
                sumTyp = 0;

                // Mean absolute deviation of the 14 typical prices from their mean ma.
                for (int i = insertNum - 13; i <= insertNum; i++) {
                    sumTyp += Math.abs(listTyp.get(i) - ma);// sum for avedev
                }
                avedev = sumTyp / 14;

                // A flat window has zero deviation, so CCI is forced to 0 instead of dividing by
                // zero.
                if (avedev == 0) {
                    cci = 0;
                } else {
                    cci = (typ - ma) / (0.015 * avedev);
                }
                sumTyp = 0;
            }

            StockIndicator ccisn = new StockIndicator();
            ccisn.setDatetime(date);
            ccisn.setIndic1(cci);

            joCci.put("typ", jaTyp);
            joTmp.put("cci", joCci);
            hmIndex.put("cci", ccisn);
        }
        //---------CCI(End)----------

        //---------BIAS(Begin)----------
        if ("bias".equals(indicator)) {
            // Three BIAS lines compare the close with its 6, 12 and 24 bar averages. Example: six
            // closes summing to 60 with a current close of 11 give an average of 10 and bias1 of
            // 10.
            if (insertNum < 5) {
                bias1 = 0;
                sum = 0;
                for (int i = 0; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                sum5 = sum;
            } else {
                sum = 0;
                for (int i = insertNum - 5; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                // When the window sum is 0, the bias value is not reassigned and keeps what the
                // previous call left in the field.
                if (sum != 0) {
                    bias1 = (close - (sum / 6)) / (sum / 6) * 100;
                }
                // The exported sums drop the oldest close, leaving the latest 5, 11 and 23 closes.
                sum5 = sum - listClose.get(insertNum - 5);
            }
            if (insertNum < 11) {
                bias2 = 0;
                sum = 0;
                for (int i = 0; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                sum11 = sum;
            } else {
                sum = 0;
                for (int i = insertNum - 11; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                if (sum != 0) {
                    bias2 = (close - (sum / 12)) / (sum / 12) * 100;
                }
                sum11 = sum - listClose.get(insertNum - 11);
            }
            if (insertNum < 23) {
                bias3 = 0;
                sum = 0;
                for (int i = 0; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                sum23 = sum;
            } else {
                sum = 0;
                for (int i = insertNum - 23; i <= insertNum; i++) {
                    sum += listClose.get(i);
                }
                if (sum != 0) {
                    bias3 = (close - (sum / 24)) / (sum / 24) * 100;
                }
                sum23 = sum - listClose.get(insertNum - 23);
            }

            StockIndicator biassn = new StockIndicator();
            biassn.setDatetime(date);
            biassn.setIndic1(bias1);
            biassn.setIndic2(bias2);
            biassn.setIndic3(bias3);

            joBias.put("sum5", sum5);
            joBias.put("sum11", sum11);
            joBias.put("sum23", sum23);
            joTmp.put("bias", joBias);
            hmIndex.put("bias", biassn);
        }
        //---------BIAS(End)----------

        //---------KDJ(Begin)----------
        if ("kdj".equals(indicator)) {

            // Lows and highs are appended only here and in the WR section, so the KDJ windows
            // below assume KDJ was selected on every bar.
            int n, index;

            jaLlv = new JSONArray();
            jaHhv = new JSONArray();

            listHigh.add(high);
            listLow.add(low);

            // Bar 0: the window holds only that bar, so its own low and high are the extremes.
            if (insertNum < 1) {
                llv = listLow.get(0);
                hhv = listHigh.get(0);

                for (n = 0; n <= insertNum; n++) {
                    llv = (llv < listLow.get(n) ? llv : listLow.get(n));
                    hhv = (hhv > listHigh.get(n) ? hhv : listHigh.get(n));
                    jaLlv.put(listLow.get(n));
                    jaHhv.put(listHigh.get(n));
                }
                llvInsert = llv;
                hhvInsert = hhv;
                if (hhv == llv) {
                    rsv = 0;
                } else {
                    rsv = (close - llv) / (hhv - llv) * 100;
                }

            } else {
                llvInsert = listLow.get(insertNum);
                hhvInsert = listHigh.get(insertNum);

                // The loop covers the newest bars, at most 8 and never index 0, giving llvInsert
                // and hhvInsert; index then adds the bar just before them, so llv and hhv span 9
                // bars. Example: insertNum 10 loops over bars 3 to 10 and adds bar 2; insertNum 3
                // loops over 1 to 3 and adds bar 0.
                n = ((insertNum - (nKdj - 2) < 1) ? 1 : (insertNum - (nKdj - 2)));

                for (; n <= insertNum; n++) {
                    llvInsert = (llvInsert < listLow.get(n) ? llvInsert : listLow.get(n));
                    hhvInsert = (hhvInsert > listHigh.get(n) ? hhvInsert : listHigh.get(n));
                    jaLlv.put(listLow.get(n));
                    jaHhv.put(listHigh.get(n));
                }

                index = (insertNum - (nKdj - 1) < 0 ? 0 : (insertNum - (nKdj - 1)));
                llv = (llvInsert < listLow.get(index) ? llvInsert : listLow.get(index));
                hhv = (hhvInsert > listHigh.get(index) ? hhvInsert : listHigh.get(index));
                // When the window high equals its low the range is zero, so RSV is set to 0.
                if (hhv == llv) {
                    rsv = 0;
                } else {
                    rsv = (close - llv) / (hhv - llv) * 100;
                }
            }

            // On bar 0 the divisors are 1, so K equals RSV and D equals K; afterwards K and D are
            // 1/3 new value plus 2/3 previous.
            if (insertNum < 1) {
                m1 = (m2 = insertNum + 1);
            } else {
                m1 = (m2 = 3);
            }

            // Example: RSV 75 on bar 0 gives K, D and J all 75; RSV 90 next gives K 80, D about
            // 76.667 and J about 86.667.
            k = ((1.0 * rsv) + (m1 - 1) * preK) / m1;
            // Values within 0.00001 of zero are snapped to exactly 0.
            if ((k > 0 && k < 0.00001) || (k < 0 && k > -0.00001)) {
                k = 0;
            }
            d = ((1.0 * k) + (m2 - 1) * preD) / m2;
            if ((d > 0 && d < 0.00001) || (d < 0 && d > -0.00001)) {
                d = 0;
            }

            j = 3 * k - 2 * d;

            // preK and preD carry the smoothing to the next KDJ call.
            preK = k;
            preD = d;

            StockIndicator kdjsn = new StockIndicator();
            kdjsn.setDatetime(date);
            kdjsn.setIndic1(k);
            kdjsn.setIndic2(d);
            kdjsn.setIndic3(j);

            joKdj.put("hhv", hhvInsert);
            joKdj.put("llv", llvInsert);
            joKdj.put("hhvs", jaHhv);
            joKdj.put("llvs", jaLlv);
            joKdj.put("k", k);
            joKdj.put("d", d);
            joTmp.put("kdj", joKdj);
            hmIndex.put("kdj", kdjsn);
        }
        //---------KDJ(End)----------

        //---------RSI(Begin)----------
        if ("rsi".equals(indicator)) {
            // Up move and absolute move against the previous close. Bar 0 is skipped below, so its
            // comparison against 0 never enters the averages.
            maxVal = close - zrsp > 0 ? close - zrsp : 0;
            absVal = close - zrsp > 0 ? close - zrsp : zrsp - close;

            if (insertNum < 1) {
                rsi1 = 0;
            } else {
                // Each line averages the up moves and the absolute moves with weight 1/n, starting
                // from 0 state. Example for n1 6 with closes 10, 11, 10.5: RSI1 is 100 after the
                // rise, then smaMax1 about 0.1389 over smaAbs1 about 0.2222 gives 62.5.
                smaMax1 = ((1.0 * maxVal) + (n1 - 1) * preSmaMax1) / n1;
                smaAbs1 = ((1.0 * absVal) + (n1 - 1) * preSmaAbs1) / n1;
                // No movement at all leaves the denominator 0, so RSI is reported as 0.
                if (smaAbs1 == 0) {
                    rsi1 = 0;
                } else {
                    rsi1 = smaMax1 / smaAbs1 * 100;
                }
                preSmaMax1 = smaMax1;
                preSmaAbs1 = smaAbs1;
            }
            if (insertNum < 1) {
                rsi2 = 0;
            } else {
                smaMax2 = ((1.0 * maxVal) + (n2 - 1) * preSmaMax2) / n2;
                smaAbs2 = ((1.0 * absVal) + (n2 - 1) * preSmaAbs2) / n2;
                if (smaAbs2 == 0) {
                    rsi2 = 0;
                } else {
                    rsi2 = smaMax2 / smaAbs2 * 100;
                }
                preSmaMax2 = smaMax2;
                preSmaAbs2 = smaAbs2;
            }
            if (insertNum < 1) {
                rsi3 = 0;
            } else {
                smaMax3 = ((1.0 * maxVal) + (n3 - 1) * preSmaMax3) / n3;
                smaAbs3 = ((1.0 * absVal) + (n3 - 1) * preSmaAbs3) / n3;
                if (smaAbs3 == 0) {
                    rsi3 = 0;
                } else {
                    rsi3 = smaMax3 / smaAbs3 * 100;
                }
                preSmaMax3 = smaMax3;
                preSmaAbs3 = smaAbs3;
            }

            StockIndicator rsisn = new StockIndicator();
            rsisn.setDatetime(date);
            rsisn.setIndic1(rsi1);
            rsisn.setIndic2(rsi2);
            rsisn.setIndic3(rsi3);

            joRsi.put("smaMax1", smaMax1);
            joRsi.put("smaMax2", smaMax2);
            joRsi.put("smaMax3", smaMax3);
            joRsi.put("smaAbs1", smaAbs1);
            joRsi.put("smaAbs2", smaAbs2);
            joRsi.put("smaAbs3", smaAbs3);
            joTmp.put("rsi", joRsi);
            hmIndex.put("rsi", rsisn);
        }
        //---------RSI(End)----------

        //---------OBV(Begin)----------
        if ("obv".equals(indicator)) {
            // Each bar adds its volume when the close rose, subtracts it when it fell, and adds
            // nothing when unchanged; bar 0 is forced to 0 and later bars accumulate on preObv.
            if (close > zrsp) {
                obv = vol;
            } else if (close == zrsp) {
                obv = 0;
            } else {
                obv = -1 * vol;
            }

            if (insertNum == 0) {
                obv = 0;
            } else {
                obv = obv + preObv;
            }

            preObv = obv;
            // jaObv and sumObv form a sliding window: sumObv always equals the sum of the queued
            // values. Once 30 are queued the average is taken, then the oldest is subtracted and
            // dropped, leaving 29 for the next bar.
            jaObv.put(obv);// 存放最近30个obv值
            sumObv = sumObv + obv;// sum for ma
            if (insertNum < 29) {
                maObv = 0;
            } else {
                maObv = sumObv / 30;
                maObv = Double.parseDouble(df2.format(maObv));
                sumObv = sumObv - jaObv.getDouble(0);// 扣除第一个元素后的和值
                jaObv = JsonUtil.remove4Jsonarray(jaObv);// 删除array的第一个元素(当队列大于设定值就删除第一个值保证队列长度)
            }

            StockIndicator obvsn = new StockIndicator();
            obvsn.setDatetime(date);
            obvsn.setIndic1(obv);
            obvsn.setIndic2(maObv);

            joObv.put("obv", obv);
            joObv.put("sumObv29", sumObv);
            joObv.put("obvs", jaObv);

            joTmp.put("obv", joObv);
            hmIndex.put("obv", obvsn);
        }
        //---------OBV(End)----------

        //---------BOLL(Begin)----------
        if ("boll".equals(mainIndicator)) {
            // BOLL reads listClose, which every call appends to, so it works whatever oscillator
            // is selected. It needs 26 closes, insertNum 25 onward, and reports zeros before that;
            // sumClose and sumPowClose then keep their earlier values.
            if (insertNum < 25) {
                mid = 0;
                upper = 0;
                lower = 0;
            } else {
                double sumCloseTemp = 0;
                double sumPowCloseTemp = 0;
                for (int i = insertNum - 25; i <= insertNum; i++) {
                    sumCloseTemp += listClose.get(i);
                    sumPowCloseTemp += listClose.get(i) * listClose.get(i);
                }
                // The variance is the mean of squares minus the squared mean, scaled by 26/25 to
                // divide by n-1. Rounding can push it to zero or below, so std is then set to 0.
                // Example: 26 equal closes of 10 give std 0 and all three lines at 10.
                mid = sumCloseTemp / 26;
                maPow = sumPowCloseTemp / 26;
                sumClose = sumCloseTemp - listClose.get(insertNum - 25);
                sumPowClose = sumPowCloseTemp - listClose.get(insertNum - 25) * listClose.get(insertNum - 25);
                if (maPow > (mid * mid)) {
                    std = Math.sqrt((maPow - mid * mid) * 26 / 25);
                } else {
                    std = 0;
                }
                upper = mid + 2 * std;
                lower = mid - 2 * std;
            }

            // The bands reuse the MA setters: middle line in ma5, upper in ma10, lower in ma20.
            StockIndicator bollsn = new StockIndicator();
            bollsn.setDatetime(date);
            bollsn.setMa5(mid);
            bollsn.setMa10(upper);
            bollsn.setMa20(lower);

            joBoll.put("sumClose", sumClose);
            joBoll.put("sumPowClose", sumPowClose);
            joTmp.put("boll", joBoll);
            hmIndex.put("boll", bollsn);
        }
        //---------BOLL(End)----------

        //---------PSY(Begin)----------
        if ("psy".equals(indicator)) {

            // A bar counts as a rise only when its close is strictly above the previous one.
            if (close > zrsp) {
                tmpPsy = 1;
            } else {
                tmpPsy = 0;
            }

            jaPsyCount.put(tmpPsy);
            countPsy = countPsy + tmpPsy; // 12次内是否上涨次数
            // From bar 11 on, the queue holds 12 flags. Example: 9 rises out of 12 give PSY 75.
            // The oldest flag is then removed so countPsy covers the latest 11.
            if (insertNum < nPsy - 1) {
                psy = 0;
            } else {
                psy = (float) 100.0 * countPsy / nPsy;
                countPsy = countPsy - jaPsyCount.getInt(0);// 扣除第一个元素后的值
                jaPsyCount = JsonUtil.remove4Jsonarray(jaPsyCount);// 删除array的第一个元素
            }

            // Same sliding-sum pattern for the 6-bar PSY average: add, average once full, subtract
            // the oldest and drop it.
            jaPsy.put(psy);// 存放最近loop2个psy值
            sumPsy = (float) (sumPsy + psy);// sum for ma
            if (insertNum < mPsy - 1) {
                maPsy = 0;
            } else {
                maPsy = sumPsy / mPsy;
                maPsy = Float.parseFloat(df2.format(maPsy));
                sumPsy = (float) (sumPsy - jaPsy.getDouble(0));// 扣除第一个元素后的和值
                jaPsy = JsonUtil.remove4Jsonarray(jaPsy);// 删除array的第一个元素
            }

            StockIndicator psysn = new StockIndicator();
            psysn.setDatetime(date);
            psysn.setIndic1(psy);
            psysn.setIndic2(maPsy);

            joPsy.put("psyCount11", countPsy);
            joPsy.put("psyCounts", jaPsyCount);
            joPsy.put("sumPsy", sumPsy);
            joPsy.put("psys", jaPsy);
            joTmp.put("psy", joPsy);
            hmIndex.put("psy", psysn);
        }
        //---------PSY(End)----------

        //---------ROC(Begin)----------
        if ("roc".equals(indicator)) {

            // ROC needs the close nRoc bars back, so it is 0 for the first 12 bars. Example:
            // reference 20 and close 22 give ROC 10; a zero reference gives 0.
            if (insertNum < nRoc) {
                roc = 0;
            } else {
                refClose12 = listClose.get(insertNum - nRoc);
                if (refClose12 == 0) {
                    roc = 0;
                } else {
                    roc = 100.0 * (close - refClose12) / refClose12;
                }
                // Moves the reference one bar forward, to the close the next bar will be compared
                // with, before it is exported.
                refClose12 = listClose.get(insertNum - nRoc + 1);
            }

            // 6-bar ROC average kept as a sliding sum over the queued values.
            jaRoc.put(roc);// 存放roc
            sumRoc = sumRoc + roc;// sum for ma
            if (insertNum < mRoc - 1) {
                maRoc = 0;
            } else {
                maRoc = sumRoc / mRoc;
                maRoc = Float.parseFloat(df2.format(maRoc));
                sumRoc = sumRoc - jaRoc.getDouble(0);// 扣除第一个元素后的和值
                jaRoc = JsonUtil.remove4Jsonarray(jaRoc);// 删除array的第一个元素
            }

            StockIndicator rocsn = new StockIndicator();
            rocsn.setDatetime(date);
            rocsn.setIndic1(roc);
            rocsn.setIndic2(maRoc);

            joRoc.put("refClose12", refClose12);
            joRoc.put("sumRoc", sumRoc);
            joRoc.put("rocs", jaRoc);
            joTmp.put("roc", joRoc);
            hmIndex.put("roc", rocsn);
        }
        //---------ROC(End)----------

        //---------WR(Begin)----------
        if ("wr".equals(indicator)) {
            // Lows and highs are appended here as in KDJ, so WR likewise assumes it was selected
            // on every bar since bar 0.
            listHigh.add(high);
            listLow.add(low);

            int n;
            jaLlvWR1 = new JSONArray();
            jaHhvWR1 = new JSONArray();
            jaLlvWR2 = new JSONArray();
            jaHhvWR2 = new JSONArray();

            // While fewer than 10 bars exist, the extremes span every bar so far.
            if (insertNum < nWr1 - 1) {
                llvWR1 = listLow.get(0);
                hhvWR1 = listHigh.get(0);

                for (n = 0; n <= insertNum; n++) {
                    llvWR1 = (llvWR1 < listLow.get(n) ? llvWR1 : listLow.get(n));
                    hhvWR1 = (hhvWR1 > listHigh.get(n) ? hhvWR1 : listHigh.get(n));
                    jaLlvWR1.put(listLow.get(n));
                    jaHhvWR1.put(listHigh.get(n));
                }
                llvInsertWR1 = llvWR1;
                hhvInsertWR1 = hhvWR1;
                if (hhvWR1 == llvWR1) {
                    wr1 = 0;
                } else {
                    // WR measures how far the close sits below the window high, as a percentage of
                    // the range. Example: high 20, low 10, close 12 give 80.
                    wr1 = 100 * (hhvWR1 - close) / (hhvWR1 - llvWR1);
                }

            } else {
                llvInsertWR1 = listLow.get(insertNum);
                hhvInsertWR1 = listHigh.get(insertNum);

                // The loop takes the newest 9 bars for the exported Insert extremes; the bar
                // before them is then folded in to make the full 10-bar window.
                for (n = insertNum - (nWr1 - 2); n <= insertNum; n++) {
                    llvInsertWR1 = (llvInsertWR1 < listLow.get(n) ? llvInsertWR1 : listLow.get(n));
                    hhvInsertWR1 = (hhvInsertWR1 > listHigh.get(n) ? hhvInsertWR1 : listHigh.get(n));
                    jaLlvWR1.put(listLow.get(n));
                    jaHhvWR1.put(listHigh.get(n));
                }

                llvWR1 = (llvInsertWR1 < listLow.get(insertNum - (nWr1 - 1)) ? llvInsertWR1
                        : listLow.get(insertNum - (nWr1 - 1)));
                hhvWR1 = (hhvInsertWR1 > listHigh.get(insertNum - (nWr1 - 1)) ? hhvInsertWR1
                        : listHigh.get(insertNum - (nWr1 - 1)));
                if (hhvWR1 == llvWR1) {
                    wr1 = 0;
                } else {
                    wr1 = 100 * (hhvWR1 - close) / (hhvWR1 - llvWR1);
                }
            }
            // WR2 repeats the WR1 scheme with a 6-bar window: the newest 5 bars in the loop plus
            // one older bar.
            if (insertNum < nWr2 - 1) {
                llvWR2 = listLow.get(0);
                hhvWR2 = listHigh.get(0);

                for (n = 0; n <= insertNum; n++) {
                    llvWR2 = (llvWR2 < listLow.get(n) ? llvWR2 : listLow.get(n));
                    hhvWR2 = (hhvWR2 > listHigh.get(n) ? hhvWR2 : listHigh.get(n));
                    jaLlvWR2.put(listLow.get(n));
                    jaHhvWR2.put(listHigh.get(n));
                }
                llvInsertWR2 = llvWR2;
                hhvInsertWR2 = hhvWR2;
                if (hhvWR2 == llvWR2) {
                    wr2 = 0;
                } else {
                    wr2 = 100 * (hhvWR2 - close) / (hhvWR2 - llvWR2);
                }

            } else {
                llvInsertWR2 = listLow.get(insertNum);
                hhvInsertWR2 = listHigh.get(insertNum);

                for (n = insertNum - (nWr2 - 2); n <= insertNum; n++) {
                    llvInsertWR2 = (llvInsertWR2 < listLow.get(n) ? llvInsertWR2 : listLow.get(n));
                    hhvInsertWR2 = (hhvInsertWR2 > listHigh.get(n) ? hhvInsertWR2 : listHigh.get(n));
                    jaLlvWR2.put(listLow.get(n));
                    jaHhvWR2.put(listHigh.get(n));
                }

                llvWR2 = (llvInsertWR2 < listLow.get(insertNum - (nWr2 - 1)) ? llvInsertWR2
                        : listLow.get(insertNum - (nWr2 - 1)));
                hhvWR2 = (hhvInsertWR2 > listHigh.get(insertNum - (nWr2 - 1)) ? hhvInsertWR2
                        : listHigh.get(insertNum - (nWr2 - 1)));
                if (hhvWR2 == llvWR2) {
                    wr2 = 0;
                } else {
                    wr2 = 100 * (hhvWR2 - close) / (hhvWR2 - llvWR2);
                }
            }

            StockIndicator sbsn = new StockIndicator();
            sbsn.setDatetime(date);
            sbsn.setIndic1(wr1);
            sbsn.setIndic2(wr2);

            joWr.put("llv", llvInsertWR1);
            joWr.put("hhv", hhvInsertWR1);
            joWr.put("llv2", llvInsertWR2);
            joWr.put("hhv2", hhvInsertWR2);
            joWr.put("llvs", jaLlvWR1);
            joWr.put("hhvs", jaHhvWR1);
            joWr.put("llvs2", jaLlvWR2);
            joWr.put("hhvs2", jaHhvWR2);
            joTmp.put("wr", joWr);
            hmIndex.put("wr", sbsn);
        }
        //---------WR(End)----------

        //---------VR(Begin)----------
        if ("vr".equals(indicator)) {
            // Each bar's volume goes to sum1 when its close rose against the previous bar, to sum2
            // when it fell, and half to each when unchanged. Bar 0 has no previous close, so the
            // counting starts at bar 1.
            double sum1 = 0;
            double sum2 = 0;
            int n;

            if (insertNum < nVr) {
                for (n = 1; n <= insertNum; n++) {
                    if (listClose.get(n) > listClose.get(n - 1)) {
                        sum1 = sum1 + listVol.get(n);
                    } else {
                        if (listClose.get(n) < listClose.get(n - 1)) {
                            sum2 = sum2 + listVol.get(n);
                        } else {
                            sum1 = sum1 + listVol.get(n) / 2;
                            sum2 = sum2 + listVol.get(n) / 2;
                        }
                    }
                }

                // Example: rising volume 300, falling 200 and unchanged 100 give sum1 350, sum2
                // 250 and VR 140; with no falling or unchanged volume, sum2 is 0 and VR is 0.
                vr = (sum2 == 0) ? 0 : 100 * sum1 / sum2;
            } else {
                // From bar 24 on, only the latest 24 bar-to-bar changes are counted.
                for (n = insertNum - nVr + 1; n <= insertNum; n++) {
                    if (listClose.get(n) > listClose.get(n - 1)) {
                        sum1 = sum1 + listVol.get(n);
                    } else {
                        if (listClose.get(n) < listClose.get(n - 1)) {
                            sum2 = sum2 + listVol.get(n);
                        } else {
                            sum1 = sum1 + listVol.get(n) / 2;
                            sum2 = sum2 + listVol.get(n) / 2;
                        }
                    }
                }

                vr = (sum2 == 0) ? 0 : 100 * sum1 / sum2;

                // Removes the oldest counted change, using the same rule that added it, so the
                // exported sums cover the latest 23 changes.
                if (listClose.get(insertNum - nVr + 1) > listClose.get(insertNum - nVr)) {
                    sum1 = sum1 - listVol.get(insertNum - nVr + 1);
                } else {
                    if (listClose.get(insertNum - nVr + 1) < listClose.get(insertNum - nVr)) {
                        sum2 = sum2 - listVol.get(insertNum - nVr + 1);
                    } else {
                        sum1 = sum1 - listVol.get(insertNum - nVr + 1) / 2;
                        sum2 = sum2 - listVol.get(insertNum - nVr + 1) / 2;
                    }
                }
            }

            // 6-bar VR average kept as a sliding sum over the queued values.
            jaVr.put(vr);// 存放最近6个vr值
            sumVr = sumVr + vr;// sum for ma
            if (insertNum < mVr - 1) {
                maVr = 0;
            } else {
                maVr = sumVr / mVr;
                maVr = Float.parseFloat(df2.format(maVr));
                sumVr = sumVr - jaVr.getDouble(0);// 扣除第一个元素后的和值
                jaVr = JsonUtil.remove4Jsonarray(jaVr);// 删除array的第一个元素
            }

            StockIndicator vrsn = new StockIndicator();
            vrsn.setDatetime(date);
            vrsn.setIndic1(vr);
            vrsn.setIndic2(maVr);

            joVr.put("sum1", sum1);
            joVr.put("sum2", sum2);
            joVr.put("sumVr", sumVr);
            joVr.put("vrs", jaVr);
            joTmp.put("vr", joVr);
            hmIndex.put("vr", vrsn);
        }
        //---------VR(End)----------

        zrsp = close;

        // The previous-close update runs just before this, after every section, so RSI, OBV and
        // PSY compare against the prior bar's close; moving it earlier would make them compare a
        // bar with itself.
        hmIndex.put("ma", masn);
        hmIndex.put("joTmp", joTmp);

        return hmIndex;
    }

    // 传入一个周期的行情数据并计算指标
    public HashMap<String, Object> genHistory(double high, double low, double close, double vol, int insertNum, long date, String indicator, String mainIndicator) throws JSONException {

        // Public entry point: copies one bar and the indicator choices into fields, then runs
        // genIndex. On a given instance, bars must arrive in time order with insertNum 0, 1, 2 and
        // so on. indicator selects at most one oscillator, mainIndicator is only checked for boll,
        // and the MA lines are always produced. The returned map and its JSON values are reused
        // and changed by the next call.
        this.high = high;
        this.low = low;
        this.close = close;
        this.vol = vol;
        this.insertNum = insertNum;
        this.date = date;
        this.indicator = indicator;
        this.mainIndicator = mainIndicator;

        return genIndex();
    }
}
