package com.ixbetro.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The "PERFORMANCE CHART" page of PerformanceTabActivity: the tests of the results it is given
 * (AppUtils.KEY_TEST_RESULTS) in a line chart, one point per test. A class's results (no Marks)
 * give the average and the highest marks; one student's give the marks. No tests, no data.
 */
public class CopyOfTestDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LineChart chart = new LineChart(getActivity());
        JsonArray tests = TestSubjectDetailFragment.results(getArguments());
        if (tests.size() > 0) {
            if (tests.get(0).getAsJsonObject().has("Marks")) {
                chart.setData(new LineData(line(tests, "Marks", "Marks")));
            } else {
                chart.setData(new LineData(line(tests, "AverageMarks", "Average"), line(tests, "HighestMarks", "Highest")));
            }
            chart.invalidate();
        }
        return chart;
    }

    /** The value of the key in each test that has one, as a line with the label. */
    private static LineDataSet line(JsonArray tests, String key, String label) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            JsonElement value = tests.get(i).getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull()) {
                entries.add(new Entry(i, value.getAsFloat()));
            }
        }
        return new LineDataSet(entries, label);
    }
}
