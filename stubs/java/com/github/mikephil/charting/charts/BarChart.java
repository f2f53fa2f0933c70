/*
 * Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no
 * registry here serves: a bar chart view. It draws the bars of its data over a value axis on the
 * left (and on the right while that axis is enabled), with the x axis labels above or below.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A bar chart view that only draws its data, axes and labels; unlike MPAndroidChart's BarChart, it
 * handles no touch, zoom or highlighting and draws no legend.
 */
public class BarChart extends View {

    private static final int VALUE_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    /**
     * The left axis has no getter in this stub, unlike MPAndroidChart's getAxisLeft(), so its
     * settings always stay at their defaults.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The description is kept but never drawn here, unlike MPAndroidChart, which draws its text in
     * a corner of the chart while it is enabled.
     */
    private final Description description = new Description();
    private BarData data;
    private boolean drawGridBackground = false;

    /**
     * Animation progress: phaseX is the share of each series shown, phaseY the share of each
     * bar's height.
     */
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final Paint barPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final DecimalFormat numberFormat = new DecimalFormat("#,##0.##", new DecimalFormatSymbols(Locale.US));

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.rgb(200, 200, 200));
        gridPaint.setStrokeWidth(1f);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * See BarData.groupBars; needs the data to be set.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new IllegalStateException("groupBars needs the chart's data to be set first");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    /**
     * Reveals the series from left to right over durationMillisX and grows the bars over
     * durationMillisY.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }

        float text = labelPaint.getTextSize();
        float valueLabelWidth = labelPaint.measureText("000,000");
        RectF plot = new RectF(getPaddingLeft() + valueLabelWidth + text / 2,
                getPaddingTop() + text * 2,
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? valueLabelWidth + text / 2 : text),
                getHeight() - getPaddingBottom() - text * 2);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        // x range: the axis limits, or the data plus half a bar on each side
        float half = data.getBarWidth() / 2f;
        float dataMinX = Float.MAX_VALUE, dataMaxX = -Float.MAX_VALUE;
        float minY = 0f, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                dataMinX = Math.min(dataMinX, entry.getX() - half);
                dataMaxX = Math.max(dataMaxX, entry.getX() + half);
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = 0f;
            dataMaxX = 1f;
        }
        float minX = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataMinX;
        float maxX = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataMaxX;
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        float scaleX = plot.width() / (maxX - minX);
        float scaleY = plot.height() / (maxY - minY);
        float zeroY = plot.bottom + minY * scaleY;

        if (drawGridBackground) {
            canvas.drawRect(plot, backgroundPaint);
        }

        // value axis: grid lines and labels
        for (int i = 0; i <= VALUE_LABELS; i++) {
            // Labels fall at five equal steps of the data's range, which always includes zero,
            // rather than at the rounded intervals MPAndroidChart computes for its axes.
            float value = minY + (maxY - minY) * i / VALUE_LABELS;
            float y = plot.bottom - (value - minY) * scaleY;
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            }
            String label = numberFormat.format(value);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label, plot.left - text / 2, y + text / 3, labelPaint);
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, plot.right + text / 2, y + text / 3, labelPaint);
            }
        }

        // bars, clipped to the plot area
        canvas.save();
        canvas.clipRect(plot);
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry entry = set.getEntries().get(i);
                float left = plot.left + (entry.getX() - half - minX) * scaleX;
                float right = plot.left + (entry.getX() + half - minX) * scaleX;
                float top = zeroY - entry.getY() * phaseY * scaleY;
                canvas.drawRect(left, Math.min(top, zeroY), right, Math.max(top, zeroY), barPaint);
            }
        }
        canvas.restore();

        // x axis: grid lines and labels at multiples of the granularity
        if (xAxis.isEnabled()) {
            float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            // fewer labels when they would not fit
            float room = text * 4;
            while ((maxX - minX) / step * room > plot.width() && step < maxX - minX) {
                step += xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            }
            IAxisValueFormatter formatter = xAxis.getValueFormatter();
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float labelY = top ? plot.top - text / 2 : plot.bottom + text * 1.3f;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int k = (int) Math.ceil(minX / step); k * step <= maxX; k++) {
                float value = k * step;
                float x = plot.left + (value - minX) * scaleX;
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
                }
                String label = formatter != null ? formatter.getFormattedValue(value, xAxis) : numberFormat.format(value);
                if (label != null) {
                    canvas.drawText(label, x, labelY, labelPaint);
                }
            }
            canvas.drawLine(plot.left, top ? plot.top : plot.bottom, plot.right, top ? plot.top : plot.bottom, gridPaint);
        }
    }
}
