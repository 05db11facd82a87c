/*
 * Draws the lower sub-chart of a candlestick screen: either volume bars with 5- and 10-period
 * average-volume lines, or a technical indicator drawn as up to three lines, with a histogram for
 * MACD. Series arrive through initData as one map keyed by series name ("K" candles, "ma", "boll"
 * and the indicator keys). Scroll and crosshair state is pushed in through refreshByKline. onDraw
 * then settles the visible window against the data length, finds ranges with calcMaxMin, picks the
 * header labels with moveQuote, and draws the grid, series and time axis. The drawing helpers
 * share the fields axisX, scale, klineY and volumeHeight, which earlier steps of the same onDraw
 * pass set, so the order of the calls inside onDraw matters.
 */
package com.melreno.quote.ui.view.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.ui.view.base.BaseView;
import com.melreno.quote.util.Arith;
import com.melreno.quote.util.Font;
import com.melreno.quote.util.Graphics;
import com.melreno.quote.util.LogUtil;
import com.melreno.quote.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 副图：成交量，技术指标
 */
public class IndicatorView extends BaseView {
	/**
	 * View size from the last onSizeChanged; every coordinate in onDraw and the helpers is derived
	 * from these two values.
	 */
	private int width;
	private int height;

	/**
	 * Line paint, created again at the start of each onDraw; each helper sets its colour or stroke
	 * width right before it draws, because the previous step may have changed them.
	 */
	private Paint paint = null;

	/**
	 * Text paint for the header labels, the y-axis labels and the time axis; its alignment and
	 * colour are switched before each group of text.
	 */
	private Paint tPaint = null;

	/** 周期 **/
	public String period = "day";

	/** 画K线条数 */
	private int count = 0;

	/** 画K线宽度 */
	private double shapeWidth = 9;

	/** 画K线间距 */
	private double spaceWidth = 4;

	/** K线起始点坐标 */
	private int klineX = 0;

	/**
	 * Top of the plot area. onDraw first sets it to the label height for the header text, then
	 * moves it to klineHeight + axisLabelHeight before drawIndicator, which measures every series
	 * downward from it.
	 */
	private int klineY = 0;

	/** 价格小数位数 */
	private int stockdigit;

	/** 行数 */
	private int rowNum = 3;

	/** 一行的高度 */
	private int rowHeight = 10;

	/** 柱子的X点 */
	private double axisX = 0;
	/** 比例尺 */
	private double scale = 0;

	/** Y价格刻度负责标签的高度 */
	private int axisLabelHeight = 20;

	/** 上部K线的高度 */
	private int klineHeight;

	/** 下部柱状图的高度 * */
	private int volumeHeight;

	/** 可视K线区域宽度 **/
	private int klineWidth = 0;

	/** 最大值，最小值（区间内） **/
	private double highPrice = 0;

	/**
	 * Starts above any expected price so that the first real low in calcMaxMin replaces it.
	 */
	private double lowPrice = 99999.999;

	/**
	 * Largest candle volume in the visible window; the volume branch of drawIndicator uses it as a
	 * lower bound for the top of the scale.
	 */
	private double highVolume = 0;

	/**
	 * Extremes of candle highs and lows only, set in calcMaxMin without the moving averages,
	 * Bollinger values or padding that go into highPrice and lowPrice.
	 */
	private double areaHighPrice = 0;

	private double areaLowPrice = 99999.999;

	/** 是否处于十字线状态 **/
	public boolean isTrackStatus = false;

	/**
	 * Touch flags copied from the main chart by refreshByKline; when isSingleMoved or
	 * isTrackStatus is set, onDraw keeps the window where it is instead of jumping to the newest
	 * data.
	 */
	public boolean isTouched = false;
	public boolean isTouchMoved = false;
	public boolean isSingleMoved = false;
	/**
	 * Select which of the three indicator series drawIndicator plots; drawIndicator sets them
	 * again for each indicator type before drawing.
	 */
	private boolean isV10Clicked = false;
	private boolean isV20Clicked = false;
	private boolean isV60Clicked = false;

	/** 数据总量 **/
	public int actualDataLen = 0;

	/** 手指触摸位置 **/
	private int fingerPos = 0;

	/** 实际位置 **/
	public int actualPos = 0;

	/** 可视K线条数 **/
	private int visualKLineCount = 0;

	/** 可视K线,十字线位置 **/
	private int visualPos = 0;

	/** 顶部指标判别的变量 **/
	private String indicatorType = "MACD";

	/** 触摸点 **/
	private int isTrackNumber = 0;

	/** 副图单点弹出的三个指标 **/
	private String lblmainIndicatorT1 = "";
	private String lblmainIndicatorT2 = "";
	private String lblmainIndicatorT3 = "";

	/**
	 * Crosshair x offset from klineX. When it is zero, onDraw derives it from visualPos and also
	 * recomputes isTrackNumber from it.
	 */
	private int trackLineV;

