package com.dorrivan.mycleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) and shows either the
 * percentage or a center text. While loading, a short arc turns around the ring.
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private CharSequence centerText;
    private ValueAnimator loadingAnimator;
    private float loadingAngle;

    /**
     * Only the two-argument constructor exists; code that builds this view must pass an
     * AttributeSet or null.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 10 dp, scaled by density.
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(10 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#6200EE"));
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 120 draws a full ring and -5 an empty one.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** The text also becomes the view's content description, since the view draws it itself. */
    public void setCenterText(CharSequence text) {
        centerText = text;
        setContentDescription(text);
        invalidate();
    }

    public void clearCenterText() {
        setCenterText(null);
    }

    public void startLoadingAnimation() {
        // Cancels any running animator first, so two calls leave a single one running.
        stopLoadingAnimation();
        loadingAnimator = ValueAnimator.ofFloat(0f, 360f);
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(a -> {
            loadingAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        loadingAnimator.start();
    }

    public void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            // Set to null afterwards, which onDraw reads as not loading.
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the stroke stays inside the view; the square is then
        // centered along the longer side.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 starts at 12 o'clock; 25% sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
        if (loadingAnimator != null) {
            // A 45-degree arc starting at loadingAngle, one full turn per second.
            canvas.drawArc(oval, loadingAngle - 90, 45, false, progressPaint);
        }
        // Without center text the rounded percentage shows: 42.6 shows as "43%".
        CharSequence text = centerText != null ? centerText : Math.round(progress) + "%";
        // Moves the baseline by half of ascent plus descent so the text is centered vertically on
        // the ring.
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, 0, text.length(), oval.centerX(), y, textPaint);
    }
}
