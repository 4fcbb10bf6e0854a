// Stand-in for the circleprogress library's CircleProgress, which no registry serves: a view that
// draws its progress as an arc in the finished colour over a full ring in the unfinished colour,
// with the percentage in the middle in the text colour.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int finishedColor = Color.rgb(66, 145, 241);
    private int unfinishedColor = Color.rgb(204, 204, 204);
    private int textColor = Color.WHITE;
    private int max = 100;
    private int progress = 0;

    public CircleProgress(Context context) {
        super(context);
    }

    /**
     * This stub does not read the colour, max or progress attributes set in a layout, unlike the
     * library, whose constructors take them from the attribute set.
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Kept between 0 and max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(unfinishedColor);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(finishedColor);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress * 100 / max + "%", bounds.centerX(), bounds.centerY() + stroke, paint);
    }
}
