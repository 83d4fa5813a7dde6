// Stand-in for MPAndroidChart (not served here): what every chart component has.
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean enabled = true;
    protected float yOffset = 5f;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