	/**
	 * Series by key: "K" holds candles (open, close, high, low, volume, datetime), "ma" holds
	 * price and volume averages, "boll" reuses the Ma5/Ma10/Ma20 getters for middle/upper/lower,
	 * and the other keys are indicator series.
	 */
	private HashMap<String, List<StockIndicator>> klineData;

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 设置股票相关信息
	public void setStockInfo(int market, String stockcode, String stockname) {
		// The decimal count is fixed at 2 whatever the arguments are; moveQuote uses it to format
		// indicator values.
		stockdigit = 2;
	}

	public void setIndicatorType(String indicatorType) {
		// The value is matched by exact string in moveQuote and drawIndicator, and is also used as
		// the key into klineData, so it has to equal the key used in the data map.
		this.indicatorType = indicatorType;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * 单点状态发生时显示三个指标
	 * 
	 * @param i
	 *            第几个点
	 */

	private void moveQuote(int i) {
		// Every branch also checks that the series for the current type has more than i entries,
		// so an index past the end leaves the three labels as they were on the previous draw.
		if (i >= 0 && klineData.size() > 0) {
			if (indicatorType.equals("volume")
					&& klineData.containsKey("ma")
					&& klineData.get("ma").size() > i) {

				// Volume mode: the left label shows the candle volume, and the centre and right
				// labels show the 5- and 10-period average volume, all formatted by
				// Utils.getAmountFormat.
				lblmainIndicatorT1 = "VOL:"
						+ Utils.getAmountFormat(
								klineData.get("K").get(i).getVol(),
								true);
				lblmainIndicatorT2 = "5:"
						+ Utils.getAmountFormat(klineData.get("ma").get(i)
								.getMavol5(), true);
				lblmainIndicatorT3 = "10:"
						+ Utils.getAmountFormat(klineData.get("ma").get(i)
								.getMavol10(), true);

			} else if (indicatorType.equals("macd")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出三个点，拼出 指标 **/
				lblmainIndicatorT2 = "DIF:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				// The MACD histogram value goes into the left label T1, and DIF and DEA go into
				// the centre and right labels.
				lblmainIndicatorT3 = "DEA:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
				lblmainIndicatorT1 = "MACD:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic3(),
								stockdigit);

			} else if (indicatorType.equals("cci")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {

				lblmainIndicatorT2 = "CCI CCI:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				// CCI has one value, so the other two labels are cleared rather than keeping text
				// from a previous indicator.
				lblmainIndicatorT3 = "";
				lblmainIndicatorT1 = "";
			} else if (indicatorType.equals("bias")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {

				lblmainIndicatorT1 = "BIAS 6:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT2 = "12:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
				lblmainIndicatorT3 = "24:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic3(),
								stockdigit);
			} else if (indicatorType.equals("kdj")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {

				lblmainIndicatorT1 = "KDJ K:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT2 = "D:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
				lblmainIndicatorT3 = "J:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic3(),
								stockdigit);
			} else if (indicatorType.equals("rsi")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出三个点，拼出 指标 **/
				lblmainIndicatorT1 = "RSI 6:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT2 = "12:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
				lblmainIndicatorT3 = "24:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic3(),
								stockdigit);
			} else if (indicatorType.equals("obv")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出两个点，拼出 指标 **/
				lblmainIndicatorT1 = "OBV";
				// For the two-series indicators, T1 only holds the indicator name, and T2 and T3
				// hold the two values.
				lblmainIndicatorT2 = "OBV:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT3 = "MAOBV:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
			} else if (indicatorType.equals("psy")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出两个点，拼出 指标 **/
				lblmainIndicatorT1 = "PSY";
				lblmainIndicatorT2 = "PSY:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT3 = "PSYMA:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
			} else if (indicatorType.equals("roc")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出两个点，拼出 指标 **/
				lblmainIndicatorT1 = "ROC";
				lblmainIndicatorT2 = "ROC:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT3 = "MAROC:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
			} else if (indicatorType.equals("vr")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出两个点，拼出 指标 **/
				lblmainIndicatorT1 = "VR";
				lblmainIndicatorT2 = "VR:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT3 = "MAVR:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
			} else if (indicatorType.equals("wr")
					&& klineData.containsKey(indicatorType)
					&& klineData.get(indicatorType).size() > i) {
				/** 取出两个点，拼出 指标 **/
				lblmainIndicatorT1 = "W%R";
				lblmainIndicatorT2 = "WR1:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic1(),
								stockdigit);
				lblmainIndicatorT3 = "WR2:"
						+ Utils.dataFormation(
								klineData.get(indicatorType).get(i).getIndic2(),
								stockdigit);
			}
		}
	}

	public void initData(HashMap<String, List<StockIndicator>> sindicatordata) {
		// The map is kept by reference and nothing is redrawn here; a later refresh,
		// refreshByKline or other invalidation draws it.
		this.klineData = sindicatordata;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// onDraw reads these values on every pass, so a resize takes effect on the next draw.
		width = w;
		height = h;
	}

	@Override
	public void onDraw(Canvas canvas) {
		/** 画笔 **/
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);

		tPaint = new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setTypeface(Typeface.DEFAULT);
		tPaint.setAntiAlias(true);
		tPaint.setTextSize(dTextSize);

		// Without a map or without a "K" series, nothing is drawn at all.
		if (null == klineData || klineData.equals("null")
				|| klineData.equals("{}") || !klineData.containsKey("K")) {
			return;
		}
		// len is the number of points that positions are worked out against; it starts as the
		// candle count.
		int len = klineData.get("K").size();

		if (!indicatorType.equals("volume")
				&& klineData.containsKey(indicatorType)) {
			int k = klineData.get(indicatorType).size();
			LogUtil.i(k + "<<<<<<<<<<<<<<<<<" + len);
			// When the indicator series is shorter than the candle series, len is cut to its
			// length so the window stays within the indicator data. Example: 120 candles and 100
			// indicator points give len 100.
			if (len > 0 && (k <= len - 1)) {
				len = klineData.get(indicatorType).size();
			}
		}

		// New points arrived: actualPos moves forward by the same count so the bars on screen stay
		// in place. Example: actualDataLen 100, len 103, actualPos 40 gives actualPos 43 and
		// actualDataLen 103.
		if (actualDataLen < len) {// 有新数据进入
			int tempDataLen = (len - actualDataLen);
			actualPos += tempDataLen;
			actualDataLen += tempDataLen;
			fingerPos = actualPos - actualDataLen + visualKLineCount;
		} else {
			actualDataLen = len;
		}

		// Pulls the window back so it ends at the last point. This uses visualKLineCount from the
		// previous draw or from refreshByKline, because it is recomputed from the width only
		// below. Example: 103 points, 50 visible, actualPos 60 gives 53.
		if (actualPos + visualKLineCount >= actualDataLen) {
			actualPos = (actualDataLen - visualKLineCount) > 0 ? (actualDataLen - visualKLineCount)
					: 0;
		}
		klineWidth = width;
		/** 计算可以画多少根K线呢 **/
		visualKLineCount = (int) ((klineWidth - spaceWidth) / (spaceWidth + shapeWidth));

		/** K线在持续状态时一直保持当前状态,既不想左也不想右 **/
		if (!isSingleMoved && !isTrackStatus) {
			/**
			 * 当有新数据进时,如果大于显示总个数,正常取最近数据,如果小于则取最新数量
			 * 
			 * */
			if (actualDataLen > visualKLineCount) {
				// When not scrolling or tracking, the window always shows the newest bars, or all
				// bars from index 0 when fewer than a screenful exist.
				actualPos = actualDataLen - visualKLineCount;
				count = visualKLineCount;
			} else {
				actualPos = 0;
				count = actualDataLen;
			}
		}

		// A zero count with data present (for example after resetStatus while isSingleMoved is
		// still set) would draw nothing, so the window falls back to the newest screenful.
		if (len > 0 && count == 0) {
			actualPos = actualDataLen - visualKLineCount;
			if (actualPos <= 0) {
				actualPos = 0;
			}
			count = visualKLineCount;
			LogUtil.i(actualPos + ">>>>>>" + count);
		}

		try {
			// Must run before drawIndicator and drawTimeAix, which receive the highPrice, lowPrice
			// and highVolume it computes.
			calcMaxMin(actualPos);
			axisLabelHeight = Font.getFontHeight(dTextSize);
			klineX = 0;// K线X起始点
			klineY = axisLabelHeight;// K线Y起始点
			volumeHeight = height - axisLabelHeight;// 成交量曲线高度
			axisX = klineX;
			if (!isTrackStatus) {
				moveQuote(len - 1);
			} else {
				if (trackLineV == 0) {
					// Centre of the visualPos-th slot. Example: visualPos 3, space 4, shape 9
					// gives 3 * 13 - 4.5 = 34.5, truncated to 34, and isTrackNumber becomes
					// actualPos + 2.
					trackLineV = (int) (visualPos
							* (spaceWidth + shapeWidth) - shapeWidth / 2);
					isTrackNumber = actualPos + visualPos - 1;
				}
				// The crosshair index is clamped to 0 through actualDataLen - 1 so that moveQuote
				// reads a real point.
				if (isTrackNumber < 0) {
					isTrackNumber = 0;
				} else if (isTrackNumber > actualDataLen - 1) {
					isTrackNumber = actualDataLen - 1;
				}
				paint.setColor(getColor(R.color.zr_quote_yex_line));
				// 画十字线竖轴
				canvas.drawLine(klineX + trackLineV, axisLabelHeight, klineX
						+ trackLineV, height - axisLabelHeight, paint);

				moveQuote(isTrackNumber);
			}
			tPaint.setTextAlign(Paint.Align.LEFT);
			tPaint.setColor(getColor(R.color.zr_quote_label));
			// The three header labels are placed left-aligned at the left edge, centred, and
			// right-aligned at the right edge, on one baseline.
			canvas.drawText(lblmainIndicatorT1, klineX, klineY + klineHeight - 8, tPaint);

			tPaint.setTextAlign(Paint.Align.CENTER);
			tPaint.setColor(getColor(R.color.colorK5));
			canvas.drawText(lblmainIndicatorT2, width / 2, klineY + klineHeight - 8, tPaint);
			tPaint.setTextAlign(Paint.Align.RIGHT);
			tPaint.setColor(getColor(R.color.colorK10));
			canvas.drawText(lblmainIndicatorT3, width, klineY + klineHeight - 8, tPaint);
			// 左右边框实线
			paint.setStrokeWidth(2);
			paint.setColor(getColor(R.color.zr_quote_line));

			canvas.drawLine(klineX, klineHeight + axisLabelHeight, klineX,
					height - axisLabelHeight, paint);

			canvas.drawLine(width, klineHeight + axisLabelHeight, width,
					height - axisLabelHeight, paint);
			// Splits the plot height into rowNum rows. Example: height 300 and label height 20
			// give volumeHeight 280, rowHeight (280 - 20) / 3 = 86, and then volumeHeight 258, so
			// the bottom grid line sits exactly where the value min is plotted.
			rowHeight = (volumeHeight - axisLabelHeight) / rowNum;
			klineY = klineHeight + axisLabelHeight;
			volumeHeight = rowNum * rowHeight;
			paint.setStrokeWidth(1);

			// drawIndicator sets scale and moves axisX, which drawVolumeKLine and the MACD bars
			// rely on, so it must run after the geometry above is fixed.
			drawIndicator(canvas, actualPos, count, shapeWidth, spaceWidth,
					highPrice, lowPrice, highVolume, actualDataLen);

			drawTimeAix(canvas, actualPos, count, shapeWidth, spaceWidth,
					highPrice, lowPrice, highVolume, actualDataLen);

		} catch (Exception e) {
			// Any exception ends the rest of this draw after its trace is printed; whatever was
			// drawn before it stays on screen.
			e.printStackTrace();
		}

	}

	private void drawIndicator(Canvas canvas, int begin, int count,
			double shapeWidth, double spaceWidth, double highPrice,
			double lowPrice, double highVolume, int actualDataLen) {

		// axisX is reset because drawVolumeKLine and the MACD histogram loop advance it bar by
		// bar.
		axisX = klineX;
		// 刻度线数字
		// 将数字标签换成单位对应关系 1-万，2-十万，3-百万，4-千万，5-亿
		int ratiolen = 0;
		int labelDigit = 0;
		double m = 0;
		// Starting at plus and minus 0.001 keeps zero inside the range and keeps the range from
		// being empty.
		double max = 0.001, min = -0.001, lbl1value = 0, lbl2value = 0;

		if (indicatorType.toLowerCase().equals("volume")) {
			int dlen = klineData.get("ma").size();

			for (int i = begin; i < begin + count && i < dlen; i++) {
				// Volume mode: the top of the scale comes from highVolume and the visible 5- and
				// 10-period average volumes; the bottom is fixed at 0.
				max = Arith.max(max, highVolume, klineData.get("ma").get(i)
						.getMavol5(), klineData.get("ma").get(i).getMavol10());

			}

			min = 0f;
			if (max > 0) {
				// Pixels per unit of volume. Example: max 200000 and volumeHeight 258 give about
				// 0.00129, so a volume of 100000 is drawn 129 px tall.
				scale = volumeHeight / max;
			} else {
				scale = 999999;
			}
			m = Math.round(max / rowNum);
			// ratiolen is the number of digits beyond five in the rounded max. Example: 12,345,678
			// has 8 digits, giving 3, so the labels are divided by 1000.
			ratiolen = String.valueOf(Math.round(max)).length() - 5;
			labelDigit = 5;

			// Values at the first and second inner grid lines, one and two thirds down. Example:
			// max 300 and min 0 give 200 and 100.
			lbl1value = max - (max - min) / 3;
			lbl2value = max - (max - min) * 2 / 3;

		} else {
			int dlen = klineData.get(indicatorType).size();

			if (indicatorType.toLowerCase().equals("obv")) {
				isV60Clicked = false;
				isV10Clicked = true;
				isV20Clicked = true;
				// OBV values can be large, so min starts very high and the first visible values
				// replace it.
				min = 9.999999999999998E13;
				for (int i = begin; i < begin + count && i < dlen; i++) {

					double i0 = klineData.get(indicatorType).get(i).getIndic1();
					double i1 = klineData.get(indicatorType).get(i).getIndic2();
					max = Arith.max(max, i0, i1);
					min = Arith.min(min, i0, i1);
				}

				ratiolen = String.valueOf(Math.round(max)).length() - 5;

				labelDigit = 5;
			} else if (indicatorType.toLowerCase().equals("psy")
					|| indicatorType.toLowerCase().equals("roc")
					|| indicatorType.toLowerCase().equals("wr")
					|| indicatorType.toLowerCase().equals("vr")) {
				isV60Clicked = false;
				isV10Clicked = true;
				isV20Clicked = true;
				for (int i = begin; i < begin + count && i < dlen; i++) {

					double i0 = klineData.get(indicatorType).get(i).getIndic1();
					double i1 = klineData.get(indicatorType).get(i).getIndic2();
					max = Arith.max(max, i0, i1);
					min = Arith.min(min, i0, i1);
				}
			
				labelDigit = 5;
			} else if (indicatorType.toLowerCase().equals("cci")) {
				// CCI uses only its first series, so only the first line flag is on.
				isV10Clicked = true;
				isV20Clicked = false;
				isV60Clicked = false;
				for (int i = begin; i < begin + count && i < dlen; i++) {

					double i0 = klineData.get(indicatorType).get(i).getIndic1();

					max = Arith.max(max, i0);
					min = Arith.min(min, i0);
				}
			} else {// Y轴标签不缩放
				isV60Clicked = true;
				isV10Clicked = true;
				isV20Clicked = true;
				for (int i = begin; i < begin + count && i < dlen; i++) {

					double i0 = klineData.get(indicatorType).get(i).getIndic1();
					double i1 = klineData.get(indicatorType).get(i).getIndic2();
					double i2 = klineData.get(indicatorType).get(i).getIndic3();

					max = Arith.max(max, i0, i1, i2);
					min = Arith.min(min, i0, i1, i2);
				}
			}

			// Pads the range by a tenth on each side. The second line uses the already raised max.
			// Example: max 10 and min -2 become max 11.2, then min -2 - 1.32 = -3.32.
			max += (max - min) * 0.1;
			min -= (max - min) * 0.1;
			// y轴坐标范围
			if (max <= 0) {
				max = -min / 5;
			}
			max = Math.max(max, 0);
			// 比例尺
			scale = volumeHeight / (max - min);

			lbl1value = max - (max - min) / 3;
			lbl2value = max - (max - min) * 2 / 3;

		}
		double ratio = 0.0;
		// Divisor for the y-axis labels picked from ratiolen; zero, negative or larger counts give
		// 1. Cases 5 and 6 both divide by 1,000,000.
		switch (ratiolen) {
		case 1:
			ratio = 10;// 万
			break;
		case 2:
			ratio = 100;// 十万
			break;
		case 3:
			ratio = 1000;// 百万
			break;
		case 4:
			ratio = 10000;// 千万
			break;
		case 5:
			ratio = 1000000;
			break;
		case 6:
			ratio = 1000000;
			break;
		default:
			ratio = 1;
			break;
		}

		paint.setColor(getColor(R.color.zr_quote_line));
		tPaint.setTextAlign(Paint.Align.LEFT);// 设置字体居左,由于坐标要居左
		tPaint.setColor(getColor(R.color.zr_quote_text_value));

		// Draws rowNum + 1 horizontal lines: the outer two solid and the inner ones dashed.
		for (int i = 0; i <= rowNum; i++) {
			if (i == rowNum || i == 0) { // 第一行和最后一行画实线,余下虚线
				canvas.drawLine(klineX, klineY + rowHeight * i, width, klineY
						+ rowHeight * i, paint);
			} else {
				Graphics.drawDashline(canvas, klineX, klineY + rowHeight * i,
						width, klineY + rowHeight * i, paint);
			}
		}

		if (indicatorType.equals("volume")) {

			int kLen = klineData.get("K").size();
			// i - begin is the on-screen slot, which drawVolumeKLine uses to tell the first bar
			// from the following ones.
			for (int i = begin; i < begin + count && i < kLen; i++) {
				if (i == 0)
					drawVolumeKLine(canvas, i - begin, klineData
							.get("K").get(i).getOpen(), klineData
							.get("K").get(i).getClose(), klineData
							.get("K").get(i).getVol());// 画成交量
				else
					drawVolumeKLine(canvas, i - begin, klineData
							.get("K").get(i).getOpen(), klineData
							.get("K").get(i).getClose(), klineData
							.get("K").get(i).getVol());
			}

			/** 成交量指标 **/

			drawVolumeMACD(canvas, klineData.get("ma"), begin, count,
					shapeWidth, spaceWidth, highPrice, lowPrice, highVolume);
		} else {

			double difx1 = 0, difx2 = 0, deax1 = 0, deax2 = 0, macdx1 = 0, macdx2 = 0;
			int dify1 = 0, dify2 = 0, deay1 = 0, deay2 = 0, macdy1 = 0, macdy2 = 0;
			int dlen = klineData.get(indicatorType).size();

			// The first visible point sits at spaceWidth + shapeWidth / 2 from klineX and each
			// later point one step (gap + bar) further right, at y = klineY + volumeHeight -
			// (value - min) * scale. A segment is drawn from the previous point, so one visible
			// point draws no line.
			if (isV10Clicked) {// 第一条指标线
				for (int i = begin; i < begin + count && i < dlen; i++) {
					double dif = klineData.get(indicatorType).get(i)
							.getIndic1();
					if ((i - begin) == 0) {
						difx2 = klineX + difx2 + spaceWidth + shapeWidth / 2;
						dify2 = (int) (klineY + volumeHeight - (dif - min)
								* scale);
					} else {
						difx1 = difx2;
						dify1 = dify2;
						difx2 = difx2 + spaceWidth + shapeWidth;
						dify2 = (int) (klineY + volumeHeight - (dif - min)
								* scale);
						paint.setColor(getColor(R.color.colorIndicator1));
						canvas.drawLine((float) difx1, dify1, (float) difx2, dify2, paint);
					}
				}
			}
			if (isV20Clicked) {// 第二条指标线
				for (int i = begin; i < begin + count && i < dlen; i++) {
					double dea = klineData.get(indicatorType).get(i)
							.getIndic2();
					if ((i - begin) == 0) {
						deax2 = klineX + deax2 + spaceWidth + shapeWidth / 2;
						deay2 = (int) (klineY + volumeHeight - (dea - min)
								* scale);
					} else {
						deax1 = deax2;
						deay1 = deay2;
						deax2 = deax2 + spaceWidth + shapeWidth;
						deay2 = (int) (klineY + volumeHeight - (dea - min)
								* scale);
						paint.setColor(getColor(R.color.colorIndicator2));
						canvas.drawLine((float) deax1, deay1, (float) deax2, deay2, paint);
					}
				}
			}

			// MACD draws its third series as vertical bars from the zero level to the value, in
			// the rise colour for zero and above and light blue below zero.
			if (indicatorType.equals("macd")) {
				for (int i = begin; i < begin + count && i < dlen; i++) {
					double macd = klineData.get(indicatorType).get(i)
							.getIndic3();
					if ((i - begin) == 0) {
						axisX += spaceWidth;
					} else {
						axisX = axisX + spaceWidth + shapeWidth;
					}
					if (macd >= 0) {
						paint.setColor(getColor(R.color.zr_quote_priceup));

					} else {
						paint.setARGB(255, 84, 255, 255);// 浅蓝色

					}
					canvas.drawLine((int) (axisX + shapeWidth / 2), (int) (klineY
							+ volumeHeight - (0 - min) * scale),
							(int) (axisX + shapeWidth / 2), (int) (klineY
									+ volumeHeight - (macd - min) * scale),
							paint);
				}
			} else if (isV60Clicked) {// 第三条指标线
				for (int i = begin; i < begin + count && i < dlen; i++) {
					double macd = klineData.get(indicatorType).get(i)
							.getIndic3();
					if ((i - begin) == 0) {
						macdx2 = klineX + macdx2 + spaceWidth + shapeWidth / 2;
						macdy2 = (int) (klineY + volumeHeight - (macd - min)
								* scale);
					} else {
						macdx1 = macdx2;
						macdy1 = macdy2;
						macdx2 = macdx2 + spaceWidth + shapeWidth;
						macdy2 = (int) (klineY + volumeHeight - (macd - min)
								* scale);
						paint.setColor(getColor(R.color.colorIndicator3));
						canvas.drawLine((float) macdx1, macdy1, (float) macdx2, macdy2,
								paint);
					}
				}
			}
		}
		/** y轴刻度标签 **/
		canvas.drawText(Utils.dataFormation(max / ratio, labelDigit), klineX + 5,
				klineY + rowHeight * 0 + axisLabelHeight / 2 + 8, tPaint);
		canvas.drawText(Utils.dataFormation(lbl1value / ratio, labelDigit),
				klineX + 5, klineY + rowHeight * 1 + axisLabelHeight / 2 + 8,
				tPaint);
		canvas.drawText(Utils.dataFormation(lbl2value / ratio, labelDigit),
				klineX + 5, klineY + rowHeight * 2 + axisLabelHeight / 2 + 8,
				tPaint);
	}

	/**
	 * 画成交量柱子
	 * 
	 * @param canvas
	 * @param i
	 *            可视区域内的序号
	 * @param o
	 *            开盘价
	 * @param c
	 *            收盘价
	 * @param volume
	 *            成交量
	 */
	private void drawVolumeKLine(Canvas canvas, int i, double o, double c,
			double volume) {

		// Bar height in pixels, from the scale set by drawIndicator. Slot 0 starts one gap from
		// klineX and each later bar one step (gap + bar) on. Falling and flat bars are filled, and
		// rising bars go through Graphics.drawRect in the rise colour.
		double y1 = (double) volume * scale;
		if (i == 0) {
			axisX += spaceWidth;
		} else {
			axisX = axisX + spaceWidth + shapeWidth;
		}
		// 跌 浅蓝色颜色 开>收
		if (c < o) {
			paint.setARGB(255, 84, 255, 255);

			Graphics.fillRect(canvas, axisX, klineY + volumeHeight - y1,
					shapeWidth, y1, paint);

		}
		// 平
		if (c == o) {
			paint.setColor(getColor(R.color.zr_quote_priceen));
			Graphics.fillRect(canvas, axisX, klineY + volumeHeight - y1,
					shapeWidth, y1, paint);

		}
		// 涨 开<收
		if (c > o) {
			paint.setColor(getColor(R.color.zr_quote_priceup));
			Graphics.drawRect(canvas, axisX, klineY + volumeHeight - y1,
					shapeWidth, y1, paint);

		}
	}

	/**
	 * 成交量5日、10日均量线
	 * 
	 * @param canvas
	 * @param macdsn
	 */
	private void drawVolumeMACD(Canvas canvas, List<StockIndicator> macdsn,
			int begin, int count, double shapeWidth, double spaceWidth,
			double highPrice, double lowPrice, double highVolume) {
		/** 得到总的个数 **/
		int len = macdsn.size();
		/**************** 5日均量折线********************/

		double x1 = 0, y1 = 0, x2 = 0, y2 = 0;

		paint.setColor(getColor(R.color.colorK5));

		for (int i = begin; i < begin + count && i < len; i++) {

			double avgPrice = macdsn.get(i).getMavol5();

			y2 = (int) ((double) scale * avgPrice);
			y2 = klineY + volumeHeight - y2;

			// Indices below 4 are not drawn. At the first such index x2 is set to the slot where
			// index 4 will fall, and index 4 becomes the first point. Example: begin 1 puts x2 at
			// base + 3 steps, the slot of index 4. When begin is 4 or more, the general branch
			// starts the line at the first slot.
			if (i < 4) {
				if (x2 == 0) {
					x2 = klineX + spaceWidth + shapeWidth / 2;
					x2 += (spaceWidth + shapeWidth) * (4 - i);
				}
			} else if (i == 4 && begin != 4) {
				x1 = x2;
				y1 = y2;
			} else {
				if (i == begin) {
					x2 = klineX + spaceWidth + shapeWidth / 2;
				} else {
					x2 += spaceWidth + shapeWidth;
				}
				if (i == begin) {
					x1 = x2;
					y1 = y2;
				} else {
					canvas.drawLine((int) Math.round(x1), (int) y1,
							(int) Math.round(x2), (int) y2, paint);
					x1 = x2;
					y1 = y2;
				}
			}
		}
		/**************** 10日均量折线********************/
		paint.setColor(getColor(R.color.colorK10));
		// x2 is cleared so that the skip for early indices in the 10-period line can set its start
		// position again.
		x2 = 0;

		for (int i = begin; i < begin + count && i < len; i++) {

			double avgPrice = macdsn.get(i).getMavol10();

			y2 = (int) ((double) scale * avgPrice);

			y2 = klineY + volumeHeight - y2;

			// Same scheme as the 5-period line with a threshold of 9: indices below 9 are skipped,
			// index 9 is the first point, and when begin is 9 the line starts at slot 0.
			if (i < 9) {
				if (x2 == 0) {
					x2 = klineX + spaceWidth + shapeWidth / 2;
					x2 += (spaceWidth + shapeWidth) * (9 - i);
				}
			} else if (i == 9) {
				if (begin != 9) {
					x1 = x2;
					y1 = y2;
				} else {
					if (i == begin) {
						x2 = klineX + spaceWidth + shapeWidth / 2;
					} else {
						x2 += spaceWidth + shapeWidth;
					}
					if (i == begin) {
						x1 = x2;
						y1 = y2;
					} else {
						canvas.drawLine((int) Math.round(x1), (int) y1,
								(int) Math.round(x2), (int) y2, paint);
						x1 = x2;
						y1 = y2;
					}
				}

			} else {
				if (i == begin) {
					x2 = klineX + spaceWidth + shapeWidth / 2;
				} else {
					x2 += spaceWidth + shapeWidth;
				}
				if (i == begin) {
					x1 = x2;
					y1 = y2;
				} else {
					canvas.drawLine((int) Math.round(x1), (int) y1,
							(int) Math.round(x2), (int) y2, paint);
					x1 = x2;
					y1 = y2;
				}
			}
		}
	}

	/**
	 * 画时间轴
	 */
	private void drawTimeAix(Canvas canvas, int begin, int count,
			double shapeWidth, double spaceWidth, double highPrice,
			double lowPrice, double highVolume, int actualDataLen) {
		// Only the first and last visible points get a date: the first drawn at the left edge, the
		// last right-aligned using its measured width.
		double apX = klineX;
		tPaint.setColor(getColor(R.color.zr_quote_label));
		tPaint.setTextAlign(Paint.Align.LEFT);
		String quoteTime;
		if (Utils.isMinuteKline(period)) {
			for (int i = begin; i < begin + count && i < actualDataLen; i++) {
				if (i == begin && i < klineData.get("K").size()) {
					quoteTime = String.valueOf(klineData
							.get("K").get(i).getDatetime());
					LogUtil.i(quoteTime + ">>>>>>>>>>>");
					// Minute periods show the first 12 characters of the timestamp string form,
					// and other periods show the first 8.
					canvas.drawText(quoteTime.substring(0, 12), (float) apX,
							height - axisLabelHeight / 4, tPaint);
				} else if (i == begin + count - 1
						&& i < klineData.get("K").size()) {
					quoteTime = String.valueOf(klineData
							.get("K").get(i).getDatetime());
					canvas.drawText(quoteTime.substring(0, 12), width
							- tPaint.measureText(quoteTime.substring(0, 12)),
							 height - axisLabelHeight / 4, tPaint);
				}
			}
		}
		else {
			for (int i = begin; i < begin + count && i < actualDataLen; i++) {
				quoteTime = String.valueOf(klineData
						.get("K").get(i).getDatetime());
				if (i == begin && i < klineData.get("K").size()) {
					canvas.drawText(quoteTime.substring(0, 8), (float) apX,
							 height - axisLabelHeight / 4, tPaint);
				} else if (i == begin + count - 1
						&& i < klineData.get("K").size()) {
					canvas.drawText(quoteTime.substring(0, 8), width
							- tPaint.measureText(quoteTime.substring(0, 8)),
							 height - axisLabelHeight / 4, tPaint);
				}
			}
		}

	}

	/**
	 * 计算区间内价格最大、最小值及最大成交量
	 */
	private void calcMaxMin(int begin) {

		// Resets all extremes before the scan, so the values always describe only the current
		// window starting at begin.
		highPrice = 0;
		lowPrice = 99999.999;
		highVolume = 0;

		areaHighPrice = 0;
		areaLowPrice = 99999.999;

		for (int i = begin; i < count + begin && i < actualDataLen; i++) {

			if (klineData != null && klineData.containsKey("K")
					&& klineData.get("K").size() > i) {

				double tempHigh = klineData.get("K").get(i).getHigh();

				if (tempHigh > highPrice) {
					highPrice = tempHigh;
				}
				if (tempHigh > areaHighPrice) {
					areaHighPrice = tempHigh;
				}

				double tempLow = klineData.get("K").get(i).getLow();
				if (tempLow < lowPrice) {
					lowPrice = tempLow;

				}
				if (tempLow < areaLowPrice) {
					areaLowPrice = tempLow;

				}
			}
			if (klineData.containsKey("ma") && klineData.get("ma").size() > i) {
				double ma5 = klineData.get("ma").get(i).getMa5();

				if (ma5 > highPrice) {
					highPrice = ma5;

				}
				// Zero averages are skipped for the low, so points without enough history do not
				// pull the low down to 0.
				if (ma5 < lowPrice && ma5 > 0) {
					lowPrice = ma5;

				}

				double ma10 = klineData.get("ma").get(i).getMa10();

				if (ma10 > highPrice) {
					highPrice = ma10;

				}
				if (ma10 < lowPrice && ma10 > 0) {
					lowPrice = ma10;

				}

				double ma20 = klineData.get("ma").get(i).getMa20();

				if (ma20 > highPrice) {
					highPrice = ma20;

				}
				if (ma20 < lowPrice && ma20 > 0) {
					lowPrice = ma20;

				}

				double ma60 = klineData.get("ma").get(i).getMa60();

				if (ma60 > highPrice) {
					highPrice = ma60;

				}
				if (ma60 < lowPrice && ma60 > 0) {
					lowPrice = ma60;

				}

			}
			if (klineData.containsKey("boll") && klineData.get("boll").size() > i) {

				// The Bollinger middle, upper and lower values are read through the Ma5, Ma10 and
				// Ma20 getters; as with the averages, zeros are left out of the low.
				double mid = klineData.get("boll").get(i).getMa5();

				if (mid > highPrice) {
					highPrice = mid;

				}
				if (mid < lowPrice && mid != 0) {
					lowPrice = mid;

				}

				double upper = klineData.get("boll").get(i).getMa10();

				if (upper > highPrice) {
					highPrice = upper;

				}
				if (upper < lowPrice && upper != 0) {
					lowPrice = upper;

				}

				double lower = klineData.get("boll").get(i).getMa20();

				if (lower > highPrice) {
					highPrice = lower;

				}
				if (lower < lowPrice && lower != 0) {
					lowPrice = lower;

				}

			}

			if (null != klineData && klineData.get("K").size() > i) {
				double tempVol = klineData.get("K").get(i).getVol();
				if (tempVol > highVolume) {
					highVolume = tempVol;

				}
			}
		}

		// Widens the price range by 5% on each side. Example: high 12 and low 10 become 12.1 and
		// 9.9.
		double tem = (highPrice - lowPrice);
		highPrice = highPrice + tem * 0.05;
		lowPrice = lowPrice - tem * 0.05;

	}

	// 设置可以显示多少K柱
	public void setVisualKLineCount(int count) {
		// onDraw recomputes this from the width on every draw, so the value set here matters only
		// to the window steps that run before that recomputation.
		this.visualKLineCount = count;
	}

	/**
	 * Returns the view to showing the newest data with no crosshair. trackLineV, fingerPos and the
	 * bar sizes are left as they are.
	 */
	public void resetStatus() {
		isTrackStatus = false;
		isTouched = false;
		isTouchMoved = false;
		isSingleMoved = false;

		actualDataLen = 0;
		actualPos = 0;
		visualKLineCount = 0;
		visualPos = 0;
		count = 0;

		isTrackNumber = 0;
	}

	/*
	 * 释放画笔引用
	 */
	public void reCycle() {

		// Only the line paint is released; onDraw builds a new one, so the view can still be drawn
		// afterwards.
		paint = null;

		System.gc();
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * Copies scroll, bar size and crosshair state from the main chart and redraws. actualPos and
	 * count last through the draw only while isSingleMoved or isTrackStatus is true; otherwise
	 * onDraw snaps them to the newest data.
	 */
	public void refreshByKline(int isTrackNumber, int trackLineV,
			boolean isTrackStatus, boolean isTouched, boolean isTouchMoved,
			boolean isSingleMoved, int fingerPos, int actualPos,
			int visualKLineCount, int count, double shapeWidth, double spaceWidth) {

		this.isTrackNumber = isTrackNumber;
		this.trackLineV = trackLineV;
		this.isTrackStatus = isTrackStatus;
		this.isTouched = isTouched;
		this.isTouchMoved = isTouchMoved;
		this.isSingleMoved = isSingleMoved;
		this.fingerPos = fingerPos;
		this.actualPos = actualPos;
		this.visualKLineCount = visualKLineCount;
		this.count = count;
		this.shapeWidth = shapeWidth;
		this.spaceWidth = spaceWidth;

		this.invalidate();
	}
}
