// Stand-in for MPAndroidChart's chart views (2.x API), which no registry serves: what LineChart,
// BarChart and CombinedChart share. It draws the data sets plainly on the Canvas: bars and lines
// scaled to the data's range on their y axis, in the colours set on them, with the axis labels the
// formatters give, value labels and a legend. The x labels share the width in equal slots; each
// entry sits in the middle of its x index's slot. There is no touch handling: no zoom, drag or
// highlight.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T> extends ViewGroup {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private T data;
    /**
     * Empty by default, so no description is drawn until one is set, whereas MPAndroidChart 2.x
     * starts with a default description text and draws it.
     */
    private String description = "";
    private String noDataTextDescription = "";
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private float extraLeftOffset;
    private float extraRightOffset;
    private float phaseX = 1f;
    private float phaseY = 1f;
    CombinedChart.DrawOrder[] drawOrder = {CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE};

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    abstract List<String> xVals(T data);

    abstract BarData barData(T data);

    abstract LineData lineData(T data);

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Shown instead of the chart while it has no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** In dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
        invalidate();
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
        invalidate();
    }

    // No gestures here; the app only switches them off.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Reveals the data from left to right. */
    public void animateX(int durationMillis) {
        animate(true, durationMillis, null);
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        animate(true, durationMillis, easing);
    }

    /** Grows the data from the bottom up. */
    public void animateY(int durationMillis) {
        animate(false, durationMillis, null);
    }

    private void animate(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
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

    /**
     * No child view is ever positioned here, unlike MPAndroidChart, which lays each child out over
     * the chart's whole area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<String> xVals = data != null ? xVals(data) : null;
        List<DataSet<?>> bars = sets(data != null ? barData(data) : null);
        List<DataSet<?>> lines = sets(data != null ? lineData(data) : null);
        if (xVals == null || bars.size() + lines.size() == 0) {
            // Without data only the description text set above is drawn, and nothing at all while
            // it is empty, whereas MPAndroidChart also draws its own default no-data message.
            if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }
        List<DataSet<?>> all = new ArrayList<DataSet<?>>(bars);
        all.addAll(lines);

        float[] left = range(all, YAxis.AxisDependency.LEFT, axisLeft, !bars.isEmpty());
        float[] right = range(all, YAxis.AxisDependency.RIGHT, axisRight, !bars.isEmpty());

        // The area the data is drawn in: the view less the room for labels and legend.
        axisLeft.applyText(paint);
        float textHeight = paint.descent() - paint.ascent();
        RectF content = new RectF(getPaddingLeft() + extraLeftOffset * density, getPaddingTop() + textHeight / 2,
                getWidth() - getPaddingRight() - extraRightOffset * density, getHeight() - getPaddingBottom());
        content.bottom -= legend.height();
        content.left += labelsWidth(axisLeft, left);
        content.right -= labelsWidth(axisRight, right);
        if (xAxis.isEnabled()) {
            xAxis.applyText(paint);
            float xTextHeight = paint.descent() - paint.ascent() + 4 * density;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= xTextHeight;
            } else {
                content.top += xTextHeight;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        int slots = Math.max(xVals.size(), 1);
        float slot = content.width() / slots;

        drawYAxis(canvas, axisLeft, left, content, true);
        drawYAxis(canvas, axisRight, right, content, false);
        drawXAxis(canvas, xVals, content, slot);

        int visibleEntries = 0;
        for (DataSet<?> set : all) {
            visibleEntries += set.getYVals().size();
        }
        boolean drawValues = visibleEntries < maxVisibleValueCount;
        for (CombinedChart.DrawOrder order : drawOrder) {
            if (order == CombinedChart.DrawOrder.BAR) {
                for (DataSet<?> set : bars) {
                    drawBars(canvas, (BarDataSet) set, content, slot, slots, rangeOf(set, left, right), drawValues);
                }
            } else if (order == CombinedChart.DrawOrder.LINE) {
                for (DataSet<?> set : lines) {
                    drawLine(canvas, (LineDataSet) set, content, slot, slots, rangeOf(set, left, right), drawValues);
                }
            }
        }

        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, content.bottom - 2 * density, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (DataSet<?> set : all) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
        legend.draw(canvas, getPaddingLeft() + extraLeftOffset * density, getHeight() - getPaddingBottom(), labels, colors);
    }

    private static List<DataSet<?>> sets(ChartData<?> data) {
        return data != null ? data.sets() : new ArrayList<DataSet<?>>();
    }

    // {min, max} of an axis: the axis minimum if set, else the data's (bars count from 0), with
    // the axis's space on top.
    private static float[] range(List<DataSet<?>> sets, YAxis.AxisDependency dependency, YAxis axis, boolean hasBars) {
        float min = hasBars ? 0f : Float.MAX_VALUE;
        float max = hasBars ? 0f : -Float.MAX_VALUE;
        for (DataSet<?> set : sets) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        if (axis.getAxisMinValue() != null) {
            min = axis.getAxisMinValue();
            max = Math.max(max, min);
        }
        if (max == min) {
            max = min + 1f;
        }
        max += (max - min) * axis.getSpaceTop() / 100f;
        return new float[]{min, max};
    }

    private static float[] rangeOf(DataSet<?> set, float[] left, float[] right) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
    }

    private static float y(float value, float[] range, RectF content) {
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    private float labelsWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || axis.getLabelCount() <= 0) {
            return 0f;
        }
        axis.applyText(paint);
        float width = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(labelValue(axis, range, i))));
        }
        return width + 6 * density;
    }

    private static float labelValue(YAxis axis, float[] range, int i) {
        int count = axis.getLabelCount();
        return count == 1 ? range[0] : range[0] + (range[1] - range[0]) * i / (count - 1);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF content, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = isLeft ? content.left : content.right;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = labelValue(axis, range, i);
            float y = y(value, range, content);
            if (axis.isDrawGridLinesEnabled()) {
                axis.applyLine(paint);
                paint.setStrokeWidth(density / 2);
                // The axis's grid colour and line width are overwritten with a thin light grey
                // here, whereas MPAndroidChart draws the grid in the colour and width set on the
                // axis.
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            axis.applyText(paint);
            paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getFormattedLabel(value), isLeft ? x - 3 * density : x + 3 * density,
                    y - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axis.applyLine(paint);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, List<String> xVals, RectF content, float slot) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        xAxis.applyText(paint);
        float widest = 0f;
        for (String label : xVals) {
            widest = Math.max(widest, paint.measureText(label));
        }
        float needed = widest + xAxis.getSpaceBetweenLabels() * paint.measureText("h");
        int step = Math.max(1, (int) Math.ceil(needed / slot));
        paint.setTextAlign(Paint.Align.CENTER);
        float y = bottom ? content.bottom + 2 * density - paint.ascent() : content.top - 2 * density - paint.descent();
        for (int i = 0; i < xVals.size(); i += step) {
            canvas.drawText(xVals.get(i), content.left + (i + 0.5f) * slot, y, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (xAxis.isDrawGridLinesEnabled()) {
            xAxis.applyLine(paint);
            paint.setStrokeWidth(density / 2);
            // As on the y axis, the grid colour and width set on the x axis are ignored in favour
            // of a thin light grey.
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i < xVals.size(); i += step) {
                float x = content.left + (i + 0.5f) * slot;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            xAxis.applyLine(paint);
            float y0 = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y0, content.right, y0, paint);
        }
    }

    private boolean revealed(Entry e, int slots) {
        return e.getXIndex() < slots * phaseX;
    }

    private void drawBars(Canvas canvas, BarDataSet set, RectF content, float slot, int slots, float[] range, boolean drawValues) {
        float half = slot * (1f - set.getBarSpacePercent() / 100f) / 2f;
        List<BarEntry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (!revealed(e, slots)) {
                continue;
            }
            float x = content.left + (e.getXIndex() + 0.5f) * slot;
            float base = y(Math.max(range[0], 0f), range, content);
            float top = y(e.getVal() * phaseY, range, content);
            paint.setStyle(Paint.Style.FILL);
            if (drawBarShadow) {
                // The shadow colour is fixed here, whereas MPAndroidChart takes it from the data
                // set, where this grey is only the default.
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(x - half, content.top, x + half, content.bottom, paint);
            }
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
            if (drawValues && set.isDrawValuesEnabled()) {
                drawValue(canvas, set, e, x, drawValueAboveBar ? top - 3 * density : top + 3 * density, !drawValueAboveBar);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, RectF content, float slot, int slots, float[] range, boolean drawValues) {
        List<Entry> points = new ArrayList<Entry>();
        for (Entry e : set.getYVals()) {
            if (revealed(e, slots)) {
                points.add(e);
            }
        }
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        float prevX = 0f;
        float prevY = 0f;
        for (int i = 0; i < points.size(); i++) {
            float x = content.left + (points.get(i).getXIndex() + 0.5f) * slot;
            float y = y(points.get(i).getVal() * phaseY, range, content);
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float dx = (x - prevX) / 3f;
                path.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(content.left + (points.get(0).getXIndex() + 0.5f) * slot, content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here, whereas MPAndroidChart reads it from the
                // data set, where 85 is only the default.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor(0));
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        for (Entry e : points) {
            float x = content.left + (e.getXIndex() + 0.5f) * slot;
            float y = y(e.getVal() * phaseY, range, content);
            if (set.isDrawCirclesEnabled()) {
                float r = set.getCircleRadius() * density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, r / 2, paint);
                }
            }
            if (drawValues && set.isDrawValuesEnabled()) {
                drawValue(canvas, set, e, x, y - 5 * density, false);
            }
        }
    }

    // The value's text, centred on x with its bottom at y (its top, when inside).
    private void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y, boolean inside) {
        ValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null ? formatter.getFormattedValue(e.getVal(), e) : new DecimalFormat("0.0").format(e.getVal());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, inside ? y - paint.ascent() : y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
