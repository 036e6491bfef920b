// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart), which is
// not served to this build. It is NOT the library: only what the app's callers use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.LineData;

/**
 * A plain view that can sit where the line chart goes. It keeps the data it is given and draws
 * nothing of its own; PerformanceTabActivity binds and hides one, CopyOfTestDetailFragment fills one.
 */
public class LineChart extends View {
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }
}
