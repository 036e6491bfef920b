// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry), which is not
// served to this build. It is NOT the library: only what the app's callers use.
package com.github.mikephil.charting.data;

/** One point of a chart line; its y value is kept (its place x along the line is its index). */
public class Entry {
    private final float y;

    public Entry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
