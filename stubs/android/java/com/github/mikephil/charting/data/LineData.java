// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data.LineData), which is
// not served to this build. It is NOT the library: only what the app's callers use.
package com.github.mikephil.charting.data;

/** The lines a chart shows. */
public class LineData {
    private final LineDataSet[] dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.length;
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
