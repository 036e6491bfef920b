/*
 * Lists the students of one class so a teacher can issue warning or appreciation cards to them.
 * onCreate reads the teacher, card type, admin flag, subject and class from the launching intent,
 * builds the list adapter, then calls loadStudents. loadStudents posts those values to the
 * student-list API and fills the adapter from the reply. Ticking checkboxes fills selectedStudents
 * and shows the Cancel/Proceed bar, and Proceed hands the whole selection to a fragment host with
 * request code 101. An OK result from that host closes this screen, while tapping a row instead
 * opens the card screen for that single student.
 */
package com.ixbetro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.Fragment.NewWarningCardFragment;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.StudentWarningListAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.Student;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;
import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentWarningCardListActivity extends BaseActivity {


    @BindView(R.id.recyclerStudent)
    RecyclerView mRecyclerView;
    @BindView(R.id.layoutButtons)
    LinearLayout mLayoutButtons;
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    @BindView(R.id.btnProceed)
    Button mBtnProceed;

    /**
     * Stays empty unless the intent carries a teacher id; when empty, loadStudents sends the
     * signed-in user's id instead.
     */
    private String teacherId = "";
    /**
     * Sent to the server and forwarded to each card screen. "W", compared case-insensitively,
     * selects the warning title and can enable the adapter's admin flag; any other value is shown
     * as appreciation cards.
     */
    private String cardType = "W";
    private boolean isAdmin = false;
    /**
     * Students ticked in the list, in the order they were ticked; on Proceed the first one is also
     * sent on its own as the diary item.
     */
    private ArrayList<Student> selectedStudents = new ArrayList<>();
    private StudentWarningListAdapter adapter;
    /**
     * Last list received from the server; replaced on each successful load and pushed back into
     * the adapter on Cancel.
     */
    private ArrayList<Student> students = new ArrayList<>();
    private LoadingDialog progressDialog;
    /**
     * Left at zero when the intent has no subject or class id, and sent as-is in the request.
     */
    private int subjectId = 0;
    private int classId = 0;

    @OnClick({R.id.btnCancel, R.id.btnProceed})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // Cancel starts a fresh selection list, clears the adapter's checkbox state and
                // reloads the full student list into it before hiding the button bar.
                selectedStudents = new ArrayList<>();
                adapter.clearSelection();
                adapter.refresh();
                adapter.setItems(students);
                mLayoutButtons.setVisibility(View.GONE);
                break;
            case R.id.btnProceed:
                // With nothing selected, Proceed does nothing.
                if (selectedStudents != null && selectedStudents.size() > 0) {
                    Intent frag = new Intent(this, FragmentHolderActivity.class);
                    frag.putExtra("IxbeTro.intent.extra.frag_tag", NewWarningCardFragment.TAG);
                    // The first selected student goes in alone as the diary item, and the whole
                    // selection follows as the item array.
                    frag.putExtra("IxbeTro.intent.extra.diary_item", selectedStudents.get(0));
                    frag.putExtra("IxbeTro.intent.extra.item_array", selectedStudents);
                    frag.putExtra("IxbeTro.intent.extra.CALL_FROM", "IssueStudentCard");
                    frag.putExtra("IxbeTro.intent.extra.card_type", cardType);
                    frag.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                    // Request code 101 is matched in onActivityResult, which closes this list when
                    // the card flow returns RESULT_OK.
                    startActivityForResult(frag, 101);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_student_warning_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before mRecyclerView or mLayoutButtons are used below.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            Toolbar toolbar = getToolbar();
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            actionBar.setTitle("Class Students");
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_ID")) {
                // The teacher id extra is read as an int and turned into text, e.g. 42 becomes
                // "42".
                teacherId = getIntent().getExtras().getInt("IxbeTro.intent.extra.TEACHER_ID") + "";
            }

            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.card_type")) {
                cardType = getIntent().getExtras().getString("IxbeTro.intent.extra.card_type");
            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.is_admin")) {
                isAdmin = getIntent().getExtras().getBoolean("IxbeTro.intent.extra.is_admin");
            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.SUBID")) {
                subjectId = getIntent().getExtras().getInt("IxbeTro.intent.extra.SUBID");
            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID")) {
                classId = getIntent().getExtras().getInt("IxbeTro.intent.extra.CLASS_ID");
            }
        }

        // Replaces the generic title with one that names the card type.
        if (cardType.equalsIgnoreCase("W")) {
            getSupportActionBar().setTitle("Class Students(Warning Cards)");
        } else {
            getSupportActionBar().setTitle("Class Students(Appreciation Cards)");
        }
        progressDialog = new LoadingDialog(this, "Please wait...");
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        // The first argument is true only for an admin issuing warning cards: isAdmin true with
        // cardType "w" gives true, with "A" gives false.
        adapter = new StudentWarningListAdapter(isAdmin && cardType.equalsIgnoreCase("W"), new StudentWarningListAdapter.OnStudentActionListener() {
            @Override
            public void onItemClick(View view, Student student) {
                switch (view.getId()) {
                    case R.id.checkStudent:
                        CheckBox checkBox = view.findViewById(R.id.checkStudent);
                        // The listener gets the checkbox itself, so its checked state already
                        // reflects the tap. The contains checks keep each student in the selection
                        // at most once.
                        if (checkBox.isChecked()) {
                            if (!selectedStudents.contains(student)) {
                                selectedStudents.add(student);
                            }
                        } else {
                            if (selectedStudents.contains(student)) {
                                selectedStudents.remove(student);
                            }
                        }
                        // The action buttons are shown only while at least one student is selected
                        if (selectedStudents != null && selectedStudents.size() > 0) {
                            mLayoutButtons.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutButtons.setVisibility(View.GONE);
                        }
                        break;
                    // A tap on the card-colour area, or anywhere else on the row, opens the card
                    // screen for just this student without waiting for a result.
                    case R.id.layoutWCardColor:
                        startActivity(new Intent(StudentWarningCardListActivity.this, CreateCardsActivity.class)
                                .putExtra("IxbeTro.intent.extra.diary_item", student)
                                .putExtra("IxbeTro.intent.extra.CALL_FROM", "IssueStudentCard")
                                .putExtra("IxbeTro.intent.extra.card_type", cardType)
                                .putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId));
                        break;
                    default:
                        startActivity(new Intent(StudentWarningCardListActivity.this, CreateCardsActivity.class)
                                .putExtra("IxbeTro.intent.extra.diary_item", student)
                                .putExtra("IxbeTro.intent.extra.CALL_FROM", "IssueStudentCard")
                                .putExtra("IxbeTro.intent.extra.card_type", cardType)
                                .putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId));
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Initial load; it runs only after the adapter is attached so the results have somewhere
        // to go.
        loadStudents();
    }

    public void loadStudents() {
        // Without a network the request is skipped and the dialog is never shown, so the list
        // keeps whatever it held before.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        // Falls back to the signed-in user's id when no teacher id came with the intent.
        jsonObject.addProperty("Id", !TextUtils.isEmpty(teacherId) ? teacherId : SessionUtils.getUserId(this));
        jsonObject.addProperty("CardType", cardType);
        jsonObject.addProperty("SubjectId", subjectId);
        jsonObject.addProperty("ClassId", classId);
        ApiClient.getInstance(this).getApiService().getStudentList(AppUtils.getAuthToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A 2xx reply still needs Status equal to "Success" in any letter case.
                    // Otherwise the server's Message is shown as a toast.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Students").isJsonNull()) {
                            JsonArray studentsArray = response.body().get("Students").getAsJsonArray();
                            // Lenient parsing, plus BooleanTypeAdapter for boolean fields, is
                            // applied to each student object as Gson maps it onto Student.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            // students is replaced before the size check, but the adapter is
                            // updated only when at least one student arrives.
                            students = new ArrayList<>();
                            if (studentsArray != null && studentsArray.size() > 0) {
                                for (int i = 0; i < studentsArray.size(); i++) {
                                    JsonObject innerObject = studentsArray.get(i).getAsJsonObject();
                                    Student s = gson.fromJson(innerObject, Student.class);
                                    students.add(s);
                                }
                                adapter.setItems(students);
                            }
                        }
                    } else {
                        Toast.makeText(StudentWarningCardListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx reply or an empty body shows the HTTP status message instead.
                    Toast.makeText(StudentWarningCardListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // The dialog is dismissed after every response branch, including the ones that
                // show a toast.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(StudentWarningCardListActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Timeouts and connection errors land here. They show a generic message and close
                // the dialog, leaving the list unchanged.
                Toast.makeText(StudentWarningCardListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(StudentWarningCardListActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Proceed flow uses code 101; results with other codes or a non-OK result leave
        // the list open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow closes the screen; the item is still passed on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that may still be showing if the activity is destroyed while a
        // load is in flight.
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
    }
}
