/*
 * This stub ignores its attrs, unlike the library's gauge, which reads colors, min, max and
 * duration from XML attributes; here the colors, the 12 px dashed stroke, the 0 to 100 scale and
 * the 1000 ms animation are fixed.
 */
package com.github.glomadrian.dashedcircularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Small replacement for the DashedCircularProgress gauge: a dashed ring with an arc over it for
 * the value (0 to 100). setValue moves the arc there, animated with the given interpolator.
 * It holds other views, such as the inner ring, inside the ring.
 */
public class DashedCircularProgress extends FrameLayout {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final ValueAnimator animator = new ValueAnimator();
    private float value;
    private float drawnValue;

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(12);
        ring.setColor(Color.LTGRAY);
        ring.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
        arc.set(ring);
        arc.setColor(Color.rgb(0x19, 0x76, 0xD2));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setValue(float value) {
        this.value = value;
        animator.cancel();
        animator.setFloatValues(drawnValue, value);
        animator.start();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth() / 2 + getPaddingLeft();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360 * drawnValue / 100, false, arc);
    }
}
