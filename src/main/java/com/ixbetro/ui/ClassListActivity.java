/*
 * Shows the students of one class in the container, choosing the class in a fixed order: the
 * intent extra, then the session, then a class the user picks from a list fetched over the
 * network. onCreate asks classId() for an id. A nonzero id goes straight to showStudents. Zero
 * leads to loadClasses when online; a successful response is parsed into ClassInfo objects and
 * passed to pickClass, and the picked class retitles the toolbar and reaches showStudents too.
 * loadingDialog is shared: shown before the request, dismissed in both callbacks and again in
 * onDestroy.
 */
package com.ixbetro.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbetro.Fragment.StudentListFragment;
import com.ixbetro.R;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.ClassPickerDialog;
import com.ixbetro.model.ClassInfo;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

import core.network.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The students of a class, shown by StudentListFragment: the class of the CLASS_ID int extra when
 * given, else the signed-in user's class. Toolbar title "Class Students" with Up. A user with
 * neither first picks one of the school's classes, whose name becomes the title.
 */
public class ClassListActivity extends SimpleScreenActivity {
    /**
     * Created once in onCreate; every dismissDialog call passes the activity.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fixed title; a class picked later in pickClass replaces it with that class's name.
        getSupportActionBar().setTitle("Class Students");
        loadingDialog = new LoadingDialog(this, "Please wait...");

        // Only on first creation. After a re-creation the fragment manager restores a fragment
        // added earlier, so no second fragment is added and no second request is sent.
        if (savedInstanceState == null) {
            int classId = classId();
            // Zero means no class is known, and only then is the class list fetched.
            if (classId != 0) {
                showStudents(classId);
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                loadClasses();
            } else {
                // Offline with no known class: only the toast is shown, and the container stays
                // empty.
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts the id under the same CLASS_ID key the intent uses, for the fragment's arguments.
     * replace rather than add means a later pick swaps out any fragment already in the container.
     */
    private void showStudents(int classId) {
        Bundle arguments = new Bundle();
        arguments.putInt("IxbeTro.intent.extra.CLASS_ID", classId);
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /** The CLASS_ID int extra, else the session's class id; 0 when neither is known. */
    private int classId() {
        // hasExtra is checked first, so an extra given as 0 is returned as 0 and does not fall
        // through to the session.
        if (getIntent().hasExtra("IxbeTro.intent.extra.CLASS_ID")) {
            return getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", 0);
        }
        String classId = SessionUtils.getClassId(this);
        // A null or empty session value gives 0; otherwise surrounding spaces are trimmed before
        // parsing, e.g. " 12 " gives 12.
        return TextUtils.isEmpty(classId) ? 0 : Integer.parseInt(classId.trim());
    }

    /**
     * Fetches the school's classes as the timetable's class picker does (coordinators of user type
     * 3 send their user id, everyone else -1) and offers them in the class picker.
     */
    private void loadClasses() {
        loadingDialog.show();
        JsonObject obj = new JsonObject();
        obj.addProperty("DbCon", SessionUtils.getDbCon(this));
        // Both checks must pass: a user of type 3 who is not a coordinator still sends -1.
        if (SessionUtils.getUserType(this) == 3 && SessionUtils.isCoordinator(this)) {
            obj.addProperty("Id", SessionUtils.getUserId(this));
        } else {
            obj.addProperty("Id", -1);
        }
        // enqueue returns at once; on Android, Retrofit runs the callbacks below on the main
        // thread, so they can show toasts and change the toolbar.
        ApiClient.getInstance(this).getApiService().getClassList(AppUtils.getAuthToken(this), obj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed first, whatever the outcome.
                loadingDialog.dismissDialog(ClassListActivity.this);
                if (response.isSuccessful() && response.body() != null) {
                    // A successful HTTP reply can still report failure in its body. Status is
                    // compared ignoring case, so "success" counts; any other value shows the
                    // body's Message.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        ArrayList<ClassInfo> classes = new ArrayList<>();
                        Gson gson = new Gson();
                        // Gson maps each element of Classes to a ClassInfo in array order. An
                        // empty array still yields an empty list, which is passed to pickClass.
                        for (JsonElement item : response.body().getAsJsonArray("Classes")) {
                            classes.add(gson.fromJson(item, ClassInfo.class));
                        }
                        pickClass(classes);
                    } else {
                        Toast.makeText(ClassListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP error status or empty body: the response's status message is shown.
                    Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismissDialog(ClassListActivity.this);
                // No usable response at all, e.g. the request could not reach the server.
                Toast.makeText(ClassListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pickClass(ArrayList<ClassInfo> classes) {
        // The 0 and "ClassList" arguments are handed to ClassPickerDialog as they are. Cancelling
        // does nothing, which leaves the container empty under the fixed title.
        new ClassPickerDialog(this, classes, 0, "ClassList", new ClassPickerDialog.ClassPickListener() {
            @Override
            public void onClassCancel(int position) {

            }

            @Override
            public void onClassPicked(int classID, String className) {
                // The picked class's name replaces "Class Students" before its students are shown.
                getSupportActionBar().setTitle(className);
                showStudents(classID);
            }
        }).show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a dialog still up for a pending request closes with
        // the screen.
        loadingDialog.dismissDialog(this);
        super.onDestroy();
    }
}
