// Stand-in for the circular-progress-drawable library, which no registry serves: a drawable that
// draws an outline ring, a progress arc in the ring colour (a turning arc while indeterminate) and
// a centre circle scaled by circleScale.
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int ringWidth;
    private final int outlineColor;
    private final int ringColor;
    private final int centerColor;
    private float progress;
    private float circleScale = 0.75f;
    private boolean indeterminate;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    /**
     * Progress in degrees of the ring while determinate; while indeterminate it sets where the
     * turning arc starts.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float half = ringWidth / 2f;
        ring.set(bounds.centerX() - size / 2 + half, bounds.centerY() - size / 2 + half,
                bounds.centerX() + size / 2 - half, bounds.centerY() + size / 2 - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(ringColor);
        if (indeterminate) {
            canvas.drawArc(ring, progress % 360, 90, false, paint);
        } else {
            canvas.drawArc(ring, -90, Math.min(progress, 360), false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), (size / 2 - ringWidth) * circleScale, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
