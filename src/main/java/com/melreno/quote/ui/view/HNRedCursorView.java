/*
 * Draws a red bar one cell wide, where the view's width is split into counts equal cells, 3 by
 * default. setPosAndOffSet moves the bar to a page index plus a fractional offset and redraws, so
 * the bar can follow a paged scroll.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HNRedCursorView extends View {
    private int color = Color.RED;
    private Paint paint;
    private int counts = 3;
    private float posX = 0;

    public HNRedCursorView(Context context) {
        this(context, null);
    }

    public HNRedCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HNRedCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        this.paint = new Paint();
        paint.setAntiAlias(true);//去掉边缘锯齿
        paint.setDither(true);//防抖动
        paint.setColor(color);
    }

    /**
     * The argument is the number of cells, not a position; it must be above zero because onDraw
     * divides by it, and it takes effect on the next draw.
     */
    public void setCount(int posX) {
        this.counts = posX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is as thick as the view is tall and is centered on y 0.
        paint.setStrokeWidth(getMeasuredHeight());
        int cellWidth = getMeasuredWidth() / counts;
        canvas.drawLine(posX, 0, cellWidth + posX, 0, paint);
    }

    public void setPosAndOffSet(int pos, float posOffSet) {
        // Integer division: 320 px over 3 cells gives 106, so pos 1 with offset 0.5 puts the bar
        // at 159.
        int cellWidth = getMeasuredWidth() / counts;
        posX = (pos + posOffSet) * cellWidth;
        invalidate();
    }

}
