/*
 * Stand-in for the gauge view library (com.ekn.gruzer.gaugelibrary), which no registry here
 * serves: a half-circle gauge over a 0 to 100 scale. The arc shows the ranges in their colours
 * (or, without range background colours, a grey arc filled up to the value in the colour of the
 * value's range), a needle points at the value, and the value is written under the needle.
 */
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The scale is fixed at 0 to 100 in this stub, with no way to change it, unlike the library's
 * gauges, whose minimum and maximum can be set.
 */
public class HalfGauge extends View {

    private static final double MIN_VALUE = 0;
    private static final double MAX_VALUE = 100;
    private static final int SHADOW_COLOR = Color.argb(80, 0, 0, 0);

    private List<Range> ranges = new ArrayList<>();
    private double value = MIN_VALUE;
    private boolean useRangeBGColor = false;
    private boolean needleShadow = true;
    private boolean backgroundShadow = true;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));

    public HalfGauge(Context context) {
        super(context);
        init();
    }

    public HalfGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HalfGauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        needlePaint.setColor(Color.DKGRAY);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRanges(List<Range> ranges) {
        this.ranges = ranges != null ? ranges : new ArrayList<Range>();
        invalidate();
    }

    /**
     * Whether the whole arc is painted in the ranges' colours.
     */
    public void setUseRangeBGColor(boolean useRangeBGColor) {
        this.useRangeBGColor = useRangeBGColor;
        invalidate();
    }

    public void setEnableNeedleShadow(boolean enable) {
        needleShadow = enable;
        invalidate();
    }

    public void setEnableBackGroundShadow(boolean enable) {
        backgroundShadow = enable;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public double getValue() {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // half a circle: as high as half the width, plus room for the value text
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = width / 2 + width / 6;
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float stroke = width / 10f;
        float textSize = width / 10f;
        float radius = Math.min(width / 2f, height - textSize * 1.5f) - stroke / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + stroke / 2f + radius;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        arcPaint.setStrokeWidth(stroke);
        if (backgroundShadow) {
            arcPaint.setShadowLayer(stroke / 4f, 0, stroke / 8f, SHADOW_COLOR);
        } else {
            arcPaint.clearShadowLayer();
        }
        if (useRangeBGColor) {
            for (Range range : ranges) {
                arcPaint.setColor(range.getColor());
                drawBand(canvas, oval, range.getFrom(), range.getTo());
            }
        } else {
            arcPaint.setColor(Color.LTGRAY);
            drawBand(canvas, oval, MIN_VALUE, MAX_VALUE);
            Range current = rangeOf(value);
            arcPaint.setColor(current != null ? current.getColor() : Color.GRAY);
            drawBand(canvas, oval, MIN_VALUE, value);
        }

        // needle from the centre to the arc, at the value's angle
        double angle = Math.toRadians(180 + sweep(MIN_VALUE, value));
        needlePaint.setStrokeWidth(stroke / 4f);
        if (needleShadow) {
            needlePaint.setShadowLayer(stroke / 4f, 0, stroke / 8f, SHADOW_COLOR);
        } else {
            needlePaint.clearShadowLayer();
        }
        canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)), needlePaint);
        canvas.drawCircle(cx, cy, stroke / 3f, needlePaint);

        textPaint.setTextSize(textSize);
        canvas.drawText(format.format(value), cx, cy + textSize * 1.3f, textPaint);
        textPaint.setTextSize(textSize * 0.6f);
        canvas.drawText(format.format(MIN_VALUE), cx - radius, cy + textSize, textPaint);
        canvas.drawText(format.format(MAX_VALUE), cx + radius, cy + textSize, textPaint);
    }

    private void drawBand(Canvas canvas, RectF oval, double from, double to) {
        float start = sweep(MIN_VALUE, from);
        float end = sweep(MIN_VALUE, to);
        if (end > start) {
            canvas.drawArc(oval, 180 + start, end - start, false, arcPaint);
        }
    }

    /**
     * Degrees of the half circle between two values, the values held to the scale.
     */
    private static float sweep(double from, double to) {
        double a = Math.max(MIN_VALUE, Math.min(MAX_VALUE, from));
        double b = Math.max(MIN_VALUE, Math.min(MAX_VALUE, to));
        return (float) ((b - a) / (MAX_VALUE - MIN_VALUE) * 180);
    }

    private Range rangeOf(double v) {
        for (Range range : ranges) {
            if (v >= range.getFrom() && v <= range.getTo()) {
                return range;
            }
        }
        return null;
    }
}
