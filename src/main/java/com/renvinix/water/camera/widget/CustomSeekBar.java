package com.renvinix.water.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    private Paint paint;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 刻度线画在底部的 padding 区域内，每 50 一条长刻度
        int top = getHeight() - getPaddingTop();
        // Example: height 100 and top padding 30 give long ticks from 70 to 90 and short ticks
        // from 80 to 90.
        int shortTop = getHeight() - getPaddingTop() + getPaddingTop() / 3;
        int bottom = getHeight() - getPaddingTop() / 3;
        float x = getPaddingLeft();
        int max = getMax();
        // Ticks step by 10 units, each gap the track's share of 10 units, so the ticks run from the
        // left edge to the right end of the track whatever max is.
        float spaceLen = (getWidth() - getPaddingLeft() - getPaddingRight()) * 10f / max;

        for (int i = 0; i <= max; i += 10) {
            // Every fifth tick (0, 50, 100) is drawn long and thicker.
            if (i % 50 == 0) {
                paint.setStrokeWidth(5);
                canvas.drawLine(x, bottom, x, top, paint);
            } else {
                paint.setStrokeWidth(3);
                canvas.drawLine(x, bottom, x, shortTop, paint);
            }
            x = x + spaceLen;
        }
    }

}
