/*
 * Offers one row built from the SessionStartDate and SessionEndDate settings and finishes with
 * RESULT_OK when that row is tapped. No Intent data goes back to the caller.
 */
package com.ixbetro.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbetro.R;
import com.ixbetro.db.SettingsStore;

import java.util.ArrayList;

/**
 * The academic sessions to view (opened for a result from the dashboard menu): the school's
 * current session, from the startup settings; picking it returns RESULT_OK.
 */
public class SessionListActivity extends SimpleScreenActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pick_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the stored strings by key; either one may be empty when the startup settings were
        // never saved.
        SettingsStore settings = new SettingsStore();
        String start = settings.getString(this, "SessionStartDate");
        String end = settings.getString(this, "SessionEndDate");
        ArrayList<String> rows = new ArrayList<>();
        // Both dates are needed: the values are trimmed and joined as "start - end"; if either is
        // empty, a single "Current session" row is shown instead.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            rows.add(start.trim() + " - " + end.trim());
        } else {
            rows.add("Current session");
        }

        ListView list = findViewById(R.id.listItems);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is not used and no data Intent is set, so the caller learns only
                // that the row was picked.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
