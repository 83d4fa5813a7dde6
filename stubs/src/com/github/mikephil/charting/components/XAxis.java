// Stand-in for MPAndroidChart (not served here): the x axis, labelled through its formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends ComponentBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean granularityEnabled;
    private float granularity = 1f;
    private float labelRotationAngle;
    private int labelCount = 6;
    private IndexAxisValueFormatter valueFormatter;

    /**
     * This value is stored only, and LineChart draws the x labels below the plot whatever it is,
     * while the library places them at the position set.
     */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** The step between two labels: the granularity when that is enabled, else one. */
    public float getLabelStep(float range) {
        float step = Math.max(1f, range / Math.max(1, labelCount));
        return granularityEnabled ? Math.max(step, granularity) : step;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        this.labelRotationAngle = labelRotationAngle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }
}
