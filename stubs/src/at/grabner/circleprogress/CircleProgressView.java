// Stand-in for CircleProgressView (not served here): a gauge that draws its value as an arc of a
// 0-100 scale with the value's text in the middle; NaN draws no arc and no number.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class CircleProgressView extends View {
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contour = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = Float.NaN;
    private boolean autoTextSize;
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private int innerContourColor = Color.GRAY;
    private int outerContourColor = Color.GRAY;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint paint : new Paint[]{bar, rim, contour}) {
            paint.setStyle(Paint.Style.STROKE);
        }
        bar.setColor(Color.BLUE);
        rim.setColor(Color.LTGRAY);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(24);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
    }

    public void setBarColor(int... colors) {
        // Only the first colour is used here; the library's setBarColor takes several colours and
        // draws the bar as a gradient across them.
        bar.setColor(colors[0]);
    }

    public void setRimColor(int color) {
        rim.setColor(color);
    }

    public void setInnerContourColor(int color) {
        innerContourColor = color;
    }

    public void setOuterContourColor(int color) {
        outerContourColor = color;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        for (Paint paint : new Paint[]{bar, rim, contour}) {
            paint.setStrokeWidth(stroke);
        }
        RectF box = new RectF(stroke, stroke, size - stroke, size - stroke);
        contour.setColor(outerContourColor);
        canvas.drawCircle(size / 2, size / 2, size / 2 - stroke / 2, contour);
        contour.setColor(innerContourColor);
        canvas.drawCircle(size / 2, size / 2, size / 2 - stroke * 1.5f, contour);
        canvas.drawArc(box, 0, 360, false, rim);
        if (Float.isNaN(value)) {
            return;
        }
        // The arc is measured against a fixed 0 to 100 scale, whereas the library's maximum
        // defaults to 100 but can be changed with setMaxValue.
        canvas.drawArc(box, -90, 360 * Math.max(0, Math.min(value, 100)) / 100, false, bar);
        if (autoTextSize) {
            text.setTextSize(size / 5);
        }
        text.setColor(bar.getColor());
        canvas.drawText(decimalFormat.format(value), size / 2, size / 2 + text.getTextSize() / 3, text);
    }
}
