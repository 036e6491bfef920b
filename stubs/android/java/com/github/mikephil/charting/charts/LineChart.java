// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart), which is
// not served to this build. It is NOT the library: only what the app's callers use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that can sit in a layout where the line chart goes. PerformanceTabActivity only
 * binds it and hides it, so it draws nothing of its own.
 */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
