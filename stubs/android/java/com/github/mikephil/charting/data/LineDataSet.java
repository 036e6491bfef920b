// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data.LineDataSet), which
// is not served to this build. It is NOT the library: only what the app's callers use.
package com.github.mikephil.charting.data;

import java.util.List;

/** One line of a chart: its entries and its label. */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
