// Stand-in for MPAndroidChart (not served here): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
