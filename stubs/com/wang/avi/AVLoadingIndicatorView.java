// Stand-in for com.wang.avi, which no registry here serves: a turning arc that show() makes
// visible and hide() removes.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Always draws one white arc and ignores indicator style attributes, which the library reads
     * to choose its animation.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (SystemClock.uptimeMillis() / 3) % 360;
        canvas.drawArc(6, 6, getWidth() - 6, getHeight() - 6, start, 270, false, paint);
        postInvalidateDelayed(50);
    }
}
