package com.dorrivan.mycleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorrivan.mycleaner.memory.StorageBreakdown;

/**
 * A ring split into the system's, the user's and the free share of the storage, with a title and
 * a value in its center. It can grow in on first show, and move from a before to an after state.
 */
public class MemoryDistributionRingView extends View {

    private static final int COLOR_SYSTEM = Color.parseColor("#3700B3");
    private static final int COLOR_USER = Color.parseColor("#03DAC5");
    private static final int COLOR_FREE = Color.parseColor("#E0E0E0");

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private StorageBreakdown breakdown;
    /** 0..1: how much of the ring is drawn, for the entry animation. */
    private float reveal = 1f;
    /**
     * Start empty rather than null, since onDraw calls length() on them.
     */
    private CharSequence centerTitle = "";
    private CharSequence centerValue = "";
    private ValueAnimator animator;

    public MemoryDistributionRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(Color.parseColor("#616161"));
        titlePaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.parseColor("#212121"));
        valuePaint.setTextSize(18 * getResources().getDisplayMetrics().density);
        setRingStrokeWidthDp(14f);
    }

    public void setRingStrokeWidthDp(float dp) {
        ringPaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void setCenterText(CharSequence title, CharSequence value) {
        centerTitle = title;
        centerValue = value;
        invalidate();
    }

    public void setBreakdown(StorageBreakdown breakdown) {
        this.breakdown = breakdown;
        // reveal 1 draws the shares at full size at once.
        reveal = 1f;
        invalidate();
    }

    public void playEnterAnimation(StorageBreakdown breakdown) {
        this.breakdown = breakdown;
        reveal = 0f;
        // reveal runs from 0 to 1 over 800 ms.
        animate(800, fraction -> reveal = fraction, null);
    }

    /** Moves each share from its before to its after size, then runs onEnd. */
    public void playPostCleanSequence(StorageBreakdown before, StorageBreakdown after, Runnable onEnd) {
        // From the first frame on, breakdown is the mix of before and after, so the view's
        // previous breakdown shows only until that frame.
        reveal = 1f;
        animate(1200, f -> breakdown = new StorageBreakdown(
                mix(before.getTotalBytes(), after.getTotalBytes(), f),
                mix(before.getSystemUsedBytes(), after.getSystemUsedBytes(), f),
                mix(before.getUserUsedBytes(), after.getUserUsedBytes(), f),
                mix(before.getFreeBytes(), after.getFreeBytes(), f)), onEnd);
    }

    private interface Step {
        void apply(float fraction);
    }

    private void animate(long durationMs, Step step, Runnable onEnd) {
        // Cancelling also fires onAnimationEnd, so a sequence replaced by a new animation still
        // runs its onEnd.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            step.apply(a.getAnimatedFraction());
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (onEnd != null) onEnd.run();
            }
        });
        animator.start();
    }

    private static long mix(long from, long to, float fraction) {
        // Computed in double so large byte counts keep their precision: mix(100, 40, 0.5f) gives
        // 70.
        return from + (long) ((to - from) * (double) fraction);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        ringPaint.setColor(COLOR_FREE);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // A zero total would divide by zero, so only the grey track is drawn then.
        if (breakdown != null && breakdown.getTotalBytes() > 0) {
            float total = breakdown.getTotalBytes();
            // Sweeps scale with reveal: at reveal 0.5, a system share of 25% sweeps 45 degrees.
            float systemSweep = 360 * reveal * breakdown.getSystemUsedBytes() / total;
            float userSweep = 360 * reveal * breakdown.getUserUsedBytes() / total;
            ringPaint.setColor(COLOR_SYSTEM);
            // The system share starts at 12 o'clock and the user share follows it; the free share
            // is the grey track left over.
            canvas.drawArc(oval, -90, systemSweep, false, ringPaint);
            ringPaint.setColor(COLOR_USER);
            canvas.drawArc(oval, -90 + systemSweep, userSweep, false, ringPaint);
        }
        // The title sits above the center and the value below it, each offset by its own text
        // size.
        canvas.drawText(centerTitle, 0, centerTitle.length(), oval.centerX(), oval.centerY() - titlePaint.getTextSize() / 2, titlePaint);
        canvas.drawText(centerValue, 0, centerValue.length(), oval.centerX(), oval.centerY() + valuePaint.getTextSize(), valuePaint);
    }
}
