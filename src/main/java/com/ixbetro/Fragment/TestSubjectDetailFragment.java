package com.ixbetro.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixbetro.R;
import com.ixbetro.ui.PerformanceActivity;
import com.ixbetro.utils.AppUtils;

/**
 * The "PERFORMANCE LIST" page of PerformanceTabActivity: one row per test of the results it is
 * given (AppUtils.KEY_TEST_RESULTS, a JSON array), as PerformanceActivity shows them; the
 * no-record text when there are none.
 */
public class TestSubjectDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        PerformanceActivity.TestAdapter adapter = new PerformanceActivity.TestAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setItems(results(getArguments()));

        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.relative_no_record).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.image_no_record)).setImageResource(R.drawable.ic_result);
            ((TextView) view.findViewById(R.id.empty_text)).setText("No result found.");
        }
        return view;
    }

    /** The tests of the KEY_TEST_RESULTS argument; none when it is missing or empty. */
    static JsonArray results(Bundle arguments) {
        String json = arguments == null ? null : arguments.getString(AppUtils.KEY_TEST_RESULTS);
        return TextUtils.isEmpty(json) ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }
}
