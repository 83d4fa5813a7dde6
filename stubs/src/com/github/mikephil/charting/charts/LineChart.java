// Stand-in for MPAndroidChart's LineChart (not served here): draws each data set as a coloured
// line with circles at its points (NaN values leave a gap), the x labels from the axis formatter,
// the left axis' range, and a legend with each set's label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The description is never drawn here; the library draws its text in a corner of the chart
     * when it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private LineData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float visibleXRangeMaximum) {
        this.visibleXRangeMaximum = visibleXRangeMaximum;
    }

    /**
     * Pinch zoom and scaling are only stored, and this view handles no touch, while the library's
     * chart zooms and drags on gestures.
     */
    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(legend.getTextSize() * density);
        if (data == null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                if (!Float.isNaN(e.getY())) {
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax || yMin > yMax) {
            return;
        }
        // Points beyond xMin plus the visible range are left out of the drawing, whereas the
        // library keeps them and lets the user drag the chart to reach them.
        xMax = Math.min(xMax, xMin + visibleXRangeMaximum);
        float xRange = Math.max(xMax - xMin, 1), yRange = Math.max(yMax - yMin, 1);
        float left = 40 * density, right = getWidth() - 16 * density, top = 16 * density;
        float bottom = getHeight() - paint.getTextSize() * 2 - legend.getYOffset() * density - 40 * density;

        // left axis with its range, x axis labels from the formatter
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        // Only the data's minimum and maximum are labelled, while the library's axis draws several
        // evenly spaced labels.
        canvas.drawText(String.valueOf(yMax), left - 4, top + paint.getTextSize() / 2, paint);
        canvas.drawText(String.valueOf(yMin), left - 4, bottom, paint);
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        for (float x = xMin; x <= xMax && xAxis.getValueFormatter() != null; x += xAxis.getLabelStep(xRange)) {
            float px = left + (x - xMin) / xRange * (right - left);
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), px, bottom + 4);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px, bottom + 4, paint);
            canvas.restore();
        }

        // the lines, then the legend
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? getWidth() / 4f : left;
        float legendY = getHeight() - legend.getYOffset() * density;
        for (LineDataSet set : data.getDataSets()) {
            float[] previous = null;
            for (Entry e : set.getEntries()) {
                if (e.getX() > xMax || Float.isNaN(e.getY())) {
                    previous = null;
                    continue;
                }
                float px = left + (e.getX() - xMin) / xRange * (right - left);
                float py = bottom - (e.getY() - yMin) / yRange * (bottom - top);
                paint.setColor(set.getColor());
                if (previous != null) {
                    canvas.drawLine(previous[0], previous[1], px, py, paint);
                }
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, 4 * density, paint);
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(px, py, 2 * density, paint);
                previous = new float[]{px, py};
            }
            paint.setColor(set.getColor());
            float form = legend.getFormSize() * density;
            canvas.drawRect(legendX, legendY - form, legendX + form, legendY, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), legendX + form * 1.5f, legendY, paint);
            legendX += form * 2 + paint.measureText(set.getLabel()) + 8 * density;
        }
    }
}
