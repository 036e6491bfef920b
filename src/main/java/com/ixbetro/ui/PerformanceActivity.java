/*
 * Fetches one student's test list from the server and shows it as rows under a header, or shows
 * the no-record view when there is nothing to list. onCreate reads the extras into studentId and
 * the title, attaches the adapter, and then either starts loadTestList or shows the empty view
 * when offline. The Retrofit callback passes ListOfAllTest to TestAdapter.setItems and then calls
 * showEmpty according to the adapter's item count. The LoadingDialog shown before the request is
 * dismissed in both callback paths, and again in onDestroy in case the screen closes while the
 * call is pending.
 */
package com.ixbetro.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.api.ApiClient;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's test results (all subjects): name, subject, date and marks of each test, under a
 * header bar; the no-record view when there are none. The student comes in the STUDENT_ID int extra
 * (the signed-in student's id when it is missing); CLASS_NAME, when given, is the student's name and
 * goes into the title.
 */
public class PerformanceActivity extends SimpleScreenActivity {
    /**
     * The five fields below are filled by ButterKnife.bind in onCreate, so they are null until
     * that call runs.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    private LoadingDialog progressDialog;
    /**
     * Stays 0 when there are no extras or the key is absent, because Bundle.getInt returns 0 by
     * default; loadTestList reads 0 or less as "not given".
     */
    private int studentId;
    /**
     * Created with the activity, so getItemCount is 0 before any response arrives; the error paths
     * rely on this to show the empty view.
     */
    private final TestAdapter adapter = new TestAdapter();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_performance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView ids are looked up in the activity's content view, so binding must come
        // after super.onCreate and before any bound field is used.
        ButterKnife.bind(this);
        String title = "Performance";
        if (getIntent().getExtras() != null) {
            studentId = getIntent().getExtras().getInt("IxbeTro.intent.extra.STUDENT_ID");
            String name = getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME");
            // Example: CLASS_NAME "7B" gives the title "Performance - 7B"; a null or empty name
            // keeps the plain "Performance".
            if (!TextUtils.isEmpty(name)) {
                title = "Performance - " + name;
            }
        }
        // The action bar is the toolbar set in SimpleScreenActivity.onCreate, which is why
        // super.onCreate must run first.
        getSupportActionBar().setTitle(title);

        progressDialog = new LoadingDialog(this, "Please wait...");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        // When offline, no request is made and nothing retries later; the user sees the empty view
        // and a toast until the screen is reopened.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadTestList();
        } else {
            showEmpty(true);
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the student's tests of every subject (SubjectId "-1"), with the same keys as
     * PerformanceTabActivity's test list.
     */
    private void loadTestList() {
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        jsonObject.addProperty("SubjectId", "-1");
        // Example: studentId 12 is sent as "12"; studentId 0 sends the signed-in student's id from
        // the session instead.
        jsonObject.addProperty("StudentId", studentId > 0 ? String.valueOf(studentId) : SessionUtils.getStudentId(this));
        jsonObject.addProperty("Entity", SessionUtils.getEntity(this));
        jsonObject.addProperty("EntityId", SessionUtils.getEntityId(this));

        // enqueue returns at once and runs the call in the background; on Android, Retrofit
        // delivers onResponse and onFailure on the main thread, so they can touch views directly.
        ApiClient.getInstance(this).getApiService().getTestList(AppUtils.getAuthToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonElement tests = response.body().get("ListOfAllTest");
                        // A missing, null or non-array ListOfAllTest becomes an empty array, so
                        // the list clears and showEmpty(true) follows.
                        adapter.setItems(tests != null && tests.isJsonArray() ? tests.getAsJsonArray() : new JsonArray());
                        showEmpty(adapter.getItemCount() == 0);
                    } else {
                        // On a non-Success status the rows already shown are kept; the empty view
                        // appears only if the adapter holds nothing.
                        showEmpty(adapter.getItemCount() == 0);
                        Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showEmpty(adapter.getItemCount() == 0);
                    Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after the views are updated, in both the success and
                // error branches.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showEmpty(adapter.getItemCount() == 0);
                Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceActivity.this);
                }
            }
        });
    }

    /** Either the header and list, or the no-record view with its text. */
    private void showEmpty(boolean empty) {
        // The header bar and the list are shown or hidden together, always the opposite of the
        // no-record view.
        mLayoutNoRecord.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            mTxtEmpty.setText("No result found.");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when it is closed during a
        // pending request.
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    /**
     * The rows of ListOfAllTest: TestName and SubjectName, TestDate ("MM/dd/yyyy", shown as
     * "MMM dd, yyyy") and Marks out of MaxMarks; a class's test (Results, no Marks) shows its
     * average and highest marks instead.
     */
    public static class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
        /**
         * Starts empty so getItemCount is 0 before setItems is first called.
         */
        private JsonArray items = new JsonArray();

        public void setItems(JsonArray tests) {
            // Keeps the given array itself rather than a copy; notifyDataSetChanged makes every
            // visible row bind again.
            items = tests;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false takes the layout params from the parent, and the
            // RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_test_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each element of ListOfAllTest must be a JSON object; getAsJsonObject is called on
            // each one without a check.
            JsonObject test = items.get(position).getAsJsonObject();
            holder.txtTestName.setText(text(test, "TestName"));
            holder.txtSubject.setText(text(test, "SubjectName"));
            // The date text, or "" when TestDate is missing, is handed to DateUtils.convertDate
            // with the input and output patterns.
            holder.txtTestDate.setText(DateUtils.convertDate("MM/dd/yyyy", text(test, "TestDate"), "MMM dd, yyyy"));
            String max = text(test, "MaxMarks");
            // The branch depends on whether the key is present, not on its value: a "Marks": null
            // entry still takes the first branch and yields "". Example: Marks "18" with MaxMarks
            // "25" shows "18/25"; with no Marks key, AverageMarks "14", HighestMarks "22" and
            // MaxMarks "25" show "Avg 14, Top 22/25".
            String marks = test.has("Marks") ? text(test, "Marks")
                    : "Avg " + text(test, "AverageMarks") + ", Top " + text(test, "HighestMarks");
            // The slash is added only when MaxMarks is non-empty, so a row without it shows the
            // marks alone.
            holder.txtMarks.setText(max.isEmpty() ? marks : marks + "/" + max);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /** The value as text; empty when the key is missing or null. */
        private static String text(JsonObject object, String key) {
            JsonElement value = object.get(key);
            // Numbers and booleans come back as their text through getAsString, so "MaxMarks": 25
            // and "MaxMarks": "25" both give "25".
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /**
         * Finds the four row views once per inflated row, so onBindViewHolder can set their text
         * without searching the view tree again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtTestName;
            final TextView txtSubject;
            final TextView txtTestDate;
            final TextView txtMarks;

            ViewHolder(View itemView) {
                super(itemView);
                txtTestName = itemView.findViewById(R.id.txtTestName);
                txtSubject = itemView.findViewById(R.id.txtSubject);
                txtTestDate = itemView.findViewById(R.id.txtTestDate);
                txtMarks = itemView.findViewById(R.id.txtMarks);
            }
        }
    }
}
