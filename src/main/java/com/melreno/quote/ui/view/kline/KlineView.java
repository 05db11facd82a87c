/*
 * Draws a stock candlestick chart into an off-screen bitmap, and onDraw copies that bitmap to the
 * screen. The chart has a moving-average or band overlay, a lower panel for volume or a chosen
 * indicator, a time axis and an optional tap-driven crosshair. initData supplies a map of named
 * lists: rePaint reads the "K" candle list plus the lists keyed by the main and lower indicator
 * types, sharing one index across them. Layout lives in mutable fields that the drawing steps hand
 * to each other in a fixed order. rePaint sets scale, klineY and axisX for the price panel, then
 * rewrites klineY, rowHeight and volumeHeight before drawIndicator recomputes scale for the lower
 * panel. Touch handlers move the visible window, zoom or move the crosshair, then invalidate. When
 * scrolling nears the oldest loaded record, a RightEndListener is asked for earlier data.
 */
package com.melreno.quote.ui.view.kline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

public class KlineView extends BaseView {
	/**
	 * Stroke paint for grid lines, candles and indicator lines; rePaint builds a new one every
	 * frame, and reCycle sets it to null.
	 */
	private Paint paint=null;
	/**
	 * Text paint for headers, axis prices and time labels, rebuilt in each rePaint with dTextSize.
	 */
	private Paint tPaint = null;
	
	/**
	 * Passed to Utils.isMinuteKline to choose how many datetime digits the quote window and the
	 * time axis show.
	 */
	public String period = "day";
	/**
	 * Number of candles drawn from actualPos; rePaint, the zoom handlers and the scroll methods
	 * set it, and calcMaxMin uses it for its scan.
	 */
	private int count = 0;
	/**
	 * Candle body width in pixels; spaceWidth is the gap before each body, so one candle step is
	 * spaceWidth + shapeWidth (13 px with these defaults). Pinch zoom scales both by 1.1 or 0.9.
	 */
	private double shapeWidth = 9.0;
	private double spaceWidth = 4.0;
	
	/**
	 * Pixel width of "0" in tPaint, measured in rePaint and used as padding between header labels.
	 */
	private int tips = 10;
	/**
	 * Left and top of the panel being drawn. rePaint sets klineX to axisLabelWidth and klineY to
	 * axisLabelHeight, then moves klineY below the price panel before the lower panel is drawn.
	 */
	private int klineX = 0;
	private int klineY = 0;
	private int klineHeight;				//K线高度
	/**
	 * Height of the lower panel. rePaint first sets it to 40% of the usable height, then cuts it
	 * down to a whole number of grid rows.
	 */
	private int volumeHeight;
	private int rowNum = 3; 				//行数
	private int rowHeight=10; 			//行高
	/**
	 * Running x cursor. drawKLine, drawVolumeKLine and the MACD bars advance it one candle step
	 * per call, so it must be reset to klineX before each pass.
	 */
	private double axisX = 0; 			//x坐标
	/**
	 * Pixels per unit of value. rePaint sets it for prices, and drawIndicator then overwrites it
	 * for the lower panel, so the price drawing must finish first.
	 */
	private double scale = 0;   			//比例系数  
	private int axisLabelWidth = 20;
	private int axisLabelHeight = 20;
	private int zbmenuHeight = 20;
	private int klineWidth = 0;
	/**
	 * Price range of the visible window, reset by calcMaxMin from these sentinels and then padded
	 * by 5%; drawKLine and drawMAIN map values against it.
	 */
	private double highPrice = 0;   		//区间最高价
	private double lowPrice = 99999.999;    		//区间最低价
	private double highVolume = 0;
	/**
	 * Extremes of the candle highs and lows only, without the averages; drawKLine labels the first
	 * candle that matches each one.
	 */
	private double areaHighPrice = 0;	//局部最高：每次步进1的最高
	private double areaLowPrice = 99999.999;	//局部最低：每次步进1的最低
	/**
	 * One-shot flags set true before the candle loop so each frame draws at most one high label
	 * and one low label.
	 */
	private boolean isAreaHigh = true;
	private boolean isAreaLow = true;
	/**
	 * True while the crosshair is shown. A tap toggles it, and a two-finger gesture clears it.
	 */
	public boolean isTrackStatus = false;
	public boolean isTouched = false;
	public boolean isTouchMoved = false;
	
	/**
	 * Set once the user has swiped, or has tapped the crosshair off; while it is true, rePaint
	 * keeps the current window instead of jumping to the newest candles.
	 */
	public boolean isSingleMoved = false;
	/**
	 * Chosen by drawIndicator for the current type, these say which of getIndic1, getIndic2 and
	 * getIndic3 are drawn as lines.
	 */
	private boolean isV10Clicked = false;
	private boolean isV20Clicked = false;
	private boolean isV60Clicked = false;
	/**
	 * 实际数据长度，如市场中分钟线总共用300条数据，则 actualDataLen=300
	 */
	public int actualDataLen = 0;
	/**
	 * 实际开始坐标，即可见区域第一根K线在数据中的下标
	 */
	public int actualPos = 0;
	/**
	 * 显示K线点数
	 */
	private int visualKLineCount = 0;
	
	/**
	 * One-based column under the finger in the visible window; the data index is actualPos +
	 * visualPos - 1.
	 */
	private int visualPos = 0;
	/**
	 * 滑动显示K线个数的变量
	 */
	private int fingerPos = 0;
	/**
	 * Lists keyed "K" (candles), "ma", "boll" and the lower indicator names, indexed in step with
	 * each other.
	 */
	private HashMap<String, List<StockIndicator>> klineData;
	/**
	 * Lower panel content: "volume" draws bars, and any other value is looked up in klineData.
	 */
	private String indicatorType = "macd";

	/**
	 * Key of the overlay list drawn over the candles; moveQuote knows the labels for "ma" and
	 * "boll".
	 */
	private String mainIndicatorType = "ma";
	
	private boolean zs = false;
	
	/**
	 * Data index the crosshair shows; trackLineV is the crosshair's pixel offset from klineX, with
	 * 0 meaning not yet placed.
	 */
	private int isTrackNumber = 0;
	private int trackLineV;
	
	/**
	 * Decimal places passed to Utils.dataFormation; setStockInfo sets it to 1.
	 */
	private int stockdigit;//小数点位数
	
	/**
	 * Header texts filled by moveQuote; the lblIndicator fields are drawn above the price panel
	 * and the lblmainIndicator fields above the lower panel.
	 */
	private String lblIndicatorName = "";
	private String lblIndicatorT1 = "";
	private String lblIndicatorT2 = "";
	private String lblIndicatorT3 = "";
	private String lblmainIndicatorT1 = "";
	private String lblmainIndicatorT2 = "";
	private String lblmainIndicatorT3 = "";
	private String lblmainIndicatorT4 = "";
	
	/** 两点的距离 */
	private float distanceX0 = 0.0f;
	/**
	 * Finger spans kept for the pinch: the 0 values are recorded when the second finger goes down,
	 * and the 1 values on each move.
	 */
	private float distanceY0 = 0.0f;
	private float distanceX1 = 0.0f;
	private float distanceY1 = 0.0f;
	/**
	 * Touch-down point, against which touchesMoved measures the 8 px move threshold and the 50 px
	 * swipe distance.
	 */
	private float startPositionX = 0.0f;
	private float currentPositionX = 0.0f;
	private float startPositionY = 0.0f;
	private float currentPositionY = 0.0f;
	
	/**
	 * Notified by moveRight when the window comes within 20 candles of the first loaded record.
	 */
	private RightEndListener mRightEndListener;
	
