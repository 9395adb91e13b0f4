/*
 * Draws the values passed to setParts as a pie in the largest square centred in the view, starting
 * at twelve o'clock and going clockwise. setParts replaces the array and invalidates the view, and
 * onDraw recomputes the sum and every slice on each draw.
 */
package com.tool.vector.messenger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie with one slice per part, each sized by its share of the sum; nothing is drawn while the
 * sum is 0.
 */
public class VectorPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Starts empty, so onDraw sees a sum of 0 and draws nothing until setParts is called.
     */
    private long[] parts = new long[0];

    public VectorPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long sum = 0;
        for (long part : parts) {
            sum += part;
        }
        if (sum == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // A square of side min(width, height) centred in the view. For a 400x300 view, size is 300
        // and bounds run from (50, 0) to (350, 300).
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // drawArc measures angles clockwise from three o'clock, so -90 is the top of the circle.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            // Example: parts {1, 3} give a sum of 4, so the sweeps are 90 and 270 degrees.
            float sweep = 360f * parts[i] / sum;
            // Hues a golden angle apart, so neighbouring slices never share a colour.
            paint.setColor(Color.HSVToColor(new float[]{(i * 137.5f) % 360, 0.7f, 0.9f}));
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
