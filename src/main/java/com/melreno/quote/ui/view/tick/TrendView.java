/*
 * Draws an intraday price chart as an Android view, with a price area split into an upper and a
 * lower half around a reference close and a volume area beneath them. Everything is painted into
 * an off-screen RGB_565 bitmap, and onDraw copies that bitmap to the screen. Callers set identity
 * with setStockInfo and per-stock parameters with initStockInfo, then pass minute records and a
 * real-time snapshot to setTickData. setTickData runs repairData, which rebuilds a
 * minute-by-minute series from 09:30 and derives the close, high, low and volume peaks that
 * drawing reads. rePaint draws an empty grid through drawWin when there are no records, otherwise
 * drawChart, which sizes the price range with calc_zf before plotting. Touch handlers toggle and
 * move a tracking line, writing shared index and position fields that the next repaint reads.
 */
package com.melreno.quote.ui.view.tick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.ui.view.base.BaseView;
import com.melreno.quote.util.Arith;
import com.melreno.quote.util.DateTool;
import com.melreno.quote.util.Font;
import com.melreno.quote.util.Graphics;
import com.melreno.quote.util.TickUtil;
import com.melreno.quote.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <p>
 * 分时走势图
 * </p>
 */
public class TrendView extends BaseView {

    /**
     * 阶梯Y
     **/
    private int stepY = 50;
    /**
     * Fill shader for the areas under the price line and the volume line; drawChart builds a new
     * one for each segment and hands it to spaint, so only the last one assigned is in effect when
     * the path is filled.
     */
    private Shader mLinearGradient = null;
    /**
     * Grid and line pen. drawWin and drawChart replace it with a new Paint on every repaint, and
     * drawQuoteWin switches it to FILL with a gradient shader for the tooltip box.
     */
    private Paint paint = null;
    /**
     * Text pen, also recreated on every repaint. Its alignment and color change many times within
     * drawChart, so each drawText depends on the setting applied last before it.
     */
    private Paint mpaint = null;
    /**
     * Fill pen for the shaded areas; it is created only in drawChart and takes its shader from
     * mLinearGradient.
     */
    private Paint spaint = null;
    /**
     * Type code set by initStockInfo. It is compared against fixed codes in isZs and isOpenFund
     * and passed to Utils.getCoefficient and Utils.getDigitNumber.
     */
    private int stocktype = 0;
    /**
     * Decimal places used whenever a price is formatted with Utils.dataFormation, and one more
     * than this when the per-row price step is rounded.
     */
    private int stockdigit = 0;
    /**
     * Together with stockcode, picks the lead-index average line in drawChart and the extra
     * high/low widening in repairData; certain market values also skip the average-price coloring.
     */
    protected int market = 1;
    protected String stockcode = "000001";
    protected String stockname;

    /**
     * 当前点是否被触摸/跟踪状态
     */
    public boolean isTrackStatus = false;
    /**
     * Set on ACTION_DOWN and cleared only by a release inside the chart band.
     */
    public boolean isTouched = false;
    /**
     * True once the finger has moved 8 px or more from the down point on either axis; only a
     * release that has not moved toggles tracking.
     */
    public boolean isTouchMoved = false;

    /**
     * Down position recorded by touchesBegan and compared with the current position in
     * touchesMoved to tell a tap from a drag.
     */
    private float startPositionX = 0f, currentPositionX = 0f;
    private float startPositionY = 0f, currentPositionY = 0f;

    /**
     * 当期跟踪index
     */
    protected int isTrackNumber = 0;

    /**
     * Previous close from initStockInfo. repairData copies it into close, and the tooltip measures
     * its percentage change against it.
     */
    private float preClose = 0;
    /**
     * Reference price for the chart midline. It is zero until repairData runs; calc_zf raises a
     * zero or negative value to 1, and the drawing methods apply their own defaults after that.
     */
    private float close = 0;
    /**
     * Opening price from the real-time snapshot, used as the average price for coloring when the
     * tracked minute has no volume.
     */
    private float jrkp = 0;
    private float high = 0;
    private float low = 0;
    /**
     * Reused within drawChart for four quantities in turn: price per grid row, pixels per price
     * unit, volume per row, then pixels per volume unit. Each use sets it just before reading it.
     */
    private double scale = 0;
    /**
     * Peak value that the volume axis is scaled to; it is chosen from highamount or highvolume and
     * given fallbacks in drawChart.
     */
    private double highVolume = 0;
    /**
     * Pixels per minute, recomputed on each repaint as width / MINUTES; a 480 px view gives 2 px
     * per minute.
     */
    private float SPACE = 1f;
    /**
     * The x-axis spans 240 minute slots; DIVIDE_COUNT splits it into four 60-minute grid sections.
     */
    private int MINUTES = 240;
    private int DIVIDE_COUNT = 4;

    /**
     * Number of grid rows in each price half; both drawing methods set it to 2.
     */
    private int price_row_num;
    /**
     * Height of one price row in pixels; a third of the plot height split across the rows, so the
     * two price halves together take two thirds of the plot.
     */
    private int price_row_height;
    private int volume_row_num;
    private int volume_row_height;

    /**
     * Strip at the top reserved for a title, set to one line of text height on each repaint.
     */
    private int topTitleHeight = 0;
    /**
     * 上方行情图的x
     */
    private int upQuoteX = 0;
    /**
     * 上方行情图的y
     */
    private int upQuoteY = 0;
    /**
     * 上方行情图的宽
     */
    private int upQuoteWidth = 0;
    /**
     * 上方行情图的高
     */
    private int upQuoteHeight = 0;
    /**
     * 下方行情图的x
     */
    private int downQuoteX = 0;
    /**
     * 下方行情图的y
     */
    private int downQuoteY = 0;
    /**
     * 下方行情图的宽
     */
    private int downQuoteWidth = 0;
    /**
     * 下方行情图的高
     */
    private int downQuoteHeight = 0;
    /**
     * 成交量图的x
     */
    private int volumeX = 0;
    /**
     * 成交量图的y
     */
    private int volumeY = 0;
    /**
     * 成交量图的宽
     */
    private int volumeWidth = 0;
    /**
     * 成交量图的高
     */
    private int volumeHeight = 0;

    /**
     * 显示行情的宽
     */
    private float graphicsQuoteWidth = MINUTES * SPACE;

    /***
     * 显示行情的高
     */
    private int graphicsQuoteHeight = 0;

    /***
     * 横坐标高
     */
    private int axisLabelHeight = 0;

    /**
     * 价格标签
     */
    private double AxisLabelPrice = 0.0;
    /**
     * 成交量标签
     */
    private double AxisLabelVolume = 0.0;

    /**
     * Set only from onSizeChanged; width and height size the bitmap and bound the touch checks.
     */
    protected int y, x, width, height;
    /**
     * 真实的数据长度
     */
    private int actualDataLen = 0;

    /**
     * max_zf is the half-range of the price axis as a fraction of close, and max_zd is the same
     * half-range in price units. Both are set by calc_zf.
     */
    private double max_zf = 0.0f;
    private double max_zd = 0.0f;

    /**
     * Time labels for the two ends of the x-axis, assigned fixed values in drawTimeX.
     */
    private String stime = "";
    private String etime = "";

    /**
     * 用于跟踪线时
     */
    private String title2 = "";
    /**
     * Datetime of the tracked record as a digit string. drawQuoteWin reads characters 8 to 11 as
     * the hour and minute, so it must hold at least 12 digits in year-month-day-hour-minute order.
     */
    private String title8 = "";

    /**
     * Minute records in slot order. Once this list is non-empty, setTickData keeps it and ignores
     * a new list; only repairData replaces it, with the rebuilt series.
     */
    private List<StockIndicator> tickData;

    /**
     * Pixel offsets applied to axis labels: titleBottomMargin shifts them down, and leftMargin
     * insets them from the left edge.
     */
    private int titleBottomMargin = 4;
    private int leftMargin = 3;

    /**
     * Symmetric bounds around the snapshot close, computed in repairData and printed as the top
     * and bottom price labels.
     */
    private float hightop;
    private float lowbottom;
    /**
     * Peaks from TickUtil over the series; the amount peak scales the volume axis for index-like
     * types, and the volume peak scales it for all others.
     */
    private double highamount;
    private double highvolume;
    /**
     * 竖轴
     */
    protected int trackLineV = 0;
    /**
     * 横轴
     */
    protected int trackLineH = 0;