	public KlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the will-not-draw flag so the framework calls onDraw for this view.
		setWillNotDraw(false);
	}

	public KlineView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setStockInfo(int market, String stockcode, String stockname) {
		// Only resets the index flag and fixes one decimal place; market, code and name are not
		// stored by this method.
		zs = false;
		stockdigit = 1;
	}

	public void setIndicatorType(String indicatorType) {
		this.indicatorType = indicatorType;
	}

	public void setMainIndicatorType(String mainIndicatorType) {
		this.mainIndicatorType = mainIndicatorType;
	}
	
	public void setPeriod(String period){
		this.period = period;
	}
	
	
	/**
	 * Fills the header label strings for data index idx. Each branch needs its list to exist, and
	 * idx must be valid in every list it reads. For "boll" the middle, upper and lower lines are
	 * read through getMa5, getMa10 and getMa20. When a type's list is absent, the labels from the
	 * previous call stay in place.
	 */
	private void moveQuote(int idx) {	
		if (mainIndicatorType.equals("ma")
				&& klineData.containsKey("ma")) {		  
			lblIndicatorName = "5:" + Utils.dataFormation(klineData.get("ma").get(idx).getMa5(), stockdigit);
			lblIndicatorT1 = "10:" + Utils.dataFormation(klineData.get("ma").get(idx).getMa10(), stockdigit);
			lblIndicatorT2 = "20:" + Utils.dataFormation(klineData.get("ma").get(idx).getMa20(), stockdigit);
		}
		else if (mainIndicatorType.equals("boll")
				&& klineData.containsKey("boll")) {
			lblIndicatorName = "M:"+ Utils.dataFormation(klineData.get("boll").get(idx).getMa5(), stockdigit);
			lblIndicatorT1 = "U:"+ Utils.dataFormation(klineData.get("boll").get(idx).getMa10(), stockdigit);
			lblIndicatorT2 = "L:" + Utils.dataFormation(klineData.get("boll").get(idx).getMa20(), stockdigit);
			lblIndicatorT3 = "";	
		}
		// The volume labels read both the "K" and "ma" lists, but only "ma" is checked for
		// presence.
		if(this.indicatorType.equals("volume")&&klineData.containsKey("ma"))
		{
			
			lblmainIndicatorT1 = "VOL:"+Utils.getAmountFormat(klineData.get("K").get(idx).getVol(), true);
			lblmainIndicatorT2 = "5:"+Utils.getAmountFormat(klineData.get("ma").get(idx).getMavol5(), true);
			lblmainIndicatorT3 = "10:"+Utils.getAmountFormat(klineData.get("ma").get(idx).getMavol10(), true);
			lblmainIndicatorT4 = "";	
		}
		
		
		else if (this.indicatorType.equals("macd") && klineData.containsKey(indicatorType)) {
			lblmainIndicatorT2 = "DIF:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "DEA:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "MACD:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic3(), stockdigit);
			// MACD leaves the first slot empty, so its three values start at the second header
			// position.
			lblmainIndicatorT1="";
		}
		else if (this.indicatorType.equals("cci") && klineData.containsKey(indicatorType)) {
			lblmainIndicatorT2 = "CCI CCI:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "";
			lblmainIndicatorT4 = "";
			lblmainIndicatorT1 = "";
		}	
		else if(this.indicatorType.equals("bias")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "BIAS";
			lblmainIndicatorT2 = "6:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "12:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "24:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic3(), stockdigit);
		}
		else if(this.indicatorType.equals("kdj")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "KDJ";
			lblmainIndicatorT2 = "K:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "D:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "J:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic3(), stockdigit);
		}
		else if(this.indicatorType.equals("rsi")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "RSI";
			lblmainIndicatorT2 = "6:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "12:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "24:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic3(), stockdigit);
		}
		else if(this.indicatorType.equals("obv")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "OBV";
			lblmainIndicatorT2 = "OBV:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "MAOBV:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "";
		}
		else if(this.indicatorType.equals("psy")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "PSY";
			lblmainIndicatorT2 = "PSY:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "PSYMA:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "";
		}
		else if(this.indicatorType.equals("roc")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "ROC";
			lblmainIndicatorT2 = "ROC:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "MAROC:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "";
		}
		else if(this.indicatorType.equals("vr")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "VR";
			lblmainIndicatorT2 = "VR:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "MAVR:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "";
		}
		else if(this.indicatorType.equals("wr")&&klineData.containsKey(indicatorType))
		{
			lblmainIndicatorT1 = "W%R";
			lblmainIndicatorT2 = "WR1:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic1(), stockdigit);
			lblmainIndicatorT3 = "WR2:"+Utils.dataFormation(klineData.get(indicatorType).get(idx).getIndic2(), stockdigit);
			lblmainIndicatorT4 = "";
		}
	}

	/**
	 * 
	 * 初始化数据
	 */
	public void initData(HashMap<String, List<StockIndicator>> klineData) {

		// Keeps the map by reference and touches no position state; the next rePaint reads it,
		// growing actualDataLen if the list got longer.
		this.klineData = klineData;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width is updated here; height comes from BaseView.
		this.width = w;
	}

	/**
	 * Draws a two-row-per-field quote box for data index idx: labels at odd multiples of
	 * axisLabelHeight and right-aligned values at even ones, ending at x = klineX. Open, high, low
	 * and close are coloured against the previous candle's close.
	 */
	public void drawQuoteWin(Canvas canvas, int idx) {
		Paint mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mPaint.setColor(getColor(R.color.zr_quote_label));
		mPaint.setTextSize(sTextSize);
		canvas.drawText("开:", 0, axisLabelHeight, mPaint);
		canvas.drawText("高:", 0, axisLabelHeight * 3, mPaint);
		canvas.drawText("低:", 0, axisLabelHeight * 5, mPaint);
		canvas.drawText("收:", 0, axisLabelHeight * 7, mPaint);
		canvas.drawText("涨跌:", 0, axisLabelHeight * 9, mPaint);
		canvas.drawText("日期:", 0, axisLabelHeight * 11, mPaint);
		canvas.drawText("成交量:", 0, axisLabelHeight * 13, mPaint);
		canvas.drawText("成交额:", 0, axisLabelHeight * 15, mPaint);

		mPaint.setTextAlign(Paint.Align.RIGHT);
		String qt = String.valueOf(klineData.get("K").get(idx).getDatetime());
		double jrkp = klineData.get("K").get(idx).getOpen();
		double zg = klineData.get("K").get(idx).getHigh();
		double zd = klineData.get("K").get(idx).getLow();
		double sp = klineData.get("K").get(idx).getClose();
		double zrsp;
		// Index 0 has no earlier candle, so its own close stands in as the previous close and the
		// change shows 0.
		switch (idx) {
		case 0:
			zrsp = klineData.get("K").get(idx).getClose();
			break;
		default:
			zrsp = klineData.get("K").get(idx-1).getClose();
			break;
		}
		
		// With a single record, its own close is again the reference, whatever idx is.
		if(klineData.get("K").size()==1){
			zrsp = klineData.get("K").get(idx).getClose() ;
		}

		mPaint.setColor(getcolor(jrkp, zrsp));
		canvas.drawText(Utils.dataFormation(jrkp, stockdigit),  klineX, axisLabelHeight * 2, mPaint);
		
		
		mPaint.setColor(getcolor(zg, zrsp));
		canvas.drawText(Utils.dataFormation(zg, stockdigit),klineX, axisLabelHeight * 4, mPaint);
		
		mPaint.setColor(getcolor(zd, zrsp));
		canvas.drawText(Utils.dataFormation(zd, stockdigit), klineX, axisLabelHeight * 6, mPaint);
		
		mPaint.setColor(getcolor(sp, zrsp));
		canvas.drawText(Utils.dataFormation(sp, stockdigit), klineX, axisLabelHeight * 8, mPaint);
		

		double zhangdie = sp - zrsp;
		if (zhangdie > 0) {
			mPaint.setColor(getColor(R.color.zr_quote_priceup));
		} else if (zhangdie < 0) {
			mPaint.setColor(getColor(R.color.zr_quote_pricedn));
		} else {
			mPaint.setColor(getColor(R.color.zr_quote_priceen));
		}
		canvas.drawText(Utils.dataFormation(zhangdie, stockdigit), klineX, axisLabelHeight* 10, mPaint);
		
		// The datetime must be at least 12 digits for minute periods and 8 otherwise.
		// "yyyyMMddHHmm" becomes "MMddHHmm" for minute periods, while "yyyyMMdd" becomes "yyMMdd"
		// for the others.
		if (Utils.isMinuteKline(period))
			qt = new StringBuilder(qt.substring(4, 6)).append(
					qt.substring(6, 8)).append(qt.substring(8, 10)).append(
					qt.substring(10, 12)).toString();
		else
			qt = new StringBuilder(qt.substring(2, 4)).append(
					qt.substring(4, 6)).append(qt.substring(6, 8)).toString();
		
		mPaint.setColor(getColor(R.color.zr_quote_label));
		canvas.drawText(qt, klineX, axisLabelHeight * 12, mPaint);

		mPaint.setColor(getColor(R.color.zr_quote_text_value));
		canvas.drawText(Utils.getAmountFormat(klineData.get("K").get(idx).getVol(),false),
				klineX, axisLabelHeight * 14, mPaint);
		
		mPaint.setColor(getColor(R.color.zr_quote_text_value));
		canvas.drawText(Utils.getAmountFormat(klineData.get("K").get(idx).getAmt(),false),
				klineX, axisLabelHeight * 16, mPaint);

	}

	/**
	 * K线
	 * @param canvas
	 * @param i
	 * @param curropen
	 * @param currhigh
	 * @param currlow
	 * @param jrsp
	 * @param zrsp
	 */
	private void drawKLine(Canvas canvas, int i, double curropen, double currhigh,double currlow, double jrsp, double zrsp) {
		// Heights above the panel bottom: (value - lowPrice) * scale, drawn at y = klineY +
		// klineHeight - height. Example: lowPrice 10 and scale 20 put a high of 12 at 40 px above
		// the bottom.
		double y1 = (currhigh - lowPrice) * scale; 						//计算y1坐标
		double y2 = (currlow - lowPrice) * scale;					//计算y2坐标
		double y3 = (curropen - lowPrice) * scale; 							//计算y3坐标
		double y4 = (jrsp - lowPrice) * scale;					//计算y4坐标

		// i is the index in the window, not in the data. The first candle moves the cursor by the
		// gap only, and later ones by a full step. With defaults the bodies start at klineX + 4,
		// klineX + 17, and so on.
		if (i == 0)
			axisX += spaceWidth;
		else
			axisX += spaceWidth + shapeWidth;
			
		//跌 
		if (jrsp < curropen) 												
		{
			paint.setColor(getColor(R.color.zr_quote_pricedn));
			Graphics.drawLine(canvas,							
					axisX + shapeWidth / 2.0, klineY + klineHeight - y1,
					axisX + shapeWidth / 2.0, klineY + klineHeight - y3, paint); 
			Graphics.fillRect(
					canvas,
					axisX,
					klineY + klineHeight - y4,
					shapeWidth,(y4 - y3),
					paint);
			Graphics.drawLine(
					canvas,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y4,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y2, paint); 
		}
		
		//平盘
		if (jrsp == curropen)						
		{   
			paint.setColor(getColor(R.color.zr_quote_priceen));
			Graphics.drawLine(canvas, axisX + shapeWidth / 2.0,
					klineY + klineHeight - y1, axisX + shapeWidth / 2.0,
					klineY + klineHeight - y4, paint); 						
			Graphics.drawLine(canvas, axisX, klineY + klineHeight - y4,
					axisX + shapeWidth, klineY + klineHeight - y4, paint); 
			Graphics.drawLine(canvas, axisX + shapeWidth / 2.0,
					klineY + klineHeight - y3, axisX + shapeWidth / 2.0,
					klineY + klineHeight - y2, paint); 
		}
		
		//涨
		if (jrsp > curropen) 
		{
			paint.setColor(getColor(R.color.zr_quote_priceup));
			Graphics.drawLine(
					canvas,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y1,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y4, paint); 
			
			Graphics.fillRect(
					canvas,
					axisX,
					klineY + klineHeight - y4,
					shapeWidth,
					(y4 - y3) > 0 ? (y4 - y3) : 1, paint);											
			Graphics.drawLine(
					canvas,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y3,
					axisX + shapeWidth / 2.0,
					klineY + klineHeight - y2, paint); 
		}
		
		// Labels the window high once, at the first candle whose high matches it, centred on the
		// candle by half the measured text width. If the start would reach past width - step, it
		// is moved left so the text ends there.
		if (currhigh == areaHighPrice&& isAreaHigh) 
		{
			isAreaHigh = false;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1.0f);
			paint.setColor(getColor(R.color.zr_quote_priceen));
			int _areaW = (int) (axisX
					+ shapeWidth / 2.0
					- paint.measureText("→"
							+ Utils.dataFormation(currlow,stockdigit)) / 2.0f);
			if (_areaW >= width - spaceWidth - shapeWidth) {
				_areaW = (int) (width - spaceWidth - shapeWidth
						- paint.measureText("→"
								+ Utils.dataFormation(currlow,stockdigit)));
			}
			canvas.drawText("→"
					+ Utils.dataFormation(currhigh, stockdigit), _areaW, (int) (klineY
							+ klineHeight - y1), paint);
		}
		// Same one-time placement for the window low, with the text baseline 10 px below the low
		// so it sits under the wick.
		if (currlow == areaLowPrice&& isAreaLow)
		{
			isAreaLow = false;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1.0f);
			paint.setColor(getColor(R.color.zr_quote_priceen));
			int _areaW = (int) (axisX
					+ shapeWidth / 2.0
					- paint.measureText("→"
							+ Utils.dataFormation(currlow,stockdigit)) / 2.0f);
			if (_areaW >= width - spaceWidth - shapeWidth) {
				_areaW = (int) (width - spaceWidth - shapeWidth
						- paint.measureText("→"
								+ Utils.dataFormation(currlow,stockdigit)));
			}
			canvas.drawText("→"
					+ Utils.dataFormation(currlow, stockdigit), _areaW,
					(int) (klineY + klineHeight - y2 + 10.0), paint);
		}
	}

	/**
	 * 走势线
	 */
	private void drawMAIN(Canvas canvas, List<StockIndicator> ma, int begin, int count, double shapeWidth,
			double spaceWidth, double highPrice, double lowPrice, double highVolume,int actualDataLen)
	{
		// Draws the overlay list as three polylines from getMa5, getMa10 and getMa20, with one
		// point per candle centre. A segment is drawn only when the previous value is non-zero, so
		// leading zero averages start the line later rather than drawing from the panel bottom.
		// The first point's y uses axisLabelHeight and later ones use klineY; rePaint sets both to
		// the same value before calling this.
		int startX = klineX;			//相对原点的x
		int startY = klineY;			//相对原点的y
		double ma5x = 0;
		double ma5y = 0;
		double ma5Height;
		int len = ma.size();
		paint.setColor(getColor(R.color.colorK5));
		// The loop stops at the end of the window or at the end of the overlay list, whichever
		// comes first.
		for (int i = begin; i < begin + count && i < len; i++) {
			double ma5 = ma.get(i).getMa5();
			// The first point sits at the centre of the first candle: klineX + spaceWidth +
			// shapeWidth / 2, which is 8.5 px in from klineX with defaults.
			if ((i - begin) == 0) {
				ma5x = startX + spaceWidth + shapeWidth / 2;
				ma5Height = (int) ((ma5 - lowPrice) * scale);
				ma5y = axisLabelHeight+ klineHeight - ma5Height;
			} else {
				// After a zero value the cursor still moves one step, but no line is drawn, so the
				// next segment starts from this point.
				if (ma.get(i - 1).getMa5() == 0)
				{
					ma5x = ma5x + spaceWidth + shapeWidth;
					double ma5Height1 = (ma5 - lowPrice) * scale;
					ma5y = klineHeight + startY - ma5Height1;
				}
				else {
					canvas.drawLine((float) ma5x,
							(float) ma5y,
							(float) (ma5x + spaceWidth + shapeWidth),
							(float) (axisLabelHeight + klineHeight - (ma5 - lowPrice)
									* scale), paint);
					ma5x = ma5x + spaceWidth + shapeWidth;
					ma5Height = (ma5 - lowPrice) * scale;
					ma5y = klineHeight + startY - ma5Height;
				}
			}

		}
		
		double ma10x = 0;
		double ma10y = 0;
		double ma10Height;
		paint.setColor(getColor(R.color.colorK10));
		for (int i = begin; i < begin + count && i < len; i++) {
			
			double ma10 = ma.get(i).getMa10();
			if ((i - begin) == 0) {
				ma10x = startX + spaceWidth + shapeWidth / 2;
				ma10Height = (ma10 - lowPrice) * scale;
				ma10y = klineHeight + startY - ma10Height;
			} else {
				if (ma.get(i - 1).getMa10() == 0) {
					ma10x = ma10x + spaceWidth + shapeWidth;
					ma10Height = (ma10 - lowPrice) * scale;
					ma10y = klineHeight + startY - ma10Height;
				} else{
					canvas.drawLine((float)ma10x,
							(float)ma10y,
							(float)(ma10x  + spaceWidth + shapeWidth),
							(float)(axisLabelHeight + klineHeight - (ma10 - lowPrice) * scale),
							paint);
					ma10x = ma10x + spaceWidth + shapeWidth;
					ma10Height = (ma10 - lowPrice) * scale;
					ma10y = klineHeight + startY - ma10Height;
				}	
			}
		}
		
		
		double ma20x = 0;
		double ma20y = 0;
		double ma20Height;
		paint.setARGB(255, 255, 0, 255);
		for (int i = begin; i < begin + count && i < len; i++) {
			
			double ma20 = ma.get(i).getMa20();
			if ((i - begin) == 0) {
				ma20x = startX + spaceWidth + shapeWidth / 2;
				ma20Height = (ma20 - lowPrice) * scale;
				ma20y = klineHeight + startY - ma20Height;
			} else {
				if (ma.get(i - 1).getMa20() == 0) {
					ma20x = ma20x + spaceWidth + shapeWidth;
					ma20Height = (ma20 - lowPrice) * scale;
					ma20y = klineHeight + startY - ma20Height;
				} else{
					canvas.drawLine((float)ma20x,
							(float)ma20y,
							(float)(ma20x  + spaceWidth + shapeWidth),
							(float)(axisLabelHeight + klineHeight - (ma20 - lowPrice) * scale),
							paint);
					ma20x = ma20x + spaceWidth + shapeWidth;
					ma20Height = (ma20 - lowPrice) * scale;
					ma20y = klineHeight + startY - ma20Height;
				}	
			}
		}
	}

	private void drawIndicator(Canvas canvas, int begin, int count, double shapeWidth,
			double spaceWidth, double highPrice, double lowPrice,double highVolume,int actualDataLen) {
		// Fills the lower panel. It finds the value range of the visible window for the current
		// type, sets scale so that range fills volumeHeight, draws the grid, and then draws either
		// volume bars or up to three indicator lines. It resets axisX itself because the bars and
		// the MACD histogram advance it.
		this.axisX = this.klineX;			//相对原点的x
		double max = 0.001;
		double min = -0.001;
		int i = 0, ratiolen = 0, dify2 = 0, deay2 = 0, macdy2 = 0, len;
		double difx2 = 0, deax2 = 0, macdx2 = 0;
		// The volume range includes the biggest candle volume from calcMaxMin and both volume
		// averages, with a floor at zero. Example: max 5000 and volumeHeight 120 give scale 0.024,
		// so a volume of 2500 is 60 px tall.
		if (indicatorType.toLowerCase().equals("volume")) {
			len = klineData.get("ma").size();
			for (i = begin; (i < (begin + count)) && (i < len); i += 1) {
				max = Arith.max(max,highVolume,
						klineData.get("ma").get(i).getMavol5(),
						klineData.get("ma").get(i).getMavol10());
			}
			min = 0;
			Log.d("myTag", "max:" + max);
			if (max > 0) {
				scale = volumeHeight / max;
			} else {
				// A non-positive maximum cannot occur after starting at 0.001, but it is guarded
				// with a fixed large scale.
				scale = 999999;
			}
			double rowValue = Math.round(max / rowNum);
			ratiolen = String.valueOf(Math.round(max)).length() - 5;
		} else {
			// Without a list for this type, the method returns before drawing the grid, so the
			// lower panel stays empty.
			if (!klineData.containsKey(indicatorType)) {
				return;
			}
			len = klineData.get(indicatorType).size();
			if (indicatorType.toLowerCase().equals("obv")) {
				this.isV60Clicked = false;
				this.isV10Clicked = true;
				this.isV20Clicked = true;
				min = 9.999999999999998E13;
				for (i = begin; i < begin + count && i < len; i += 1) {
					double i1 = klineData.get(indicatorType).get(i).getIndic1();
					double i2 = klineData.get(indicatorType).get(i).getIndic2();
					max = Arith.max(max,i1, i2);
					min = Arith.min(min,i1, i2);
							}	
				ratiolen = String.valueOf(Math.round(max)).length() - 5;
			} else if (indicatorType.toLowerCase().equals("psy")
					|| indicatorType.toLowerCase().equals("roc")
					|| indicatorType.toLowerCase().equals("wr")
					|| indicatorType.toLowerCase().equals("vr")) {
				this.isV60Clicked = false;
				this.isV10Clicked = true;
				this.isV20Clicked = true;

				for (i = begin; i < begin + count && i < len; i += 1) {
					double i1 = klineData.get(indicatorType).get(i).getIndic1();
					double i2 = klineData.get(indicatorType).get(i).getIndic2();
					max = Arith.max(max,i1, i2);
					min = Arith.min(min,i1, i2);
				}
			} else if (indicatorType.toLowerCase().equals("cci")) {
				this.isV10Clicked = true;
				this.isV20Clicked = false;
				this.isV60Clicked = false;
				for (i = begin; i < begin + count && i < len; i += 1) {
					double i1 = klineData.get(indicatorType).get(i).getIndic1();
					max = Arith.max(max,i1);
					min = Arith.min(min,i1);
				}
			} else {
				this.isV60Clicked = true;
				this.isV10Clicked = true;
				this.isV20Clicked = true;
				for (i = begin; i < begin + count && i < len; i += 1) {
					double i1 = klineData.get(indicatorType).get(i).getIndic1();
					double i2 = klineData.get(indicatorType).get(i).getIndic2();
					double i3 = klineData.get(indicatorType).get(i).getIndic3();
					max = Arith.max(max,i1, i2, i3);
					min = Arith.min(min,i1, i2, i3);
				}
			}
			// Pads the range by 10%. The min step uses the already-padded max: max 10 and min 0
			// become 11 and -1.1.
			max = max + (max - min) * 0.1;
			min = min - (max - min) * 0.1;
			// If everything is below zero, max becomes a fifth of |min| above zero, so the zero
			// line stays inside the panel; min -10 gives max 2.
			if (max <= 0) {
				max = -min / 5;
			}
			max = Math.max(max, 0);
			// Pixels per unit for the lower panel; a value v is drawn at klineY + volumeHeight -
			// (v - min) * scale.
			scale = volumeHeight / (max - min);
		}
		// The switch has only a default branch, so the grid and series below are drawn for any
		// ratiolen.
		switch (ratiolen) {
		default:
			paint.setColor(getColor(R.color.zr_quote_line));
			tPaint.setTextAlign(Paint.Align.RIGHT);
			tPaint.setStyle(Paint.Style.FILL);
			// rowNum + 1 horizontal lines starting at klineY: the outer two are solid and the
			// inner ones dashed.
			for (i = 0; i <= rowNum; i += 1) {
				if (i == rowNum || i == 0) {
					canvas.drawLine(klineX, klineY + this.rowHeight * i, width,
							klineY + rowHeight * i, paint);
				} else {
					Graphics.drawDashline(
							canvas,
							klineX,
							klineY + this.rowHeight * i,
							width,
							klineY + this.rowHeight * i,
							paint);
				}
			}
	 		// The volume bars use the "K" list and pass the window index so drawVolumeKLine
	 		// advances axisX; both branches make the same call.
	 		if(this.indicatorType.equals("volume"))
			{
				
					len = klineData.get("K").size();

					for (i = begin; i < begin + count && i < len; i += 1) {
						if(i==0){
							drawVolumeKLine(canvas, i-begin,
									klineData.get("K").get(i).getOpen(),klineData.get("K").get(i).getClose(),
									klineData.get("K").get(i).getVol());
						}else{
							drawVolumeKLine(canvas, i-begin,
									klineData.get("K").get(i).getOpen(),klineData.get("K").get(i).getClose(),
									klineData.get("K").get(i).getVol());
						}	
					}
			} 
			else {
				double difx1, dif;
				int dify1;
				double dea, deax1;
				int deay1;
				double macd, macdx1;
				int macdy1;
				len = klineData.get(indicatorType).size();
				if (this.isV10Clicked) {
					for (i = begin; i < begin + count && i < len; i += 1) {
						dif = klineData.get(indicatorType).get(i).getIndic1();
						if ((i - begin) == 0) {
							difx2 = klineX + difx2 + spaceWidth + shapeWidth
									/ 2;
							dify2 = (int) (klineY + volumeHeight - (dif - min)
									* scale);
						} else {
							dify1 = dify2;
							difx1 = difx2;
							difx2 = difx2 + spaceWidth + shapeWidth;
							dify2 = (int) (klineY + volumeHeight - (dif - min)
									* scale);
							paint.setColor(getColor(R.color.colorIndicator1));
							canvas.drawLine((float) difx1, dify1, (float) difx2, dify2, paint);
						}
					}

				}

				if (this.isV20Clicked) {
					for (i = begin; i < begin + count && i < len; i += 1) {
						dea = klineData.get(indicatorType).get(i).getIndic2();
						if ((i - begin) == 0) {
							deax2 = klineX + deax2 + spaceWidth + shapeWidth
									/ 2;
							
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
				
				
		 		// For MACD the third value becomes a histogram. Each bar is a vertical line at the
		 		// candle centre, from the zero level (klineY + volumeHeight + min * scale) to the
		 		// value. Values of zero or above use the up colour, and negatives a fixed ARGB
		 		// colour.
		 		if(this.indicatorType.equals("macd"))
				{
					for (i = begin; i < begin + count && i < len; i += 1) {
						macd = klineData.get(indicatorType).get(i).getIndic3();
						if ((i - begin) == 0) {
							axisX += spaceWidth;
						} else {
							axisX += spaceWidth + shapeWidth;
						}
						if (macd >= 0) {
							paint.setColor(getColor(R.color.zr_quote_priceup));
							canvas.drawLine((int)(axisX + shapeWidth / 2.0),
    								(int)(klineY + volumeHeight - (0.0-min)*scale),
    								(int)(axisX + shapeWidth / 2.0),
    								(int)(klineY + volumeHeight - (macd-min)*scale), 
    								paint);
						} else {
							paint.setARGB(255, 84, 255, 255);
							canvas.drawLine((int)(axisX + shapeWidth / 2.0),
    								(int)(klineY + volumeHeight - (0.0-min)*scale),
    								(int)(axisX + shapeWidth / 2.0),
    								(int)(klineY + volumeHeight - (macd-min)*scale), 
    								paint);	
						}
						
					}

		 		}else if (this.isV60Clicked) {
					for (i = begin; i < begin + count && i < len; i += 1) {
						macd = klineData.get(indicatorType).get(i).getIndic3();
						if ((i - begin) == 0) {
							macdx2 = klineX + macdx2 + spaceWidth + shapeWidth
									/ 2;
							macdy2 = (int) (klineY + volumeHeight - (macd - min)
									* scale);
						} else {
							macdx1 = macdx2;
							macdy1 = macdy2;
							macdx2 = macdx2 + spaceWidth + shapeWidth;

							macdy2 = (int) (klineY + volumeHeight - (macd - min)
									* scale);
							paint.setColor(getColor(R.color.colorIndicator3));
							canvas.drawLine((float) macdx1, macdy1, (float) macdx2, macdy2,  paint);
						}
					}
					
				}
			}
		}

	}

	/**
	 * Draws one volume bar of height volume * scale, rising from the lower panel's bottom at
	 * klineY + volumeHeight. It is coloured by the candle's own close against its open; for
	 * example scale 0.024 and volume 2500 give 60 px. axisX advances like in drawKLine.
	 */
	private void drawVolumeKLine(Canvas canvas, int i, double curropen, double currclose, double volume) {

		double y1 = volume * scale; 

		if (i == 0)
			axisX += spaceWidth;
		else
			axisX += spaceWidth + shapeWidth;

		// 跌
		if (currclose < curropen) {
			paint.setColor(getColor(R.color.zr_quote_pricedn));
			Graphics.fillRect(canvas, axisX, klineY
					+ volumeHeight - y1, shapeWidth, y1, paint);
		}

		// 平盘
		if (currclose == curropen) {
			paint.setColor(getColor(R.color.zr_quote_priceen));
			Graphics.fillRect(canvas, axisX, klineY
					+ volumeHeight - y1, shapeWidth, y1, paint);
		}

		// 涨
		if (currclose > curropen) {
			paint.setColor(getColor(R.color.zr_quote_priceup));
			Graphics.fillRect(canvas, axisX, klineY + volumeHeight - y1, shapeWidth, y1, paint);
		}
	}
	
	
	/**
	 * 成交量均线
	 */
	private void drawVolumeMACD(Canvas canvas, List<StockIndicator> macdsn, int begin, int count,
			double shapeWidth, double spaceWidth, double highPrice, double lowPrice,double highVolume) {
		// Draws the 5- and 10-period volume averages as polylines in the lower panel, with heights
		// of value * scale above its bottom. The 5-period average has no value before index 4 and
		// the 10-period one none before index 9. For such indexes it only works out where index 4
		// (or 9) will land, at (4 - i) steps right of the first centre, and starts the line there
		// without drawing. When the window begins at or after that index, the line starts at the
		// first candle centre.
		int len = macdsn.size();
		double x2 = 0,x1 = 0;
		int y2,y1 = 0;
			
		paint.setColor(getColor(R.color.colorK5));
		for(int i=begin;i<begin+count && i<len;i+=1){
			double avgPrice = macdsn.get(i).getMavol5();
			y2 = (int) (scale * avgPrice);
			y2 = klineY + volumeHeight - y2;
			if(i<4) {
				if(x2 == 0) {
					x2 = this.klineX + spaceWidth + shapeWidth/2;
					x2+=(spaceWidth + shapeWidth) * (4-i);
				}
			} else if(i==4 && begin!=4) {
				x1 = x2;
				y1 = y2;
			} else {
				if(i==begin){
					x2 = this.klineX + spaceWidth + shapeWidth/2;
				}else{
					x2 = x2 + (spaceWidth + shapeWidth);
				}
				if(i == begin) {
					x1 = x2;
					y1 = y2;
				} else {
					canvas.drawLine((int)(Math.round(x1)), y1, (int)(Math.round(x2)), y2, paint);
					x1 = x2;
					y1 = y2;
				}
				
			}
		}	
		
		paint.setColor(getColor(R.color.colorK10));
		x1 = 0;x2 = 0;y1=0;
		
		for(int i=begin;i<begin+count && i<len;i+=1){
			double avgPrice = macdsn.get(i).getMavol10();
			y2 = (int) (scale * avgPrice);
			y2 = klineY + volumeHeight - y2;
			if(i<9) {
				if(x2 == 0){
					x2 = this.klineX + spaceWidth + shapeWidth /2;
					x2+=(spaceWidth + shapeWidth) * (9-i);			
				}
			} else if(i==9 && begin!=9) {
				x1 = x2;
				y1 = y2;
			} else {
				if (i == begin) {
					x2 = this.klineX + spaceWidth + shapeWidth / 2;
				} else {
					x2 = x2 + (spaceWidth + shapeWidth);
				}
				if(i == begin) {
					x1 = x2;
					y1 = y2;
				} else {
					canvas.drawLine((int)(Math.round(x1)), y1, (int)(Math.round(x2)), y2, paint);
					x1 = x2;
					y1 = y2;
				}
				
			}
		}	
		

	}

	/**
	 * 时间轴
	 */
	private void drawTimeAix(Canvas canvas, int begin, int count, double shapeWidth,
			double spaceWidth, double highPrice, double lowPrice,double highVolume,int actualDataLen) {
		// Writes only two dates under the chart: the first candle's, left-aligned at klineX, and
		// the last candle's, right-aligned to width. The last one appears only when the window is
		// filled to begin + count - 1. The baseline is a quarter label height above the bottom,
		// using integer division.
		double apX = klineX;
		tPaint.setColor(getColor(R.color.zr_quote_label));
		tPaint.setTextAlign(Paint.Align.LEFT);
		tPaint.setStyle(Paint.Style.FILL);
		
		// Minute periods show the first 12 datetime digits, down to the minute; the datetime must
		// be that long or substring throws.
		if (Utils.isMinuteKline(period)) {
			for (int i = begin; i < begin+count && i < actualDataLen; i += 1) {
				if (i == begin)
					canvas.drawText(
							String.valueOf(klineData.get("K").get(i).getDatetime())
									.substring(0, 12), (float) apX, height
									- (axisLabelHeight / 4), tPaint);
				else if (i == begin+count - 1) {
					String s = String.valueOf(klineData.get("K").get(i)
							.getDatetime());
					canvas.drawText(s.substring(0, 12), (float) (width - tPaint
							.measureText(s.substring(0, 12))), height
							- (axisLabelHeight / 4), tPaint);
				}
			}
		} else {
			// Other periods show the first 8 digits and skip any datetime shorter than 8.
			for (int i = begin; i < begin+count && i < actualDataLen; i += 1) {
				String s = String.valueOf(klineData.get("K").get(i)
						.getDatetime());
				if (i == begin) {
					if (s.length() >= 8)
						canvas.drawText(s.substring(0, 8), (float) (apX),
								height - (axisLabelHeight / 4), tPaint);
				} else if (i == begin+count - 1 && s.length() >= 8)
					canvas.drawText(s.substring(0, 8), (float) (width - tPaint.measureText(s.substring(0, 8))),
							height - (axisLabelHeight / 4), tPaint);
			}
		}
	
	}

	/**
	 * Finds the price range for the window that starts at begin and holds count candles. It takes
	 * candle highs and lows, every "ma" value (including ma60) and the "boll" values when those
	 * lists reach index i. Zero averages are left out of the low so missing leading values do not
	 * drag the range to zero. It also records the largest candle volume for drawIndicator.
	 */
	private void calcMaxMin(int begin) {	  

		highPrice = 0.0;
		lowPrice = 99999.999;
		highVolume = 0.0;
		areaHighPrice = 0.0;
		areaLowPrice = 99999.999;
		double tempHigh, tempLow;
		double tempVol;
		for (int i = begin; i < (count + begin) && i < actualDataLen; i += 1)
		{
			tempHigh = klineData.get("K").get(i).getHigh();
			if (tempHigh > highPrice)
				highPrice = tempHigh;

			if (tempHigh > areaHighPrice)
				areaHighPrice = tempHigh;

			tempLow = klineData.get("K").get(i).getLow();
			if (tempLow < lowPrice)
				lowPrice = tempLow;

			if (tempLow < areaLowPrice)
				areaLowPrice = tempLow;
			
			if (klineData.containsKey("ma") && klineData.get("ma").size()>i) {
				
				double ma5 = klineData.get("ma").get(i).getMa5();
				if (ma5 > highPrice)
					highPrice = ma5;
				if (ma5 < lowPrice && ma5 > 0)
					lowPrice = ma5;
				double ma10 = klineData.get("ma").get(i).getMa10();
				if (ma10 > highPrice)
					highPrice = ma10;
				if (ma10 < lowPrice && ma10 > 0)
					lowPrice = ma10;
				double ma20 = klineData.get("ma").get(i).getMa20();
				if (ma20 > highPrice)
					highPrice = ma20;
				if (ma20 < lowPrice && ma20 > 0)
					lowPrice = ma20;
				double ma60 = klineData.get("ma").get(i).getMa60();
				if (ma60 > highPrice)
					highPrice = ma60;
				if (ma60 < lowPrice && ma60 > 0)
					lowPrice = ma60;
			}
			
			if (klineData.containsKey("boll") && klineData.get("boll").size()>i) {
				
				double mid = klineData.get("boll").get(i).getMa5();
				if (mid > highPrice)
					highPrice = mid;
				if (mid < lowPrice && mid != 0)
					lowPrice = mid;
				double upper = klineData.get("boll").get(i).getMa10();
				if (upper > highPrice)
					highPrice = upper;
				if (upper < lowPrice && upper != 0)
					lowPrice = upper;
				double lower = klineData.get("boll").get(i).getMa20();
				if (lower > highPrice)
					highPrice = lower;
				if (lower < lowPrice && lower != 0)
					lowPrice = lower;
			}

			tempVol = klineData.get("K").get(i).getVol();
			if (tempVol > highVolume) {
				highVolume = tempVol;
			}

		}
		// Pads the range by 5% on each side so candle extremes do not touch the panel edges: high
		// 12 and low 10 become 12.1 and 9.9.
		double tem = highPrice - lowPrice;
		highPrice += 0.05 * tem;
		lowPrice -= 0.05 * tem;
	}

	/**
	 * 触屏事件--按下
	 * @param event
	 */
	public void touchesBegan(MotionEvent event) {
		// Only records the start point; whether the gesture was a tap is decided later in
		// touchesMoved and touchesEnded.
		isTouched = true;
		isTouchMoved = false;
		startPositionX = event.getX();
		startPositionY = event.getY();
	}
	
	/**
	 * 触屏事件--抬起
	 */
	public void touchesEnded(MotionEvent event) {
		
		isTouched = false;
		// A release that never moved 8 px counts as a tap and toggles the crosshair.
		if (!isTouchMoved) {

			isTouchMoved = false;
			isTrackStatus = !isTrackStatus ? true : false;

			if (isTrackStatus) {
				int mouseX = (int) event.getX();
				int mouseY = (int) event.getY();
				// A tap left of the plot, in the top label strip or in the bottom strip returns
				// here, before a column is chosen or a redraw is requested.
				if (mouseX <= klineX
						|| mouseY <= axisLabelHeight
						|| mouseY >= this.height - axisLabelHeight
								- zbmenuHeight) {
					return;
				}
				// Maps x to a one-based column: visualPos = (int)((x - klineX) / step + 1). With
				// the 13 px default step, x - klineX = 30 gives column 3 and trackLineV = 3*13 -
				// 4.5 = 34, the centre of the third candle.
				double sep = this.shapeWidth + this.spaceWidth;
				visualPos = (int) (((double) (mouseX - klineX)) / sep + 1);
				// A tap past the last loaded candle snaps to the last record.
				if (visualPos >= (actualDataLen - actualPos)) {
					visualPos = actualDataLen - actualPos;
					isTrackNumber = actualDataLen - 1;
				} else {
					isTrackNumber = actualPos + visualPos - 1;
				}
				trackLineV = (int) (visualPos
						* (this.spaceWidth + this.shapeWidth) - this.shapeWidth / 2.0);
			} else {
				// Turning the crosshair off keeps the current window instead of letting rePaint
				// jump back to the newest candles.
				isSingleMoved = true;

			}
		}
		invalidate();
	}

	/**
	 * 触屏事件--移动
	 * @param event
	 */
	public void touchesMoved(MotionEvent event) {
		currentPositionX = event.getX();
		currentPositionY = event.getY();

		float deltaX = startPositionX - currentPositionX;
		float deltaY = startPositionY - currentPositionY;
		// Movement under 8 px on both axes still counts as a tap, so a small jitter does not
		// cancel the crosshair toggle.
		if ((Math.abs(deltaX) < 8) && (Math.abs(deltaY) < 8)) {
			isTouchMoved = false;
		} else
			isTouchMoved = true;
		int mouseX = (int) event.getX();
		int mouseY = (int) event.getY();
		if (mouseX > klineX && mouseY > axisLabelHeight
				&& mouseY < this.height - axisLabelHeight - zbmenuHeight) {

			// In crosshair mode a drag moves the crosshair column, clamped to 1 through the number
			// of loaded candles from actualPos, and redraws right away.
			if (isTrackStatus) {
				isSingleMoved = false;
				double sep = this.shapeWidth + this.spaceWidth;
				visualPos = (int) (((double) (mouseX - klineX)) / sep + 1);
				if (visualPos >= (actualDataLen - actualPos))
					visualPos = actualDataLen - actualPos;
				else if (visualPos < 1)
					visualPos = 1;

				//根据行号得到的对应的K线
				int idx = actualPos + visualPos - 1;
				if (mouseX > klineX)
					trackLineV = (int) (visualPos * (this.spaceWidth + this.shapeWidth) - this.shapeWidth / 2.0);
				if (idx < actualDataLen)
					isTrackNumber = idx;
				else
					isTrackNumber = actualDataLen - 1;
				invalidate();
			} else {
				isSingleMoved = true;
				// Otherwise a drag more than 50 px from the down point shifts the window by one
				// candle on each move event. Dragging right shows older data and dragging left
				// newer data, as long as the vertical change stays under 10.
				if (deltaX < -50 && deltaY < 10)
					moveRight(1);
				else if (deltaX > 50 && deltaY < 10)
					moveLeft(1);
			}
		}
	}


	/**
	 * The three key callbacks report every key event as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		
		// Two fingers zoom and one finger drives the tap, drag and swipe handlers. Two-finger
		// events return false and all others return true.
		int count = motionEvent.getPointerCount();
		if (count == 2) {
			isTrackStatus = false;

			// 当前手指点下
			if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				float x0 = motionEvent.getX(0);
				float x1 = motionEvent.getX(1);
				float y0 = motionEvent.getY(0);
				float y1 = motionEvent.getY(1);
				this.distanceY0 = Math.abs((y1 - y0));
				this.distanceX0 = Math.abs((x1 - x0));
			}

			// 当前正在移动
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
					&& motionEvent.getPointerCount() > 1) {
				float x0 = motionEvent.getX(0);
				float x1 = motionEvent.getX(1);
				float y0 = motionEvent.getY(0);
				float y1 = motionEvent.getY(1);
				this.distanceY1 = Math.abs(y1 - y0);
				this.distanceX1 = Math.abs(x1 - x0);
				// Each move event with both spans wider than at the start zooms in by 10%, and
				// each with both narrower zooms out. A pinch held open therefore keeps scaling
				// until the width limits stop it.
				if (this.distanceY1 > this.distanceY0
						&& this.distanceX1 > this.distanceX0) {
					upHandler();
				} else if (this.distanceY1 < this.distanceY0
						&& this.distanceX1 < this.distanceX0) {
					downHandler();
				}
			}
			return false;

		} else if (count == 1) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchesBegan(motionEvent);
				break;
			case MotionEvent.ACTION_MOVE:
				touchesMoved(motionEvent);
				break;
			case MotionEvent.ACTION_UP:
				touchesEnded(motionEvent);
				break;
			}
		}
		return true;
	}


	/**
	 * 设置可见K线个数
	 * @param visualKLineCount
	 */
	public void setVisualKLineCount(int visualKLineCount) {
		// rePaint recomputes this count from the width on every frame, so a value set here lasts
		// only until the next draw.
		this.visualKLineCount = visualKLineCount;
	}
	
	public void upHandler() {
		// Zooms in by 10% unless the gap has reached 18 or the body 37 px. It recomputes how many
		// candles fit and anchors the window on the newest data. Example: 9 and 4 become 9.9 and
		// 4.4, a 14.3 px step, so 700 px fits 48 candles.
		if (this.spaceWidth >= 18 || this.shapeWidth >= 37)
			return;
	
		this.spaceWidth = this.spaceWidth * 1.1;
		this.shapeWidth = this.shapeWidth * 1.1;
	
		this.visualKLineCount = (int) (klineWidth / (spaceWidth + shapeWidth));
		if (this.visualKLineCount >= actualDataLen) {
			this.actualPos = 0;
			this.count = actualDataLen;
		} else {
			this.actualPos = actualDataLen - this.visualKLineCount;
			this.count = this.visualKLineCount;
		}

		invalidate();
	
	}

	public void downHandler() {
		// Zooms out by 10%, with a floor of 1 px for both widths. When more candles fit than are
		// loaded, only the visible count changes, and rePaint then places the window at the start.
		if (this.shapeWidth <= 1||this.spaceWidth<=0)
			return;
		int tempCount;
		this.spaceWidth = this.spaceWidth * 0.9;
		if(this.spaceWidth<1) this.spaceWidth=1;
		this.shapeWidth = this.shapeWidth * 0.9;
		if (this.shapeWidth <= 1.0) {
			this.shapeWidth = 1.0;
		}
		
		tempCount = (int) (klineWidth / (spaceWidth + shapeWidth));
		if(tempCount > actualDataLen) {
			this.visualKLineCount = tempCount;
		}
		else 
		{
			this.visualKLineCount = tempCount;
			this.actualPos = actualDataLen - this.visualKLineCount;
			this.count = this.visualKLineCount;
		}	
		invalidate();
		
	}
	
	/**
	 * 手指在屏幕滑动，一次移动一 个柱子或数十个,参数 nums，表示要移动的步长
	 * @param nums
	 */
	public void moveRight(int nums) {
		// fingerPos is the offset of the window from the newest position, zero or negative.
		// actualPos = actualDataLen - visualKLineCount + fingerPos; with 300 records, 50 visible
		// and fingerPos -3 that gives 247. At position 0, fingerPos is pinned to the offset that
		// matches 0 so a later moveLeft starts from there.
		fingerPos-=nums;
		
		if (actualPos <= 0) {
			fingerPos = visualKLineCount-actualDataLen;
			actualPos = 0;
		}
		else {
			actualPos = actualDataLen - visualKLineCount + fingerPos;
			actualPos = actualPos > 0 ? actualPos : 0;
			count = visualKLineCount;
		}
		
		//当actualPosId为1的时候说明到了返回的最后一个数据的开头，不能再次请求了
		//当actualPos-20<=0的时候说明已接近已有数据的开头，这时发请求获取更早的数据
		if(actualPos-20<=0&&mRightEndListener!=null){	
			System.out.println("if actualPos==0,KlineView:ActualPosId-->"+actualPos+">>>>>>"+klineData);
			int actualPosId = this.klineData.get("K").get(0).getId();	
			if(actualPosId==1){
				invalidate();
			} else {
				mRightEndListener.onRightEndListener(this, actualPosId);
			}
		} else {
			invalidate();
		}
	}	
	
	public void moveLeft(int nums) {
		// Moves the window one step toward newer data, clamped between position 0 and the newest
		// full window. Reaching either end resets fingerPos to 0.
		fingerPos+=nums;
																	
		actualPos += nums;
		if (actualPos >= (actualDataLen - visualKLineCount)) {

			fingerPos=0;
			actualPos = (actualDataLen - visualKLineCount) > 0 ? (actualDataLen - visualKLineCount) : 0 ;
			count = visualKLineCount;
		} else if (actualPos <= 0) {
			fingerPos=0;
			actualPos = 0;
			count = visualKLineCount;
		}
		else {
			count = visualKLineCount;
		}
		invalidate();
	}

	public void resetStatus() {

		// isTrackNumber is computed from the old length before actualDataLen is cleared. The
		// cleared length makes the next rePaint take the data length afresh.
		this.isTrackStatus = false;
		this.isTouched = false;
		this.isTouchMoved = false;
		this.isSingleMoved = false;
		this.isTrackNumber = actualDataLen - 1;
		fingerPos = 0;

		this.actualDataLen = 0;
		this.actualPos = 0;
		this.visualKLineCount = 0;
		this.visualPos = 0;
	}

	/**
	 * 判断是红是绿
	 * @param n1
	 * @param zrsp
	 * @return
	 */
	private int getcolor(double n1,double zrsp)
	{
		
		// Up colour above the reference, down colour below, and the flat colour for equal values
		// and for comparisons that are neither, such as NaN.
		return  n1>zrsp?getColor(R.color.zr_quote_priceup):
			(n1<zrsp?getColor(R.color.zr_quote_pricedn):
				(n1==zrsp?getColor(R.color.zr_quote_priceen):getColor(R.color.zr_quote_priceen)));
	}
	
	
	public void reCycle () {
		// Releases the bitmap's pixels; the next onDraw builds a new bitmap, and rePaint recreates
		// the paint.
		paint = null;
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
	
	/**
	 * 重绘指定
	 */
	public void refresh() {
		// Only schedules a redraw, and the chart itself is rebuilt in onDraw.
		invalidate();
	}
	
	public void setLeftEndListener(RightEndListener listener) {
		mRightEndListener = listener;
	}
	
	/**
	 * Called with the id of the earliest loaded record when scrolling reaches near it; the boolean
	 * it returns is not read by this class.
	 */
	public interface RightEndListener {
		/**
		 * 滑动到最左边 再左滑时发生。
		 */
		boolean onRightEndListener(KlineView view, int actualPosId);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A missing or recycled bitmap is rebuilt first. If allocation fails, the view asks for
		// another frame instead of drawing.
		if (bitmap == null || bitmap.isRecycled()) {
			LogUtil.d("KLineView bitmap == null || bitmap.isRecycled()");
			KlineView.this.setupCanvas();
		} 
		if (bitmap != null) {
			LogUtil.d("KLineView bitmap != null");
			// The whole chart is repainted into the bitmap on every frame before being copied.
			rePaint();
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		} else {
			LogUtil.d("KLineView bitmap == null");
			KlineView.this.invalidate();
		}
	}
	private void setupCanvas() {
		// Makes an RGB_565 bitmap the size of the view and binds the reusable canvas to it. Only
		// OutOfMemoryError is caught, and after it the bitmap stays null so onDraw retries.
		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError oom) {
			bitmap = null;
			System.gc();
			return;
		}
		mCanvas.setBitmap(bitmap);
		rePaint();
	}
	public void paint() {
		// Public entry that redraws into the off-screen canvas without requesting a screen update.
		rePaint();
	}
	protected void rePaint() {
		// Rebuilds the whole chart in mCanvas. The order matters: window position, then price
		// range, then layout, then the price panel and overlay, then the lower-panel layout and
		// indicator, and finally the axis and borders. Without "K" data it stops after clearing
		// the bitmap to white.
		if (mCanvas == null) {
			return;
		}
			
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawRect(0, 0, width, height, mPaint);
		// 设置笔的粗细
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
	
		tPaint = new Paint();
		tPaint.setStyle(Paint.Style.FILL);
		tPaint.setAntiAlias(true);
		tPaint.setTextSize(dTextSize);
		tips = (int)tPaint.measureText("0");
		
		LogUtil.e(">>>>>>>11111>>>>>>>");
		
		if (klineData==null || !klineData.containsKey("K")) return ;

		
		
		LogUtil.e(height+">>>>>>>222222>>>>>>>"+width);
		
		// Uses the indicator list length instead of the K length only when the indicator list is
		// shorter.
		int len = klineData.get("K").size();	
		// The length is capped to the shorter of the candle list and the lower indicator list, so
		// every index drawn exists in both.
		if (!indicatorType.equals("volume")&&klineData.containsKey(indicatorType))
		{
			int k = klineData.get(indicatorType).size();
			if (k<len)
				len = k ;
		}
		

		/**
		 * 设置实际 数据长度 
		 */
		if (actualDataLen == 0) {
			actualDataLen = len;
		} else if (actualDataLen < len) {
			int delta = len - actualDataLen;//此次推送的比 原来推送的这个指标的个数多几个
			actualPos += delta;
			actualDataLen += delta;
			fingerPos=actualPos - actualDataLen + visualKLineCount;
		}
		
		// Keeps the window from running past the last record, with a floor of 0.
		if((actualPos +visualKLineCount)>=actualDataLen){
			actualPos = (actualDataLen - visualKLineCount) > 0 ? (actualDataLen - visualKLineCount) : 0 ;
		}
		
		klineWidth=width-axisLabelWidth;
		// Candles that fit after one leading gap: with width 720 and a 20 px label column, (700 -
		// 4) / 13 = 53.
		this.visualKLineCount = (int) ((klineWidth - spaceWidth) / (spaceWidth + shapeWidth));
		// 未滑动且不在跟踪状态时显示最新的数据
		if (!isSingleMoved && !isTrackStatus) {
			if (actualDataLen > this.visualKLineCount) {
				this.actualPos = actualDataLen - this.visualKLineCount;
				this.count = this.visualKLineCount;
			} else {
				this.actualPos = 0;
				this.count = actualDataLen;
			}
		}
	
		
		// 取区间最高价
		// 区间最低 价
		calcMaxMin(this.actualPos);
		axisLabelHeight=Font.getFontHeight(dTextSize);
		klineX = axisLabelWidth;
		klineY = axisLabelHeight;
		// The price panel gets 60% and the lower area 40% of the height below the top label strip.
		klineHeight = (int) ((height - axisLabelHeight)* 0.6);
		volumeHeight=(int) ((height - axisLabelHeight)* 0.4);
		axisX = klineX;
		// Without the crosshair the headers show the newest record. With it, they show the tracked
		// record, clamped to the loaded range.
		if (!isTrackStatus) {
			moveQuote(actualDataLen-1);
		} else {
			// 初始化虚线
			if (trackLineV==0){
			   trackLineV = (int) (visualPos *( this.spaceWidth + this.shapeWidth) - this.shapeWidth/2.0);
			   isTrackNumber = actualPos + visualPos - 1;
			}
			
			if (isTrackNumber<0)
				isTrackNumber = 0;
			else if(isTrackNumber>actualDataLen-1){
				isTrackNumber = actualDataLen-1;
			}

			
			paint.setColor(getColor(R.color.zr_quote_yex_line));
			mCanvas.drawLine(klineX + trackLineV,
					axisLabelHeight, klineX + trackLineV, height-axisLabelHeight, paint);
			moveQuote(isTrackNumber);
		}
 
		tPaint.setTextAlign(Paint.Align.LEFT);
		tPaint.setColor(getColor(R.color.colorK5));
		// Header labels run left to right from klineX + tips. Each label after the first is drawn
		// only if it ends before klineWidth, but size still advances past a skipped label.
		mCanvas.drawText(lblIndicatorName, klineX+tips, axisLabelHeight-5, tPaint);
		float size= tPaint.measureText(lblIndicatorName)+tips*2;
		
		tPaint.setColor(getColor(R.color.colorK10));
		
		mCanvas.drawText(lblIndicatorT1, klineX+size, axisLabelHeight-5, tPaint);
		size += tPaint.measureText(lblIndicatorT1)+tips;
		if(size<=klineWidth-tPaint.measureText(lblIndicatorT2)){
			tPaint.setColor(getColor(R.color.colorK20));
			mCanvas.drawText(lblIndicatorT2, klineX+size, axisLabelHeight-5, tPaint);
		}
		size += tPaint.measureText(lblIndicatorT2)+tips;
		if(size<=klineWidth-tPaint.measureText(lblIndicatorT3)){
			tPaint.setColor(getColor(R.color.colorK60));
			mCanvas.drawText(lblIndicatorT3, klineX+size, axisLabelHeight-5, tPaint);
		}
		
		tPaint.setColor(getColor(R.color.zr_quote_label));
		mCanvas.drawText(lblmainIndicatorT1, klineX+tips, klineY+klineHeight+ axisLabelHeight-5, tPaint);
		size=tPaint.measureText(lblmainIndicatorT1)+tips*2;
		
		tPaint.setColor(getColor(R.color.colorK5));
		
		mCanvas.drawText(lblmainIndicatorT2, klineX+size, klineY+klineHeight+ axisLabelHeight-5, tPaint);
		size += tPaint.measureText(lblmainIndicatorT2)+tips;
		if(size<=klineWidth-tPaint.measureText(lblmainIndicatorT3)){
			tPaint.setColor(getColor(R.color.colorK10));
			mCanvas.drawText(lblmainIndicatorT3, klineX+size, klineY+klineHeight+ axisLabelHeight-5, tPaint);
			
		}
		size += tPaint.measureText(lblmainIndicatorT3)+tips;
		if(size<=klineWidth-tPaint.measureText(lblmainIndicatorT4)){
			tPaint.setARGB(255, 255, 0, 255);
			mCanvas.drawText(lblmainIndicatorT4, klineX+size, klineY+klineHeight+ axisLabelHeight-5, tPaint);
		}
		
		// Three grid rows over the price panel. scale maps the padded price range onto
		// klineHeight, and ratio is the price step between grid lines.
		rowHeight = klineHeight / rowNum;
		scale = klineHeight / (highPrice - lowPrice);// 比例系数
		double ratio = (this.highPrice-this.lowPrice)/this.rowNum;
		
		/**
		 * 画轴线-开始
		 */
		paint.setColor(getColor(R.color.zr_quote_line));
		tPaint.setColor(getColor(R.color.zr_quote_label));


		double AxisLabelPrice;
        String AxisLabelPriceText;			//绘制刻度线上文字
		tPaint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned at axisLabelWidth plus the text's own width, so each price label starts at
		// the plot's left edge just below its grid line. The labels are hidden while the crosshair
		// is shown.
		for (int i = 0; i <= rowNum; i++) {
			if (i == rowNum || i == 0) {
				mCanvas.drawLine(klineX, klineY + rowHeight * i, width, klineY + rowHeight * i, paint);
			} else {
				Graphics.drawDashline(mCanvas, klineX, klineY + rowHeight * i, width, klineY + rowHeight * i, paint);
			}
			if (i != rowNum && !isTrackStatus)
			{
	   			AxisLabelPrice = this.highPrice-i*ratio;
	   			AxisLabelPriceText = Utils.dataFormation(AxisLabelPrice, stockdigit);
	   			LogUtil.i("画在x轴的右边="+(axisLabelWidth +tPaint.measureText(AxisLabelPriceText)));
	   			mCanvas.drawText(AxisLabelPriceText, axisLabelWidth +tPaint.measureText(AxisLabelPriceText), klineY+this.rowHeight*i+axisLabelHeight/2, tPaint);
			}
		}
		/** 画轴线 -结束 */

		isAreaHigh = true;
		isAreaLow = true;
		// K线图
		for (int i = actualPos ; i < actualPos+count && i < actualDataLen; i++)
		{
			// The candle colour comes from close against open, and the window index i - actualPos
			// drives the x cursor.
			if(i==0){
				drawKLine(mCanvas, i - actualPos,
						klineData.get("K").get(i).getOpen(),
						klineData.get("K").get(i).getHigh(),
						klineData.get("K").get(i).getLow(),
						klineData.get("K").get(i).getClose(),
						klineData.get("K").get(i).getClose());
			}else{
				drawKLine(mCanvas, i - actualPos,
						klineData.get("K").get(i).getOpen(),
						klineData.get("K").get(i).getHigh(),
						klineData.get("K").get(i).getLow(),
						klineData.get("K").get(i).getClose(),
						klineData.get("K").get(i-1).getClose());
			}
				

		}
		
		// The overlay is drawn only when the list for mainIndicatorType is present.
		if (klineData.containsKey(mainIndicatorType))
		drawMAIN(mCanvas, klineData.get(mainIndicatorType), actualPos, count,
				shapeWidth, spaceWidth, highPrice, lowPrice, highVolume, actualDataLen);
		
		// Switches to the lower-panel layout: two label heights of space, rows cut to whole
		// pixels, and volumeHeight trimmed to match. Example: height 400 with 20 px labels gives
		// klineHeight 228, volumeHeight 152, rows of 37, klineY 268 and volumeHeight 111.
		rowHeight = (volumeHeight - axisLabelHeight*2) / rowNum;
		klineY = klineHeight + axisLabelHeight*2;
		volumeHeight = rowNum * rowHeight;		
		
		drawIndicator(mCanvas, actualPos, count,
				shapeWidth, spaceWidth, highPrice, lowPrice,
				highVolume, actualDataLen);
		drawTimeAix(mCanvas, actualPos, count,
				shapeWidth, spaceWidth, highPrice, lowPrice,
				highVolume, actualDataLen);

		// Draws the top border and the left and right edges of the plot, stopping above the time
		// axis strip.
		paint.setColor(getColor(R.color.zr_quote_line));
		mCanvas.drawLine(klineX, 0, width, 0, paint);
		mCanvas.drawLine(klineX, 0, klineX, height - axisLabelHeight, paint);
		mCanvas.drawLine(width, 0, width, height - axisLabelHeight, paint);
	}
	
}
