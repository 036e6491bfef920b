package com.ixbetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbetro.LoginActivity;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

/**
 * The school picker of a user signed up with several schools (opened after sign-out): lists the
 * stored schools; the one picked becomes the selected school and the sign-in screen opens.
 */
public class SchoolActivity extends SimpleScreenActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pick_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> rows = new ArrayList<>();
        for (JsonElement element : readSchools()) {
            if (element.isJsonObject()) {
                rows.add(describe(element.getAsJsonObject()));
            }
        }

        ListView list = findViewById(R.id.listItems);
        TextView txtEmpty = findViewById(R.id.txtEmpty);
        if (rows.isEmpty()) {
            txtEmpty.setText("No schools found.");
            txtEmpty.setVisibility(View.VISIBLE);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The signed-out login's token is dropped by the server: sign in anew to the school picked.
                SessionUtils.clear(SchoolActivity.this);
                SessionUtils.setSelectedSchool(SchoolActivity.this, position);
                startActivity(new Intent(SchoolActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /** The stored schools, {StudentId, Code} each; empty when none or unreadable. */
    private JsonArray readSchools() {
        try {
            return AppUtils.parseJsonArray(SessionUtils.getSchoolsJson(this));
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String describe(JsonObject school) {
        String code = school.has("Code") && !school.get("Code").isJsonNull() ? school.get("Code").getAsString() : "";
        if (school.has("StudentId") && !school.get("StudentId").isJsonNull()) {
            return code + " (Student " + school.get("StudentId").getAsString() + ")";
        }
        return code;
    }
}