    // =======================================================
    // 初始化
    // ======================================================
    public TrendView(Context context) {
        // Layout fields stay zero until onSizeChanged supplies a size, and the bitmap is built
        // only on the first onDraw after that.
        super(context);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True for the four listed type codes. These types plot amount instead of volume, show volume
     * labels in units of 10,000, default the close to 1000 and use a different average-line rule.
     */
    public boolean isZs() {
        return stocktype == 7 || stocktype == 16 || stocktype == 32 || stocktype == 100;
    }

    /**
     * 判断股票代码是否是场内基金
     *
     * @return
     */

    public boolean isOpenFund() {
        // True for the three listed type codes.
        return stocktype == 5 || stocktype == 15 || stocktype == 35;
    }

    // =======================================================
    // 外部调用方法
    // ======================================================

    /**
     * 设置股票的信息
     */
    public void setStockInfo(int market, String stockcode, String stockname) {
        // Stores identity only and triggers no repaint; the values matter at the next repairData
        // and drawChart.
        this.market = market;
        this.stockcode = stockcode;
        this.stockname = stockname;
    }

    /*** 设置股票的相关参数 */
    public void initStockInfo(int stocktype, int stockdigit, float preClose) {
        // Resets tracking, touch flags and the data length for a new stock, but leaves tickData as
        // it is, so a following setTickData keeps whatever list is already held if it is
        // non-empty.
        this.stocktype = stocktype;
        this.stockdigit = stockdigit;
        this.preClose = preClose;
        this.isTrackNumber = 0;
        this.actualDataLen = 0;
        this.isTrackStatus = false;
        this.isTouched = false;
        this.isTouchMoved = false;
    }

    /***
     * 设置分时图的数据
     */
    public void setTickData(List<StockIndicator> _tickData, RealTime realData) {
        // A new list is adopted only when none is held or the held one is empty. A null or empty
        // input yields an empty list, which makes rePaint draw the empty grid until repairData
        // fills it.
        if (this.tickData == null || this.tickData.size() <= 0) {
            if (_tickData != null && _tickData.size() > 0) {
                this.tickData = _tickData;
            } else {
                this.tickData = new ArrayList<StockIndicator>();
            }
        }

        // Without a snapshot, close, high, low, actualDataLen and the volume peaks are not
        // refreshed, and actualDataLen stays at its last value.
        if (realData != null) {
            repairData(realData);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Records the new size for layout; setupCanvas reads width and height when it next builds
        // the bitmap.
        this.x = 0;
        this.y = 0;
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is created lazily on the first draw, or after reCycle has released it.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            setupCanvas();
        }
        // If creation failed for lack of memory, the bitmap is still null here; invalidate
        // schedules another draw, and that draw retries setupCanvas.
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0, 0, mPaint);
        } else {
            invalidate();
        }
    }

    /**
     * 初始化canvas
     */
    private void setupCanvas() {
        // The same Canvas object is reused and is only pointed at the new bitmap.
        if (this.mCanvas == null) {
            this.mCanvas = new Canvas();
        }
        // Frees the previous bitmap before allocating its replacement so that two full-size
        // bitmaps are not held at once.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        try {
            // On OutOfMemoryError the bitmap is left null, a collection is requested and the
            // method returns without painting, so onDraw falls back to invalidate.
            this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
            return;
        }
        this.mCanvas.setBitmap(this.bitmap);
        rePaint();
    }

    /**
     * 公开调用重画方法
     */
    public void paint() {
        // Redraws only the off-screen bitmap; the screen changes when the view is next drawn, for
        // example after invalidate().
        rePaint();
    }

    /**
     * 重画
     */
    protected void rePaint() {
        // Does nothing before the first onDraw, because mCanvas is created in setupCanvas.
        if (this.mCanvas != null) {
            // Clears the whole bitmap before each repaint so nothing from the previous frame
            // remains.
            this.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空画布
            // An absent or empty series gets the bare grid; any data, even one record, takes the
            // full chart path.
            if (this.tickData == null || this.tickData.isEmpty()) {
                drawWin(mCanvas);
            } else {
                drawChart(this.mCanvas);
            }
        }
    }

    /**
     * 画空
     */
    private void drawWin(Canvas canvas) {
        // Lays out and draws only the grid, with the same geometry as drawChart but without the
        // stepY offset that drawChart applies to the volume area.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1);
        //
        this.mpaint = new Paint();// 写字画笔
        this.mpaint.setTypeface(Typeface.DEFAULT);
        this.mpaint.setAntiAlias(true);
        this.mpaint.setTextAlign(Paint.Align.LEFT);
        this.mpaint.setStyle(Paint.Style.STROKE);
        this.mpaint.setTextSize(this.dTextSize);
        // 背景
        this.mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, this.width, this.height, this.mPaint);
        this.axisLabelHeight = Font.getFontHeight(this.dTextSize);
        // 显示行情图的宽
        this.graphicsQuoteWidth = this.width;
        this.SPACE = this.graphicsQuoteWidth / this.MINUTES;
        //
        this.topTitleHeight = this.axisLabelHeight;
        // 下方行情图及其标签
        this.graphicsQuoteHeight = this.height - this.axisLabelHeight - this.topTitleHeight - stepY;

        this.price_row_num = 2;
        this.volume_row_num = this.price_row_num;
        // 价格行高
        this.price_row_height = this.graphicsQuoteHeight / this.price_row_num / 3;
        // 成交量行高
        this.volume_row_height = this.price_row_height;
        //
        calc_zf();

		/* 昨收 */
        if (isZs()) {
            // Default reference close when none is known: 1000 for index-like types and 1
            // otherwise. low is then forced to be no higher than close.
            if (this.close == 0f)
                this.close = 1000f;
        } else {
            if (this.close == 0f)
                this.close = 1f;
        }
        this.low = Math.min(this.low, this.close);

        // 上方
        this.paint.setColor(getColor(R.color.zr_quote_line));
        // 画右边价格坐标竖线
        canvas.drawLine(this.graphicsQuoteWidth, this.topTitleHeight, this.graphicsQuoteWidth, this.graphicsQuoteHeight
                + this.topTitleHeight, this.paint);
        // 240分钟 4等份
        float divideWidth = this.MINUTES / this.DIVIDE_COUNT * this.SPACE;
        // 上方走势
        this.upQuoteX = 0;
        // The upper half starts under the title strip and spans price_row_num rows, so its bottom
        // edge is the midline where the price equals close.
        this.upQuoteY = this.topTitleHeight;
        this.upQuoteWidth = (int) this.graphicsQuoteWidth;
        this.upQuoteHeight = this.price_row_num * this.price_row_height;

        // 上方主图横线
        int i;
        // Only the top line of the half is solid and the inner row lines are dashed; the half's
        // bottom edge is drawn as the first line of the next area.
        for (i = 0; i < this.price_row_num; i++) {
            if (i == 0) {
                canvas.drawLine(this.upQuoteX, this.upQuoteY + this.price_row_height * i, this.upQuoteX
                        + this.upQuoteWidth, this.upQuoteY + this.price_row_height * i, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.upQuoteX, this.upQuoteY + this.price_row_height * i, this.upQuoteX
                        + this.upQuoteWidth, this.upQuoteY + this.price_row_height * i, this.paint);
            }
        }
        // 上方主图竖线
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            // Vertical lines sit at minutes 0, 60, 120 and 180; the right edge is drawn separately
            // as the price-axis line.
            if (i == 0) {
                canvas.drawLine(this.upQuoteX + i * divideWidth, this.upQuoteY, this.upQuoteX + i * divideWidth,
                        this.upQuoteY + this.upQuoteHeight, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.upQuoteX + i * divideWidth, this.upQuoteY, this.upQuoteX + i
                                * divideWidth,
                        this.upQuoteY + this.upQuoteHeight, this.paint);
            }
        }
        //

        // 下方dot
        this.downQuoteX = 0;
        // The lower half begins directly at the midline and has the same height, so prices below
        // close map symmetrically downward.
        this.downQuoteY = this.topTitleHeight + this.upQuoteHeight;
        this.downQuoteWidth = (int) this.graphicsQuoteWidth;
        this.downQuoteHeight = this.upQuoteHeight;

        this.paint.setColor(getColor(R.color.zr_quote_line));
        // 下方主图横线
        for (i = 0; i < this.price_row_num; i++) {
            if (i == 0) {
                canvas.drawLine(this.downQuoteX, this.downQuoteY + this.price_row_height * i, this.downQuoteX
                        + this.downQuoteWidth, this.downQuoteY + this.price_row_height * i, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.downQuoteX, this.downQuoteY + this.price_row_height * i,
                        this.downQuoteX + this.downQuoteWidth, this.downQuoteY + this.price_row_height * i, this.paint);
            }
        }
        // 下方主图竖线
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            if (i == 0) {
                // The solid first vertical line is drawn one pixel longer than the dashed ones so
                // it meets the volume grid.
                canvas.drawLine(this.downQuoteX + i * divideWidth, this.downQuoteY, this.downQuoteX + i * divideWidth,
                        this.downQuoteY + this.downQuoteHeight + 1, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.downQuoteX + i * divideWidth, this.downQuoteY, this.downQuoteX + i
                                * divideWidth,
                        this.downQuoteY + this.downQuoteHeight, this.paint);
            }
        }
        /***
         * 成交量图数据
         */
        this.volumeX = 0;
        // The volume area takes whatever plot height is left after the two price halves, about a
        // third of it.
        this.volumeY = this.topTitleHeight + this.upQuoteHeight + this.downQuoteHeight;
        this.volumeWidth = (int) this.graphicsQuoteWidth;
        this.volumeHeight = this.graphicsQuoteHeight - this.upQuoteHeight - this.downQuoteHeight;
        this.volume_row_height = this.volumeHeight / this.volume_row_num;
        // 成交量横线
        this.paint.setColor(getColor(R.color.zr_quote_line));
        // Runs to volume_row_num inclusive but skips the last index, because the bottom edge is
        // drawn separately as the bottom frame line.
        for (i = 0; i <= this.volume_row_num; i++) {
            if (i == 0) {
                canvas.drawLine(this.volumeX, this.volumeY + this.volume_row_height * i, this.volumeX
                        + this.volumeWidth, this.volumeY + this.volume_row_height * i, this.paint);
            } else if (i == this.volume_row_num) {
                continue;
            } else {// 虚线
                Graphics.drawDashline(canvas, this.volumeX, this.volumeY + this.volume_row_height * i, this.volumeX
                        + this.volumeWidth, this.volumeY + this.volume_row_height * i, this.paint);
            }
        }
        // 成交量竖线
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            if (i == 0) {
                canvas.drawLine(this.volumeX + i * divideWidth, this.volumeY, this.volumeX + i * divideWidth,
                        this.volumeY + this.volumeHeight, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.volumeX + i * divideWidth, this.volumeY, this.volumeX + i
                                * divideWidth,
                        this.volumeY + this.volumeHeight, this.paint);
            }
        }
        // 最底层下横线
        canvas.drawLine(0, this.graphicsQuoteHeight + this.topTitleHeight, this.graphicsQuoteWidth,
                this.graphicsQuoteHeight + this.topTitleHeight, this.paint);
        // 最底层下竖线
        canvas.drawLine(this.graphicsQuoteWidth - 1, this.topTitleHeight, this.graphicsQuoteWidth - 1,
                this.graphicsQuoteHeight + this.topTitleHeight, this.paint);

    }

    /**
     * 画图
     *
     * @param canvas
     */
    private void drawChart(Canvas canvas) {
        // Draws the full chart. It repeats drawWin's layout, shifts the volume grid, labels and
        // bars down by stepY to fit the volume caption, and then adds the data layers.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1);
        //
        this.mpaint = new Paint();// 写字画笔
        this.mpaint.setTypeface(Typeface.DEFAULT);
        this.mpaint.setAntiAlias(true);
        this.mpaint.setTextAlign(Paint.Align.LEFT);
        this.mpaint.setStyle(Paint.Style.FILL);
        this.mpaint.setTextSize(this.dTextSize);
        // 背景
        this.mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, this.width, this.height, this.mPaint);
        this.spaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.spaint.setColor(Color.BLACK);
        // 横坐标高度
        this.axisLabelHeight = Font.getFontHeight(this.dTextSize);
        // 显示行情数据值得宽
        this.graphicsQuoteWidth = this.width;
        this.SPACE = this.graphicsQuoteWidth / this.MINUTES;
        // 顶部标题高度
        this.topTitleHeight = this.axisLabelHeight;
        // 下方行情图的高度
        this.graphicsQuoteHeight = this.height - this.axisLabelHeight - this.topTitleHeight - stepY;

        this.price_row_num = 2;
        this.volume_row_num = this.price_row_num;
        // 价格行高
        this.price_row_height = this.graphicsQuoteHeight / this.price_row_num / 3;
        // 成交量行高
        this.volume_row_height = this.price_row_height;
        //
        calc_zf();

        // Outside tracking mode the tracked index follows the newest record. In tracking mode an
        // index left out of range by a shorter list is moved to the last record.
        if (!this.isTrackStatus) {
            this.isTrackNumber = this.tickData.size() - 1;
        } else {
            if (this.isTrackNumber > this.tickData.size() - 1 || this.isTrackNumber < 0) {
                this.isTrackNumber = this.tickData.size() - 1;
            }
        }

        this.mpaint.setColor(getColor(R.color.zr_quote_label));

        // Captured here for drawQuoteWin, which builds its hour:minute heading from this string.
        this.title8 = String.valueOf(this.tickData.get(this.isTrackNumber).getDatetime());
        if (this.title8 != null) {
            this.title8.length();
        }
        this.mpaint.setTextAlign(Paint.Align.CENTER);
        this.title2 = Utils.dataFormation(
                this.tickData.get(this.isTrackNumber).getNowprice(), this.stockdigit);
        // A zero price or a price equal to close gets the neutral color, a price above close the
        // up color and a price below it the down color.
        if (this.tickData.get(this.isTrackNumber).getNowprice() == 0) {
            this.mpaint.setColor(getColor(R.color.zr_quote_priceen));
        } else {
            if (this.tickData.get(this.isTrackNumber).getNowprice() > this.close) {
                this.mpaint.setColor(getColor(R.color.zr_quote_priceup));
            } else {
                if (this.tickData.get(this.isTrackNumber).getNowprice() < this.close) {
                    this.mpaint.setColor(getColor(R.color.zr_quote_pricedn));
                } else {
                    this.mpaint.setColor(getColor(R.color.zr_quote_priceen));
                }
            }
        }

        this.mpaint.setTextAlign(Paint.Align.LEFT);
        // For non-index types outside the listed markets, the average price is the cumulative
        // amount divided by volume times the type's coefficient; for example, amount 1,000,000 and
        // volume 100 with coefficient 100 give 100. A zero volume falls back to the open price.
        if (!isZs() && !(this.market == 5) && !(this.market == 6) && !(this.market == 7)
                && !(this.market == 8)
                && !(this.market == 3)) {
            double cjje = this.tickData.get(this.isTrackNumber).getAmt();
            int scaleCount = Utils.getCoefficient(this.stocktype);
            double cjsl = this.tickData.get(this.isTrackNumber).getVol()
                    * scaleCount;
            double avePrice;
            if (cjsl > 0) {
                avePrice = cjje / cjsl;
            } else {
                avePrice = this.jrkp;
            }

            if (avePrice == 0) {
                this.mpaint.setColor(getColor(R.color.zr_quote_priceen));
            } else {
                if (avePrice > this.close) {
                    this.mpaint.setColor(getColor(R.color.zr_quote_priceup));
                } else {
                    if (avePrice < this.close) {
                        this.mpaint.setColor(getColor(R.color.zr_quote_pricedn));
                    } else {
                        this.mpaint.setColor(getColor(R.color.zr_quote_priceen));
                    }
                }
            }
        }
		/* 昨收 */
        if (isZs()) {
            if (this.close == 0f)
                this.close = 1000f;
        } else {
            if (this.close == 0f)
                this.close = 1f;
        }
        this.low = Math.min(this.low, this.close);
        // 上方
        this.paint.setColor(getColor(R.color.zr_quote_line));
        // 画右边价格坐标竖线
        canvas.drawLine(this.graphicsQuoteWidth, this.topTitleHeight, this.graphicsQuoteWidth, this.graphicsQuoteHeight
                + this.topTitleHeight, this.paint);
        // 240分钟 4等份
        float divideWidth = this.MINUTES / this.DIVIDE_COUNT * this.SPACE;
        // 上方主图X,Y，宽高
        this.upQuoteX = 0;
        this.upQuoteY = this.topTitleHeight;
        this.upQuoteWidth = (int) this.graphicsQuoteWidth;
        this.upQuoteHeight = this.price_row_num * this.price_row_height;

        // 上方主图横线
        int i;
        for (i = 0; i < this.price_row_num; i++) {
            if (i == 0) {
                canvas.drawLine(this.upQuoteX, this.upQuoteY + this.price_row_height * i, this.upQuoteX
                        + this.upQuoteWidth, this.upQuoteY + this.price_row_height * i, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.upQuoteX, this.upQuoteY + this.price_row_height * i, this.upQuoteX
                        + this.upQuoteWidth, this.upQuoteY + this.price_row_height * i, this.paint);
            }
        }
        // 上方主图竖线
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            if (i == 0) {
                canvas.drawLine(i * divideWidth + this.upQuoteX, this.upQuoteY, i * divideWidth + this.upQuoteX,
                        this.upQuoteY + this.upQuoteHeight, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, i * divideWidth + this.upQuoteX, this.upQuoteY, i * divideWidth
                                + this.upQuoteX,
                        this.upQuoteY + this.upQuoteHeight, this.paint);
            }
        }
        //
        this.scale = Arith.div(this.close * this.max_zf, this.price_row_num, this.stockdigit + 1);

        // 下方x,y,width,height
        this.downQuoteX = 0;
        this.downQuoteY = this.topTitleHeight + this.upQuoteHeight;
        this.downQuoteWidth = (int) this.graphicsQuoteWidth;
        this.downQuoteHeight = this.upQuoteHeight;

        this.paint.setColor(getColor(R.color.zr_quote_line));
        // 下方主图横线
        for (i = 0; i < this.price_row_num; i++) {
            if (i == 0) {
                canvas.drawLine(this.downQuoteX, this.downQuoteY + this.price_row_height * i, this.downQuoteX
                        + this.downQuoteWidth, this.downQuoteY + this.price_row_height * i, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.downQuoteX, this.downQuoteY + this.price_row_height * i,
                        this.downQuoteX + this.downQuoteWidth, this.downQuoteY + this.price_row_height * i, this.paint);
            }
        }
        // 下方主图竖线
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            if (i == 0) {
                canvas.drawLine(i * divideWidth + this.downQuoteX, this.downQuoteY, i * divideWidth + this.downQuoteX,
                        this.downQuoteY + this.downQuoteHeight + 1, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, i * divideWidth + this.downQuoteX, this.downQuoteY, i * divideWidth
                                + this.downQuoteX,
                        this.downQuoteY + this.downQuoteHeight, this.paint);
            }
        }

        /** 走势的数据 */

        this.paint.setStrokeWidth(2);
        // Data layers are drawn only after repairData has set a non-zero length; until then only
        // the grid and labels appear.
        if (this.actualDataLen > 0) {

            double x1;
            double y1;
            double x2;
            double y2;
            // Pixels per price unit, chosen so that close ± close*max_zf reaches the outer edges
            // of the two halves. With close 10, max_zf 0.05 and a 170 px half, scale is 340, so a
            // price of 10.25 sits 85 px above the midline.
            this.scale = this.upQuoteHeight / (this.close * this.max_zf);
            {
                Path path = new Path();
                this.paint.setColor(getColor(R.color.zr_color_fzline));
                x1 = this.upQuoteX;
                double temp;
                // A zero price is treated as missing: the first point uses close and later points
                // repeat the previous price, so gaps draw flat instead of dropping to zero.
                double nownewp = this.tickData.get(0).getNowprice();
                if (nownewp == 0)
                    nownewp = this.close;
                if (nownewp >= this.close) {
                    temp = (nownewp - this.close) * this.scale;
                    y1 = this.topTitleHeight + this.upQuoteHeight - temp;
                } else {
                    temp = (this.close - nownewp) * this.scale;
                    y1 = this.topTitleHeight + this.upQuoteHeight + temp;
                }
                double lastnewp = nownewp;
                // The fill path starts on the bottom edge of the lower half, so closing it shades
                // everything under the price line.
                path.moveTo((float) x1, this.topTitleHeight + this.upQuoteHeight + this.downQuoteHeight);
                for (i = 1; i < this.actualDataLen && i < this.tickData.size(); i++) {
                    x2 = this.upQuoteX + this.SPACE * i;
                    nownewp = (this.tickData.get(i).getNowprice());
                    if (nownewp == 0)
                        nownewp = lastnewp;
                    if (nownewp >= this.close) {
                        temp = (nownewp - this.close) * this.scale;
                        y2 = this.topTitleHeight + this.upQuoteHeight - temp;
                    } else {
                        temp = (this.close - nownewp) * this.scale;
                        y2 = this.topTitleHeight + this.upQuoteHeight + temp;
                    }
                    lastnewp = nownewp;
                    canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, this.paint);

                    this.mLinearGradient = new LinearGradient((float) x1, 0, (float) x2, this.topTitleHeight + this.upQuoteHeight
                            + this.downQuoteHeight, Color.parseColor("#ECF5FB"),
                            Color.parseColor("#ECF5FB"), Shader.TileMode.CLAMP);
                    this.spaint.setShader(this.mLinearGradient);
                    this.spaint.setAntiAlias(true);
                    this.spaint.setStyle(Paint.Style.FILL);

                    // On the first segment the path is first taken up to minute 0's price, giving
                    // the fill polygon the same left edge as the line.
                    if (i == 1) {
                        path.lineTo((float) x1, (float) y1);
                    }
                    path.lineTo((float) x2, (float) y2);

                    x1 = x2;
                    y1 = y2;
                }

                // Drops back to the baseline under the last point so that close() encloses the
                // shaded area.
                path.lineTo((float) x1, this.topTitleHeight + this.upQuoteHeight + this.downQuoteHeight);
                path.close();
                canvas.drawPath(path, this.spaint);
            }
            // Picks the source of the second line. For the two listed code/market pairs it follows
            // each record's lead index; other index-like types use a volume-weighted average; all
            // other types use amount / (volume × coefficient). Every value is clamped to [low,
            // high] so the line stays within the scale.
            if (isZs()) {

                if ((this.market == 1 && "000001".equals(this.stockcode))
                        || (this.market == 0 && "399001".equals(this.stockcode))) {

                    this.paint.setColor(getColor(R.color.zr_color_fzavepriceline));
                    x1 = this.upQuoteX;
                    double avePrice;
                    avePrice = this.tickData.get(0).getLeadIndex();
                    if (avePrice > this.high) {
                        avePrice = this.high;
                    }
                    if (avePrice < this.low) {
                        avePrice = this.low;
                    }
                    if (avePrice >= this.close) {
                        double temp = (avePrice - this.close) * this.scale;
                        y1 = this.topTitleHeight + this.upQuoteHeight - temp;
                    } else {
                        double temp = (this.close - avePrice) * this.scale;
                        y1 = this.topTitleHeight + this.upQuoteHeight + temp;
                    }
                    int len = this.tickData.size();
                    // Walks the whole list rather than actualDataLen, which is the same length
                    // once repairData has rebuilt the series.
                    for (i = 1; i < len; i++) {
                        x2 = this.upQuoteX + this.SPACE * i;
                        avePrice = this.tickData.get(i).getLeadIndex();
                        if (avePrice > this.high) {
                            avePrice = this.high;
                        }
                        if (avePrice < this.low) {
                            avePrice = this.low;
                        }
                        if (avePrice >= this.close) {
                            double temp = (avePrice - this.close) * this.scale;
                            y2 = this.topTitleHeight + this.upQuoteHeight - temp;
                        } else {
                            double temp = (this.close - avePrice) * this.scale;
                            y2 = this.topTitleHeight + this.upQuoteHeight + temp;
                        }
                        canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, this.paint);
                        x1 = x2;
                        y1 = y2;
                    }
                } else {
                    this.paint.setColor(getColor(R.color.zr_color_fzavepriceline));
                    x1 = this.upQuoteX;
                    double avePrice;
                    avePrice = this.tickData.get(0).getNowprice();
                    if (avePrice > this.high) {
                        avePrice = this.high;
                    }
                    if (avePrice < this.low) {
                        avePrice = this.low;
                    }
                    if (avePrice >= this.close) {
                        double temp = (avePrice - this.close) * this.scale;
                        y1 = this.topTitleHeight + this.upQuoteHeight - temp;
                    } else {
                        double temp = (this.close - avePrice) * this.scale;
                        y1 = this.topTitleHeight + this.upQuoteHeight + temp;
                    }
                    double lastavg = avePrice;
                    // Volumes are cumulative. Each minute adds its volume increment times its
                    // price, and the sum is divided by the cumulative volume; for example,
                    // cumulative 100 and then 300 at prices 10 and 11 give (1000 + 2200) / 300 ≈
                    // 10.67.
                    double xl = this.tickData.get(0).getVol();
                    double mathpjj = xl * this.tickData.get(0).getNowprice();

                    for (i = 1; i < this.actualDataLen && i < this.tickData.size(); i++) {
                        x2 = this.upQuoteX + this.SPACE * i;
                        double d = this.tickData.get(i).getNowprice();
                        mathpjj = mathpjj + (this.tickData.get(i).getVol() - this.tickData.get(i - 1).getVol())
                                * d;
                        // While no weighted volume has accumulated, the line holds its previous
                        // average, or close if there is none yet.
                        if (mathpjj == 0) {
                            if (lastavg == 0)
                                avePrice = this.close;
                            else
                                avePrice = lastavg;
                        } else {
                            avePrice = mathpjj / this.tickData.get(i).getVol();
                        }
                        lastavg = avePrice;
                        if (avePrice > this.high) {
                            avePrice = this.high;
                        }
                        if (avePrice < this.low) {
                            avePrice = this.low;
                        }
                        if (avePrice >= this.close) {
                            double temp = (avePrice - this.close) * this.scale;
                            y2 = this.topTitleHeight + this.upQuoteHeight - temp;
                        } else {
                            double temp = (this.close - avePrice) * this.scale;
                            y2 = this.topTitleHeight + this.upQuoteHeight + temp;
                        }
                        canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, this.paint);
                        x1 = x2;
                        y1 = y2;
                    }
                }
            } else {
                this.paint.setColor(getColor(R.color.zr_color_fzavepriceline));
                x1 = this.upQuoteX;
                double avePrice;

                double cjje = this.tickData.get(0).getAmt();
                int scaleCount = Utils.getCoefficient(this.stocktype);
                double cjsl = this.tickData.get(0).getVol() * scaleCount;
                // For the first minute with zero volume, the division result is replaced by close
                // before it is used.
                avePrice = cjje / cjsl;
                if (cjsl == 0) {
                    avePrice = this.close;
                }
                if (avePrice > this.high) {
                    avePrice = this.high;
                }
                if (avePrice < this.low) {
                    avePrice = this.low;
                }
                if (avePrice >= this.close) {
                    double temp = (avePrice - this.close) * this.scale;
                    y1 = this.topTitleHeight + this.upQuoteHeight - temp;
                } else {
                    double temp = (this.close - avePrice) * this.scale;
                    y1 = this.topTitleHeight + this.upQuoteHeight + temp;
                }

                double lastavg = avePrice;

                for (i = 1; i < this.actualDataLen && i < this.tickData.size(); i++) {
                    x2 = this.upQuoteX + this.SPACE * i;
                    cjje = this.tickData.get(i).getAmt();
                    cjsl = this.tickData.get(i).getVol() * scaleCount;
                    // A minute with zero volume holds the previous average, or close if none has
                    // been computed yet.
                    if (cjsl == 0) {
                        if (lastavg == 0)
                            avePrice = this.close;
                        else
                            avePrice = lastavg;

                    } else {
                        avePrice = cjje / cjsl;
                    }
                    lastavg = avePrice;
                    if (avePrice > this.high) {
                        avePrice = this.high;
                    }
                    if (avePrice < this.low) {
                        avePrice = this.low;
                    }

                    if (avePrice >= this.close) {
                        double temp = (avePrice - this.close) * this.scale;
                        y2 = this.topTitleHeight + this.upQuoteHeight - temp;
                    } else {
                        double temp = (this.close - avePrice) * this.scale;
                        y2 = this.topTitleHeight + this.upQuoteHeight + temp;
                    }
                    canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, this.paint);
                    x1 = x2;
                    y1 = y2;
                }
            }

        }

        // 画坐标轴值
        double tempscale = Arith.div(this.close * this.max_zf, this.price_row_num, this.stockdigit + 1);
        this.mpaint.setTextAlign(Paint.Align.LEFT);
        this.mpaint.setColor(getColor(R.color.zr_quote_label));

        // 画上方坐标轴
        canvas.drawText(Utils.dataFormation(this.hightop, this.stockdigit), this.upQuoteX + this.leftMargin, this.upQuoteY
                + this.upQuoteHeight - this.price_row_height * 2 + this.axisLabelHeight / 2 + this.titleBottomMargin, this.mpaint);
        // 画下方坐标轴
        canvas.drawText(Utils.dataFormation(this.lowbottom, this.stockdigit), this.upQuoteX + this.leftMargin, this.upQuoteY
                + this.upQuoteHeight + this.price_row_height * 2 - this.axisLabelHeight / 2 + this.titleBottomMargin, this.mpaint);

        // 画上方中间坐标轴
        this.mpaint.setTextAlign(Paint.Align.RIGHT);

        // The percentage label uses hightop rounded to the stock's digits, measured against close
        // and made absolute. With close 10 and hightop 10.5 it prints +5.00% at the top and -5.00%
        // at the bottom. A distance of exactly 100% is shown as 10.00%.
        float highttop2 = Float.parseFloat(Utils.dataFormation(this.hightop, this.stockdigit));
        double zdf = (highttop2 - this.close) / this.close;
        if (zdf == 1)
            zdf = 0.1;
        zdf = Math.abs(zdf);
        // zf is the percentage with 2 decimals, and is printed with a leading
        // + or - sign.
        String zf = Utils.dataFormation(zdf * 100, 2) + "%";
        // Placed on the top line of the upper half, right-aligned two pixels from the right edge
        // and level with the hightop label on the left.
        canvas.drawText("+" + zf, this.upQuoteWidth - 2, this.upQuoteY + this.upQuoteHeight - this.price_row_height * 2
                + this.axisLabelHeight / 2 + this.titleBottomMargin, this.mpaint);

        // Placed at the bottom of the lower half, mirroring the top label; the 0.00% label below
        // marks the midline.
        canvas.drawText("-" + zf, this.upQuoteWidth - 2, this.upQuoteY + this.upQuoteHeight + this.price_row_height * 2
                - this.axisLabelHeight / 2 + this.titleBottomMargin, this.mpaint);

        // 画中间位置坐标轴
        canvas.drawText("0.00%", this.upQuoteWidth - 2, this.upQuoteY + this.upQuoteHeight + this.axisLabelHeight / 2
                + this.titleBottomMargin, this.mpaint);

        this.mpaint.setTextAlign(Paint.Align.LEFT);

        this.mpaint.setColor(getColor(R.color.zr_quote_priceup));
        for (i = 1; i <= this.price_row_num; i++) {
            this.AxisLabelPrice = this.close + i * tempscale;
        }

        this.mpaint.setColor(getColor(R.color.zr_quote_pricedn));
        for (i = 1; i < this.price_row_num; i++) {
            this.AxisLabelPrice = this.close - i * tempscale;
        }

        // =======================================================
        this.volumeX = 0;
        // Same volume geometry as drawWin; every volume drawing call below adds stepY to leave the
        // caption band above the grid.
        this.volumeY = this.topTitleHeight + this.upQuoteHeight + this.downQuoteHeight;
        this.volumeWidth = (int) this.graphicsQuoteWidth;
        this.volumeHeight = this.graphicsQuoteHeight - this.upQuoteHeight - this.downQuoteHeight;
        this.volume_row_height = this.volumeHeight / this.volume_row_num;
        this.paint.setStrokeWidth(1);
        this.paint.setColor(getColor(R.color.zr_quote_line));
        // 画横线与文字
        for (i = 0; i <= this.volume_row_num; i++) {
            if (i == 0) {
            /**
             * 画笔颜色
             */
                this.mpaint.setColor(getColor(R.color.zr_quote_label));
                canvas.drawLine(this.volumeX, this.volumeY + this.volume_row_height * i, this.volumeX
                        + this.volumeWidth, this.volumeY + this.volume_row_height * i, this.paint);
                // The caption sits in the stepY band, 10 px above the solid line that starts the
                // shifted volume grid.
                canvas.drawText("成交量", this.volumeX, this.volumeY + this.stepY + this.volume_row_height * i - 10, this.mpaint);
                // 实线
                canvas.drawLine(this.volumeX, this.volumeY + this.stepY + this.volume_row_height * i, this.volumeX
                        + this.volumeWidth, this.volumeY + this.stepY + this.volume_row_height * i, this.paint);
            } else if (i == this.volume_row_num) {
                continue;
            } else {// 虚线
                Graphics.drawDashline(canvas, this.volumeX, this.volumeY + this.stepY + this.volume_row_height * i,
                        this.volumeX + this.volumeWidth, this.volumeY + this.stepY + this.volume_row_height * i, this.paint);
            }
        }
        // 竖轴
        for (i = 0; i < this.DIVIDE_COUNT; i++) {
            if (i == 0) {
                canvas.drawLine(this.volumeX + this.MINUTES / this.DIVIDE_COUNT * this.SPACE * i, this.volumeY + this.stepY,
                        this.volumeX + this.MINUTES / this.DIVIDE_COUNT * this.SPACE * i, this.volumeY + this.volumeHeight
                                + this.stepY, this.paint);
            } else {// 虚线
                Graphics.drawDashline(canvas, this.volumeX + this.MINUTES / this.DIVIDE_COUNT * this.SPACE * i,
                        this.volumeY + this.stepY, this.volumeX + this.MINUTES / this.DIVIDE_COUNT * this.SPACE * i,
                        this.volumeY + this.volumeHeight + this.stepY, this.paint);
            }
        }
        // 成交量

        // =======================================================
        if (isZs()) {
            // Index-like types are scaled by cumulative amount, and all others by volume.
            this.highVolume = this.highamount;
        } else {
            this.highVolume = this.highvolume;
        }

        // With no volume at all the axis still gets a usable peak: 2 rows × 4 × 100 = 800.
        if (this.highVolume == 0) {
            if (isZs()) {
                this.highVolume = this.volume_row_num * 4 * 100;
            } else {
                this.highVolume = this.volume_row_num * 4 * 100;
            }
        }

        // Ensures the peak is at least one more than the row count.
        if (this.highVolume < this.volume_row_num + 1) {
            this.highVolume = this.volume_row_num + 1;
        }

        // Volume units per grid row; for example, a peak of 250,000 over 2 rows gives 125,000.
        this.scale = this.highVolume / this.volume_row_num;

        // 每一格的量
        int volumeLabelY = this.volumeY + Font.getFontHeight(this.dTextSize) / 2;
        this.mpaint.setColor(getColor(R.color.zr_quote_text_value));
        // One label per row line from the top: the peak, then the peak minus one step. For
        // index-like types the value is divided by 10,000 and rounded, so 250,000 and 125,000
        // print as 25 and 13.
        for (i = 0; i <= this.volume_row_num; i++) {
            if (i == this.volume_row_num) {
                continue;
            }
            this.AxisLabelVolume = this.highVolume - this.scale * i;
            if (isZs()) {
                this.AxisLabelVolume = Math.round(this.AxisLabelVolume / 10000);
            } else {
                this.AxisLabelVolume = Math.round(this.AxisLabelVolume);
            }
            canvas.drawText(String.valueOf((int) this.AxisLabelVolume), this.upQuoteX + this.leftMargin + 1,
                    this.volume_row_height * i + volumeLabelY + this.titleBottomMargin + this.stepY, this.mpaint);

        }

        // 画出每分钟成交量
        float x1;
        float y1;
        float x2;
        float y2;
        this.paint.setStrokeWidth(2);
        if (this.actualDataLen > 0) {

            x1 = this.volumeX;
            y1 = this.volumeY;

            // Pixels per volume unit, so the peak reaches the top of the volume area.
            this.scale = this.volumeHeight / this.highVolume;
            this.paint.setColor(getColor(R.color.zr_color_volumeline));
            Path path2 = new Path();
            path2.moveTo(x1, this.volumeY + this.volumeHeight + this.stepY);
            double temp;

            double prevVol = 0;
            // Each bar height is the increase in the cumulative value since the previous minute;
            // prevVol starts at 0, so minute 0 plots its full cumulative value.
            for (i = 0; i < this.actualDataLen && i < this.tickData.size(); i++) {
                if (isZs()) {
                    temp = (this.tickData.get(i).getAmt() - prevVol) * this.scale;
                } else {
                    temp = (this.tickData.get(i).getVol() - prevVol) * this.scale;
                }
                x2 = this.volumeX + this.SPACE * i;
                y2 = (float) (this.volumeY + this.volumeHeight - temp);

                canvas.drawLine((int) x1, (int) y1 + this.stepY, (int) x2, (int) y2 + this.stepY, this.paint);

                this.mLinearGradient = new LinearGradient(x1, this.volumeY + this.stepY, x2, this.stepY + this.volumeY + this.volumeHeight,
                        Color.argb(150, 71, 180, 224), Color.argb(50, 71, 180, 224), Shader.TileMode.CLAMP);
                this.spaint.setShader(this.mLinearGradient);
                this.spaint.setAntiAlias(true);
                this.spaint.setStyle(Paint.Style.FILL);

                // Minute 0's point is added when i reaches 1, after the path has started on the
                // baseline at the left edge.
                if (i == 1) {
                    path2.lineTo(x1, this.stepY + y1);
                }
                path2.lineTo(x2, this.stepY + y2);

                x1 = x2;
                y1 = y2;
                if (isZs()) {
                    prevVol = this.tickData.get(i).getAmt();
                } else {
                    prevVol = this.tickData.get(i).getVol();
                }
            }

            // Returns to the baseline under the last minute so the fill closes along the bottom of
            // the volume area.
            path2.lineTo(x1, this.volumeY + this.volumeHeight + this.stepY);
            path2.close();

            canvas.drawPath(path2, this.spaint);

        }
        // 还原paint宽度
        this.paint.setStrokeWidth(1);

        // 画x轴时间
        drawTimeX(canvas);
        // 下方线与竖线
        // 最底层下横线
        this.paint.setColor(getColor(R.color.zr_quote_line));
        canvas.drawLine(0, this.graphicsQuoteHeight + this.topTitleHeight + this.stepY, this.graphicsQuoteWidth,
                this.graphicsQuoteHeight + this.topTitleHeight + this.stepY, this.paint);
        // 最底层下竖线
        canvas.drawLine(this.graphicsQuoteWidth - 1, this.topTitleHeight + this.stepY, this.graphicsQuoteWidth - 1,
                this.graphicsQuoteHeight + this.topTitleHeight + this.stepY, this.paint);

        // 跟踪竖线
        if (this.isTrackStatus) {
            canvas.save();
            this.paint.setColor(getColor(R.color.zr_quote_yex_line));
            canvas.drawLine(this.trackLineV, this.topTitleHeight + this.stepY, this.trackLineV,
                    this.graphicsQuoteHeight + this.topTitleHeight + this.stepY, this.paint);
            canvas.restore();
            try {
                drawQuoteWin(canvas, this.isTrackNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /***
     * 画跟踪实时报价框
     */
    public void drawQuoteWin(Canvas canvas, int isTrackNumber) {
        // The box width is the measured price and percentage text plus 75 px of padding, and its
        // height is fixed at 110. It is centered on the tracking line and clamped to the view;
        // with a 720 px view, a 200 px box and the line at 700, the start moves from 600 to 520.
        try {
            double zhangdie = this.tickData.get(this.isTrackNumber).getNowprice() - this.preClose;
            int width1 = (int) this.mpaint.measureText("收盘: "
                    + Utils.dataFormation(this.tickData.get(this.isTrackNumber).getNowprice(), this.stockdigit));
            int width2 = (int) this.mpaint.measureText("+"
                    + Utils.dataFormation(zhangdie / this.preClose * 100, 1) + "%");
            int totalwidth = width1 + width2 + 10 + 30 + 35;
            int bgW = totalwidth;
            int bgH = 110;

            int start = this.volumeX + this.trackLineV - bgW / 2;
            if (start + 0 < 0) {
                start = 0;
            } else if (start + bgW > this.width) {
                start = this.width - bgW;
            } else {
                start = this.volumeX + this.trackLineV - bgW / 2;
            }
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(3);
            this.paint.setStyle(Paint.Style.FILL);
            RectF r2 = new RectF();
            r2.left = start;
            r2.top = 0;
            r2.right = start + bgW;
            r2.bottom = bgH;
            // The gradient set follows the change from the previous close: red for a rise, green
            // for a fall, blue when unchanged.
            if (zhangdie > 0) {
                Shader shader = new LinearGradient(start, 0, start, bgH, new int[]{getResources()
                        .getColor(R.color.ktip_start_red), getResources().getColor(R.color.ktip_middle_red),
                        getResources().getColor(R.color.ktip_end_red)}, new float[]{0, 0.5f, 1},
                        Shader.TileMode.MIRROR);

                this.paint.setShader(shader);
                canvas.drawRoundRect(r2, 10, 10, this.paint);

            } else if (zhangdie < 0) {
                Shader shader = new LinearGradient(start, 0, start, bgH, new int[]{getResources()
                        .getColor(R.color.ktip_start_green), getResources().getColor(R.color.ktip_middle_green),
                        getResources().getColor(R.color.ktip_end_green)}, new float[]{0, 0.5f, 1},
                        Shader.TileMode.MIRROR);

                this.paint.setShader(shader);
                canvas.drawRoundRect(r2, 10, 10, this.paint);

            } else {
                Shader shader = new LinearGradient(start, 0, start, bgH, new int[]{getResources()
                        .getColor(R.color.ktip_start_blue), getResources().getColor(R.color.ktip_middle_blue),
                        getResources().getColor(R.color.ktip_end_blue)}, new float[]{0, 0.5f, 1},
                        Shader.TileMode.MIRROR);

                this.paint.setShader(shader);
                canvas.drawRoundRect(r2, 10, 10, this.paint);
            }
            // Text is drawn in white, with the time line at 1.2 times the base text size and the
            // price line at the base size.
            this.mpaint.setColor(getColor(R.color.zr_quote_white));
            this.mpaint.setTextAlign(Paint.Align.LEFT);
            this.mpaint.setTextSize(this.mTextSize * 1.2f);

            // Characters 8–9 and 10–11 of the datetime string form the HH:mm heading.
            canvas.drawText(this.title8.substring(8, 10) + ":" + this.title8.substring(10, 12), start + 10, 50, this.mpaint);

            this.mpaint.setTextSize(this.mTextSize);
            canvas.drawText("最新: "
                    + Utils.dataFormation(this.tickData.get(this.isTrackNumber).getNowprice(), this.stockdigit), start + 10, 88,
                    this.mpaint);
            float leftw = this.mpaint.measureText("最新: "
                    + Utils.dataFormation(this.tickData.get(this.isTrackNumber).getNowprice(), this.stockdigit));
            // A plus sign is added only for a rise; a fall's formatted value already carries its
            // minus sign.
            if (zhangdie / this.preClose > 0) {
                canvas.drawText("+"
                                + Utils.dataFormation(zhangdie / this.preClose * 100, 1) + "%", start + 35 + leftw, 88,
                        this.mpaint);
            } else {
                canvas.drawText(Utils.dataFormation(zhangdie / this.preClose * 100, 1) + "%", start
                        + 35 + leftw, 88,
                        this.mpaint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画x轴上时间文字
     *
     * @param canvas
     */
    private void drawTimeX(Canvas canvas) {

        this.mpaint.setColor(getColor(R.color.zr_quote_label));
        this.mpaint.setTextAlign(Paint.Align.LEFT);
        // The axis labels are fixed strings: the session start on the left, the midday break in
        // the center and the close on the right. They sit on the last text line below the
        // stepY-shifted plot.
        this.stime = "09:30";
        this.etime = "15:00";

        canvas.drawText(this.stime, 0, this.graphicsQuoteHeight + this.topTitleHeight + this.axisLabelHeight + this.stepY
                - 3, this.mpaint);

        this.mpaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("11:30/13:00", this.graphicsQuoteWidth / 2, this.graphicsQuoteHeight + this.topTitleHeight
                + this.axisLabelHeight - 3 + this.stepY, this.mpaint);

        this.mpaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(this.etime, this.width, this.graphicsQuoteHeight + this.topTitleHeight + this.axisLabelHeight
                + this.stepY - 3, this.mpaint);

    }

    /**
     * Rebuilds tickData into one record per trading minute up to the current quote time, filling
     * missing minutes, and then derives the range and volume fields that drawing reads.
     */
    private void repairData(RealTime realData) {
        if (this.tickData == null) {
            this.tickData = new ArrayList<StockIndicator>();
        }

        List<StockIndicator> tempData = new ArrayList<StockIndicator>();
        tempData.clear();
        // Bounds are made symmetric about the snapshot close using the larger deviation: close 10,
        // high 10.3 and low 9.6 give a gap of 0.4, so hightop is 10.4 and lowbottom 9.6.
        float gap = Math.max(realData.getHigh() - realData.getClose(), realData.getClose() - realData.getLow());
        this.hightop = realData.getClose() + gap;
        this.lowbottom = realData.getClose() - gap;

        // The chart midline is the previous close from initStockInfo, not the snapshot close.
        this.close = this.preClose;
        this.jrkp = realData.getOpen();

        String time = "0";
        // The device clock supplies the date and time when there is no quote time or no existing
        // data to anchor to.
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        Calendar cal0 = GregorianCalendar.getInstance();

        String quotetime = DateTool.getNextPointMinute(realData.getQuoetime());
        if (TextUtils.isEmpty(quotetime) || (this.tickData == null) || this.tickData.size() <= 0) {
        } else {
            int _size = this.tickData.size();
            // The quote time is raised to the newest stored record when it is earlier, so stored
            // minutes are never cut off. The result is then parsed as year, month, day, hour and
            // minute digits.
            if (Long.parseLong(quotetime) < this.tickData.get(_size - 1).getDatetime()) {
                quotetime = String.valueOf(this.tickData.get(_size - 1).getDatetime());
            }
            year = Integer.parseInt(quotetime.substring(0, 4));
            month = Integer.parseInt(quotetime.substring(4, 6)) - 1;
            day = Integer.parseInt(quotetime.substring(6, 8));
            hour = Integer.parseInt(quotetime.substring(8, 10));
            minute = Integer.parseInt(quotetime.substring(10, 12));
            cal0 = new GregorianCalendar(year, month, day, hour, minute);
        }

        // 年,月，日，时，分
        Calendar cal1 = new GregorianCalendar(year, month, day, 9, 30);
        Calendar cal2 = new GregorianCalendar(year, month, day, 11, 30);// 上午收盘
        Calendar cal3 = new GregorianCalendar(year, month, day, 13, 1);
        Calendar cal4 = new GregorianCalendar(year, month, day, 15, 0);
        long hopelen = 0;
        // hopelen is the number of slots up to cal0. Before 09:30 it is 1; 10:00 gives 31; a time
        // in the break gives 121; 14:00 gives 121 + 59 + 1 = 181; 15:00 or later gives 241.
        if (cal0.getTimeInMillis() < cal1.getTimeInMillis()) {
            hopelen = 1;
        }
        if (cal0.getTimeInMillis() >= cal1.getTimeInMillis() && cal0.getTimeInMillis() < cal2.getTimeInMillis()) {
            hopelen = (cal0.getTimeInMillis() - cal1.getTimeInMillis()) / 1000 / 60 + 1;// 60000
        }
        if (cal0.getTimeInMillis() >= cal2.getTimeInMillis() && cal0.getTimeInMillis() < cal3.getTimeInMillis()) {
            hopelen = 121;
        }
        if (cal0.getTimeInMillis() >= cal3.getTimeInMillis() && cal0.getTimeInMillis() < cal4.getTimeInMillis()) {
            hopelen = 121 + (cal0.getTimeInMillis() - cal3.getTimeInMillis()) / 1000 / 60 + 1;
        }
        if (cal0.getTimeInMillis() >= cal4.getTimeInMillis()) {
            hopelen = 241;
        }

        // Without a quote time no slots are built and the existing list is kept unchanged.
        if (TextUtils.isEmpty(quotetime)) {
            hopelen = 0;
        }

        Calendar caltemp = GregorianCalendar.getInstance();
        for (int i = 0; i < hopelen; i++) {
            // Slot i maps to 09:30 + i minutes for i up to 120 (11:30), and to 13:01 + (i − 121)
            // minutes after that, so slot 240 is 15:00.
            if (i < 121) {
                caltemp.setTimeInMillis(cal1.getTimeInMillis() + 1000 * 60 * i);
                time = Utils.format(caltemp);
            }
            if (i >= 121 && i <= 241) {
                caltemp.setTimeInMillis(cal3.getTimeInMillis() + 1000 * 60 * (i - 121));
                time = Utils.format(caltemp);
            }
            Boolean flag = false;
            // A stored record is reused when its datetime equals the slot's formatted time as a
            // number; the search is linear for every slot.
            for (int j = 0; j < this.tickData.size(); j++) {
                if (this.tickData.get(j).getDatetime() == Long.parseLong(time)) {
                    tempData.add(i, this.tickData.get(j));
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                StockIndicator si;
                // A missing first slot becomes a flat record at the previous close with zero
                // volume and amount.
                if (i == 0) {
                    si = new StockIndicator();
                    si.setDatetime(Long.parseLong(time));
                    si.setClose(this.preClose);
                    si.setNowprice(this.preClose);
                    si.setVol(0.0);
                    si.setAmt(0.0);
                    si.setLeadIndex(0);
                    tempData.add(i, si);
                } else {
                    // A missing slot that matches the snapshot's quote time takes the live price,
                    // volume, amount and lead index.
                    if (Long.parseLong(time.substring(0, 12)) == realData.getQuoetime()) {
                        si = new StockIndicator();
                        si.setDatetime(Long.parseLong(time));
                        si.setClose(this.preClose);
                        si.setNowprice(realData.getLasted());
                        si.setVol(realData.getVol());
                        si.setAmt(realData.getAmt());
                        si.setLeadIndex(realData.getLeadingindex() * realData.getOpen());
                        tempData.add(i, si);
                    } else {
                        // Any other missing slot copies the previous slot. Because cumulative
                        // volume is unchanged, that minute draws a zero-height volume bar and a
                        // flat price.
                        si = new StockIndicator();
                        si.setDatetime(Long.parseLong(time));
                        si.setClose(tempData.get(i - 1).getClose());
                        si.setNowprice(tempData.get(i - 1).getNowprice());
                        si.setVol(tempData.get(i - 1).getVol());
                        si.setAmt(tempData.get(i - 1).getAmt());
                        si.setLeadIndex(tempData.get(i - 1).getLeadIndex());
                        tempData.add(i, si);
                    }
                }
            } else {
                // When the last slot was found in stored data, it is replaced by the snapshot
                // values so the newest minute shows the latest quote.
                if (i == hopelen - 1
                        && (Long.parseLong(String.valueOf(tempData.get(i).getDatetime()).substring(0, 12)) == Long
                        .parseLong(time.substring(0, 12)))) {
                    // 如果是最后一条数据，用实时数据的收盘价
                    StockIndicator q = new StockIndicator();
                    q.setDatetime(Long.parseLong(time));
                    q.setClose(realData.getClose());
                    q.setNowprice(realData.getLasted());
                    q.setVol(realData.getVol());
                    q.setAmt(realData.getAmt());
                    q.setLeadIndex(realData.getLeadingindex() * realData.getOpen());
                    tempData.set(i, q);
                }
            }
        }
        // The rebuilt list replaces the old one only if it holds at least one record.
        if (tempData != null && (tempData.size() > 0)) {
            this.tickData = tempData;
        }

        this.actualDataLen = this.tickData.size();
        if (!this.isTrackStatus) {// 未处于跟踪状态
            // Outside tracking the tracked index follows the newest slot; while tracking, the
            // user's chosen index is kept.
            this.isTrackNumber = this.actualDataLen - 1;
        }
        this.highvolume = TickUtil.gethighVolume(this.tickData);
        this.highamount = TickUtil.gethighAmount(this.tickData);
        // high is the largest of the series high, the snapshot high and close. low ignores a zero
        // snapshot low, so a missing low cannot drag the range to zero.
        this.high = Arith.max(TickUtil.gethighPrice(this.tickData, this.tickData.size()), realData.getHigh(), this.close);// 最高价
        if (realData.getLow() == 0) {
            this.low = Arith.min(TickUtil.getlowPrice(this.tickData, this.tickData.size()), this.close);// 最低价
        } else {
            this.low = Arith.min(TickUtil.getlowPrice(this.tickData, this.tickData.size()), realData.getLow(), this.close);// 最低价
        }
        // For the two code.market pairs that plot the lead-index line, the range is widened to
        // include the lead index so that line is not clipped.
        if (("399001.0").equals((new StringBuilder(String.valueOf(this.stockcode))).append(".").append(this.market)
                .toString())
                || (("000001.1").equals((new StringBuilder(String.valueOf(this.stockcode))).append(".").append(this.market)
                .toString()))) {
            int len = this.tickData.size();
            this.high = Math.max(this.high, TickUtil.getIndexhighPrice(this.tickData, len));
            this.low = Math.min(this.low, TickUtil.getIndexlowPrice(this.tickData, len));
        }
    }

    /**
     * 取得涨跌幅
     */
    private void calc_zf() {
        // Guards the divisions below against a zero or negative close.
        if (this.close <= 0) {
            this.close = 1;
        }
        double temp = this.close;
        double scales;
        scales = Utils.getDigitNumber(this.stocktype);
        // Sets the minimum half-range. Normally it is price_row_num × scales, but when scales is
        // below 0.01% of close it is close × 0.0001 × rows; for example, close 10 and scales 0.01
        // give 0.02.
        if ((scales / temp) < 0.0001) {

            this.max_zd = temp * 0.0001 * this.price_row_num;

        } else {

            this.max_zd = this.price_row_num * scales;

        }

        // With no usable high/low, or a flat day, the minimum half-range alone sets max_zf.
        if ((this.high == 0f) || (this.low == 0f) || (temp == 0f) || (this.high == this.low)) {
            this.max_zf = this.max_zd / temp;
        } else {

            // Otherwise the half-range is the largest deviation from close, never smaller than the
            // minimum, expressed both in price units and as a fraction of close.
            max_zd = Arith.max(this.high - this.close, this.close - this.low, this.max_zd);

            this.max_zf = Arith.max(this.high - this.close, this.close - this.low, this.max_zd)
                    / this.close;
            double zt;
            // zt is close plus 10%, rounded to two decimals when scales is 0.01 and to three
            // otherwise.
            if (scales == 0.01) {
                zt = Arith.div(Math.round(this.close * (1 + 10d / 100) * 100),
                        100,
                        2);
            } else {
                zt = Arith.div(Math.round(this.close * (1 + 10d / 100) * 1000),
                        1000,
                        3);
            }
            // Pads the range by 5% while it stays under 10%. With close 10, high 10.4 and low 9.8,
            // max_zf goes from 0.04 to 0.042. If padding would cross 10%, for example 0.097 × 1.05
            // ≈ 0.102, the range becomes zt − close instead (1.0, or 0.1 as a fraction). A range
            // already at 10% or more is left as is.
            if (this.max_zf < 10d / 100 && this.max_zf * 1.05 < 10d / 100) {

                this.max_zf = this.max_zf * 1.05;
                this.max_zd = this.max_zd * 1.05;

            } else if (this.max_zf < 10d / 100 && this.max_zf * 1.05 > 10d / 100) {
                this.max_zf = (zt - this.close) / this.close;
                this.max_zd = zt - this.close;
            }
        }

    }

    // =======================================================
    // onTouchEvent 点击触摸事件
    // =======================================================

    /**
     * 触摸开始
     *
     * @param event
     */
    public void touchesBegan(MotionEvent event) {
        // A new touch starts as not moved, so a release without enough movement counts as a tap.
        this.isTouched = true;
        this.isTouchMoved = false;

        this.startPositionX = event.getX();
        this.startPositionY = event.getY();
    }

    /**
     * 触摸结束
     *
     * @param event
     */
    public void touchesEnded(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // A release above the title strip or inside the bottom label strip is ignored entirely,
        // without a repaint and with isTouched left set.
        if ((x < 0) || (x > this.width) || y < this.topTitleHeight || y > this.height - this.axisLabelHeight) {
        } else {
            this.isTouched = false;
            if (!this.isTouchMoved) {
                /***
                 * - 画纵虚线（位置设置）
                 **/
                this.isTouchMoved = false;
                // A tap toggles tracking; a release after a drag leaves tracking as it was.
                this.isTrackStatus = !this.isTrackStatus;
                if (this.isTrackStatus) {
                    if (x > 0 && x < this.width) {
                        this.trackLineV = x;
                    }
                    if (y > this.axisLabelHeight && y < this.height - this.axisLabelHeight) {
                        this.trackLineH = y;
                    }
                    // Converts x to a minute slot and snaps the line to it: with SPACE 2, x = 301
                    // gives slot 150 and a line at 300. A tap beyond the data selects the last
                    // record.
                    int k = (int) (x / this.SPACE);
                    if (k < this.actualDataLen && k >= 0) {
                        this.isTrackNumber = k;
                        this.trackLineV = (int) (this.isTrackNumber * this.SPACE);
                    } else {
                        if (k < 0) {
                            this.isTrackNumber = 0;
                            this.trackLineV = 0;
                        }
                        if (k >= this.actualDataLen) {
                            this.isTrackNumber = this.actualDataLen - 1;
                            this.trackLineV = (int) ((this.actualDataLen - 1) * this.SPACE);
                        }
                    }
                }
            }
            rePaint();
            invalidate();
        }

    }

    /**
     * 触摸中
     *
     * @param event
     */
    public void touchesMoved(MotionEvent event) {
        this.currentPositionX = event.getX();
        this.currentPositionY = event.getY();

        float deltaX;
        float deltaY;

        deltaX = this.startPositionX - this.currentPositionX;
        deltaY = this.startPositionY - this.currentPositionY;

        // Movement under 8 px on both axes still counts as a tap.
        if (Math.abs(deltaX) < 8 && Math.abs(deltaY) < 8) {
            this.isTouchMoved = false;
        } else {
            this.isTouchMoved = true;
        }
        // While tracking, dragging moves the line and the tracked index to the slot under the
        // finger, clamped to the data.
        if (this.isTrackStatus) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            int k = (int) (x / this.SPACE);

            if (k < this.actualDataLen && k >= 0) {
                if (x >= 0 || x <= this.width) {
                    this.trackLineV = (int) (k * this.SPACE);
                }
                if (y > this.axisLabelHeight && y < this.height - this.axisLabelHeight) {
                    this.trackLineH = y;
                }
                this.isTrackNumber = k;

            } else {
                if (k < 0) {
                    k = 0;
                    this.isTrackNumber = k;
                    this.trackLineV = 0;
                }

                if (k >= this.actualDataLen) {
                    this.isTrackNumber = this.actualDataLen - 1;
                    this.trackLineV = (int) ((this.actualDataLen - 1) * this.SPACE);
                }
            }

        }
        // Repaints on every move event, whether or not tracking is active.
        rePaint();
        invalidate();
    }

    /**
     * Key events are not consumed by this view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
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
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the MOVE and UP events that follow a
        // DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchesBegan(event);
                break;
            case MotionEvent.ACTION_UP:
                touchesEnded(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchesMoved(event);
                break;
            default:
                break;
        }
        return true;
    }

    /***
     * 代理分发处理
     */
    @Override
    public void setTouchDelegate(TouchDelegate delegate) {
        super.setTouchDelegate(delegate);

    }

    /**
     * 回收变量
     */
    public void reCycle() {

        // Releases the bitmap. If the view is drawn again, onDraw sees a null bitmap and builds a
        // new one through setupCanvas.
        this.paint = null;

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
    }

    /**
     * Reports whether tracking mode is on; the field is also public.
     */
    public boolean isTrackStatus() {
        return this.isTrackStatus;
    }

}
