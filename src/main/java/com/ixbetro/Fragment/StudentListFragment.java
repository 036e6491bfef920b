/*
 * Shows the students of one class as a searchable, sortable list, and each row opens attendance,
 * homework, notices, profile or an action menu for that student. onCreateView wires the row click
 * listener and the search box, then fills the list either from a student list passed in the
 * arguments or through loadStudents, which posts the class id and sort key to the server and
 * replaces the list when the reply arrives. The students field holds the full list, and search and
 * sort rebuild the adapter from it. When the call permission is missing, the clicked student is
 * kept so the permission result can place the call. context is set on attach and cleared on
 * detach, and the network callbacks check it before touching the UI.
 */
package com.ixbetro.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.adapter.AllStudentAdapterNew;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.SortStudentDialog;
import com.ixbetro.db.SettingsStore;
import com.ixbetro.model.MenuOption;
import com.ixbetro.model.Student;
import com.ixbetro.ui.AdminEasyFeeDetailsActivity;
import com.ixbetro.ui.FeeDetailsActivity;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.GalleryActivity;
import com.ixbetro.ui.LeaveApplicationsActivity;
import com.ixbetro.ui.OutpassActivity;
import com.ixbetro.ui.PerformanceActivity;
import com.ixbetro.ui.ProfileActivityNew;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.Permissions;
import com.ixbetro.utils.SessionUtils;

import com.ixbetro.ui.widget.OptionsDialog;

import core.network.NetworkUtils;
import core.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row actions mostly build a Bundle and an Intent and start them together at the end of the click
 * handler, and the options menu and sort button act on the whole list.
 */
public class StudentListFragment extends BaseFragment {

    /**
     * Set on every row click and read again by onRequestPermissionsResult, so it must still hold
     * the clicked student when the permission dialog returns.
     */
    private Student selectedStudent;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;

    @BindView(android.R.id.empty)
    TextView mTxtEmpty;
    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerTime;

    @BindView(R.id.date)
    TextView mTxtDate;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    private Context context;
    /**
     * Full, unfiltered list, null until a load or an argument list arrives; search copies matches
     * out of it, while sorting reorders it in place.
     */
    private ArrayList<Student> students;
    private AllStudentAdapterNew adapter;

    private LoadingDialog progressDialog;
    /**
     * Sent as ClassId in each request and passed on to the performance and profile screens;
     * Bundle.getInt leaves it 0 when the key is absent.
     */
    private int classId;
    /**
     * Cleared when the list comes from the arguments; onCreateOptionsMenu then adds no info item,
     * and the list is never fetched for classId.
     */
    private boolean menuEnabled = true;
    /**
     * Sent as SortBy in every request, so a roll-number reload asks the server for that order.
     */
    private String sortBy = "RollNo";
    /**
     * Handed to SortStudentDialog as the currently chosen mode.
     */
    private int sortMode = SORT_MODE_ROLLNO;

    private static final int SORT_MODE_NAME = 2;
    private static final int SORT_MODE_ROLLNO = 1;
    /**
     * Matched in onRequestPermissionsResult to pick out the call permission result.
     */
    private static final int REQUEST_CALL_PERMISSION = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        bindViews(rootView);
        mRecyclerView.setHasFixedSize(true);
        // The inflated layout also holds a time list and a date, which this screen hides, showing
        // the search box and sort button instead.
        mRecyclerTime.setVisibility(View.GONE);
        mTxtDate.setVisibility(View.GONE);

        edtSearch.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        AppUtils.setLeftDrawable(edtSearch, R.drawable.ic_search_black_24dp, getActivity());
        if (getArguments() != null) {
            // A missing key leaves classId at 0.
            classId = getArguments().getInt("IxbeTro.intent.extra.CLASS_ID");
        }
        mRecyclerView.setHasFixedSize(true);
        // The id of the clicked view picks the action, and each case fills bundle and intent for
        // the common start after the switch; cases that start their own activity or only show a
        // toast leave intent null.
        adapter = new AllStudentAdapterNew(new AllStudentAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student item, int pos) {
                selectedStudent = item;
                Bundle bundle = null;
                Intent intent = null;
                switch (view.getId()) {
                    case R.id.btn_attandance:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxbeTro.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", item.getStudentId());
                        bundle.putString("IxbeTro.intent.extra.name", item.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");

                        break;

                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxbeTro.intent.extra.frag_tag", PreviousHomeworkFragment.TAG);
                        bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", item.getStudentId());
                        bundle.putString("IxbeTro.intent.extra.name", item.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");

                        break;

                    case R.id.btn_notice:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxbeTro.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("IxbeTro.intent.extra.PARENT_ID", item.getParentId());
                        bundle.putString("IxbeTro.intent.extra.name", item.getName());

                        break;
                    case R.id.btn_dot:
                        // For btn_dot, pos picks the action, values 1 to 7; any other value sets
                        // nothing and starts nothing.
                        switch (pos) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceActivity.class);
                                bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", item.getStudentId());
                                bundle.putInt("IxbeTro.intent.extra.CLASS_ID", classId);
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", item.getName());
                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("IxbeTro.intent.extra.ID", item.getStudentId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("IxbeTro.intent.extra.name", item.getName());
                                break;
                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(context, FragmentHolderActivity.class);
                                bundle.putString("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // The warning-card screen gets the student id as a String, unlike
                                // the int put by the other cases, so it must be read with
                                // getString there.
                                bundle.putString("IxbeTro.intent.extra.STUDENT_ID", String.valueOf(item.getStudentId()));
                                bundle.putString("IxbeTro.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 4:
                                // With leaves disabled only a toast is shown, and intent stays
                                // null, so nothing starts.
                                if (SessionUtils.isLeaveEnabled(getContext())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", item.getStudentId());
                                    bundle.putString("IxbeTro.intent.extra.CALL_FROM", "StudentLeaves");
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case 5:
                                bundle = new Bundle();
                                SettingsStore settingsStore = new SettingsStore();
                                // The IsEasyFee setting chooses between two fee screens; both get
                                // the same admission code extra.
                                if (settingsStore.getBoolean(context, "IsEasyFee")) {
                                    intent = new Intent(context, AdminEasyFeeDetailsActivity.class);
                                } else {
                                    intent = new Intent(context, FeeDetailsActivity.class);

                                }
                                bundle.putString("IxbeTro.intent.extra.Student Admission Code", item.getAdmissionCode());
                                break;
                            case 6:

                                // Without the call permission, the permission is requested, first
                                // after a rationale snackbar whose OK button asks for it when the
                                // system says one should be shown; with the permission, the number
                                // is dialled at once.
                                if (!Permissions.hasPermissions(getActivity(),
                                        Permissions.CALL_PERMISSIONS)) {
                                    if (Permissions.shouldShowRationale(getActivity(),
                                            Permissions.CALL_PERMISSIONS)) {
                                        Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                                Snackbar.LENGTH_INDEFINITE)
                                                .setAction(android.R.string.ok,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View view) {
                                                                // Request  call permission
                                                                requestCallPermission();
                                                            }
                                                        })
                                                .show();
                                    } else {
                                        requestCallPermission();
                                    }
                                }
                                else {
                                    AppUtils.makeCall(getActivity(), selectedStudent.getContactNo());
                                }
                                break;
                            case 7:

                                // Started directly, so intent stays null and the common start
                                // below is skipped.
                                startActivity(new Intent(getActivity(), OutpassActivity.class)
                                .putExtra("IxbeTro.intent.extra.STUDENT_ID", String.valueOf(item.getStudentId()))
                                .putExtra("IxbeTro.intent.extra.CALL_FROM", "Student"));


                                break;

                        }
                        break;
                    // Same permission path as the menu's call entry; the number comes from
                    // selectedStudent, set at the top of this handler.
                    case R.id.imgPhone:
                        // check permission
                        if (!Permissions.hasPermissions(getActivity(),
                                Permissions.CALL_PERMISSIONS)) {
                            if (Permissions.shouldShowRationale(getActivity(),
                                    Permissions.CALL_PERMISSIONS)) {
                                Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction(android.R.string.ok,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View view) {
                                                        // Request  call permission
                                                        requestCallPermission();
                                                    }
                                                })
                                        .show();
                            } else {
                                requestCallPermission();
                            }
                        }
                        else {

                            AppUtils.makeCall(getActivity(), selectedStudent.getContactNo());
                        }
                        break;
                    default:
                        // Request code 200 lets onActivityResult reload the list after the profile
                        // screen returns RESULT_OK.
                        startActivityForResult(new Intent(getActivity(), ProfileActivityNew.class)
                                .putExtra("IxbeTro.intent.extra.STUDENT_ID", item.getStudentId())
                                .putExtra("IxbeTro.intent.extra.CLASS_ID", classId)
                                .putExtra("IxbeTro.intent.extra.diary_item", item), 200);

                        break;
                }
                // Only cases that built an intent reach the start; the bundle is merged in as
                // extras first.
                if (intent != null) {
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // Created before loadStudents runs below, since that method shows it.
        progressDialog = new LoadingDialog(context, "Please wait...");

        // A list passed in the arguments replaces the network fetch entirely; the roll-number
        // sort then sorts it in memory and an edited profile does not reload it.
        if (getArguments().containsKey("IxbeTro.intent.extra.diary_item")) {
            // Cleared so onCreateOptionsMenu leaves out the info item and profile results do not
            // trigger a reload.
            menuEnabled = false;
            students = getArguments().getParcelableArrayList("IxbeTro.intent.extra.diary_item");

            // An empty argument list shows the empty view instead of rows.
            if (students.size() > 0) {
                adapter.addAll(students);
                adapter.notifyDataSetChanged();
            } else {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }

            // Rebuilds the options menu now that menuEnabled is false.
            getActivity().invalidateOptionsMenu();
        } else {
            loadStudents();
        }

        // Runs the same name filter as the text watcher when the keyboard's search key is pressed;
        // returning true only for that action leaves other editor actions to default handling.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                result = true;
                ArrayList<Student> list = new ArrayList<>();

                // With no students loaded the adapter is left as it is; otherwise no match clears
                // the rows and shows the empty view.
                if (students != null && students.size() > 0) {
                    for (int i = 0; i < students.size(); i++) {
                        // Case-insensitive substring match, so a query of "AN" matches any name
                        // containing "an" in any letter case.
                        if (students.get(i).getName().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                            list.add(students.get(i));
                        }
                    }
                    // update


                    adapter.clear();
                    if (list.size() > 0) {
                        adapter.addAll(list);
                        mTxtEmpty.setVisibility(View.GONE);
                    } else {
                        mTxtEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
            return result;
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing filters on every change. Clearing the box restores the full list, or the
                // empty view for an empty class. Before a load students is null, which the
                // adapter's addAll takes as no students.
                if (s.length() > 0) {
                    // Filtering always starts from the full students list, so deleting letters
                    // widens the result again.
                    ArrayList<Student> list = new ArrayList<>();

                    if (students != null && students.size() > 0) {
                        for (int i = 0; i < students.size(); i++) {
                            if (students.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                list.add(students.get(i));
                            }
                        }

                        adapter.clear();
                        if (list.size() > 0) {
                            adapter.addAll(list);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else {
                            mTxtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    adapter.clear();
                    adapter.addAll(students);
                    mTxtEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    /**
     * Without a network only a toast is shown and the progress dialog never opens; otherwise the
     * dialog stays up until one of the two callbacks dismisses it.
     */
    private void loadStudents() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();

        try {

            JsonObject jsonObject =new JsonObject();
            // The body carries the session's DbCon, the class id and the current sortBy, with the
            // auth token sent alongside it.
            jsonObject.addProperty("DbCon",SessionUtils.getDbCon(context));
            jsonObject.addProperty("ClassId",classId);
            jsonObject.addProperty("SortBy",sortBy);
            jsonObject.addProperty("SubjectId",-1);

            ApiClient.getInstance(context).getApiService()
                    .fetchStudents(AppUtils.getAuthToken(getActivity()),

                            jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (context == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        // The Status field is compared ignoring case; any other status shows the
                        // server's Message field as a toast and leaves the list unchanged.
                        String status = response.body().get("Status").getAsString();
                        if (status.equalsIgnoreCase("Success")) {
                            // A JSON null for Students leaves both the list and the adapter as
                            // they were.
                            if (!response.body().get("Students").isJsonNull()) {
                                JsonArray jsonArray = response.body().getAsJsonArray("Students");
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                // Each row is parsed leniently, with BooleanTypeAdapter handling
                                // primitive boolean fields.
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();

                                // The new list replaces the old one and is shown whole, whatever
                                // text is in the search box.
                                students = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Student student = gson.fromJson(jsonArray.get(i).getAsJsonObject(),Student.class);
                                        // Every fetched student is marked active, replacing
                                        // whatever the parsed value of that flag was.
                                        student.setActive(true);
                                        students.add(student);
                                    }

                                    adapter.clear();
                                    adapter.addAll(students);
                                    adapter.notifyDataSetChanged();
                                    mTxtEmpty.setVisibility(View.GONE);
                                } else {
                                    // An empty array clears the rows of an earlier load and shows
                                    // the empty view.
                                    adapter.clear();
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed HTTP response shows its status message as a toast.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Reached after every response branch, so the dialog closes whether the reply
                    // succeeded or not.
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(context);
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null) {
                        return;
                    }
                    // A network failure or unreadable reply only shows a toast and closes the
                    // dialog.
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(context);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are only printed.
            e.printStackTrace();
        }


    }

    /**
     * The fragment's own requestPermissions, so the result is delivered to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        // Request the call permission.
        requestPermissions(Permissions.CALL_PERMISSIONS, REQUEST_CALL_PERMISSION);
    }
    /**
     * On a grant, the call to selectedStudent is placed from the snackbar's onShown, so it starts
     * once the snackbar appears; a denial shows only a long snackbar, and other request codes go
     * to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        if (requestCode == REQUEST_CALL_PERMISSION) {
            if (Permissions.verifyPermissions(grantResults
            )) {
                Snackbar.make(mTxtEmpty, "Permission granted.",
                        Snackbar.LENGTH_SHORT).addCallback(
                        new Snackbar.Callback() {
                            @Override
                            public void onShown(Snackbar transientBottomBar) {
                                super.onShown(transientBottomBar);
                                callStudent(selectedStudent);
                            }
                        }
                ).show();
            } else {
                Snackbar.make(mTxtEmpty, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG).addCallback(
                        new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);

                            }
                        }
                ).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the server only after the profile request, only on RESULT_OK, and only when
        // the list was fetched rather than passed in.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && menuEnabled) {
            loadStudents();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, the API client and settings reads.
        this.context = context;
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The info item gets id 1, which onOptionsItemSelected matches; it is added only for user
        // type 1 and only for a fetched list.
        if (SessionUtils.getUserType(context) == 1 && menuEnabled) {
            menu.add(0, 1, 1, "").setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens an OptionsDialog with two entries, Attendance and Notice; the result of the
        // superclass call is returned either way.
        if (id == 1) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ArrayList<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(R.drawable.attendance, "Attendance", "#FA8072"));
            options.add(new MenuOption(R.drawable.notice, "Notice", "#97afc3"));
            new OptionsDialog(context, options).show(fragmentManager, "");


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the progress dialog with the view so it cannot outlive it while a request is
        // pending.
        if (progressDialog != null) {
            progressDialog.dismissDialog(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach. Network callbacks that arrive later find it null and
        // return.
        context = null;
    }

    /**
     * Bound to the sort button by the view binding, which passes clicks through a debouncing
     * listener.
     */
    @OnClick({R.id.fab})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                showSortDialog();
                break;
        }
    }

    /**
     * "Name" sorts the loaded list in memory, case-insensitively. "RollNo" asks the server again,
     * with sortBy set before the load so the request carries it, or sorts a given list in memory.
     */
    private void showSortDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SortStudentDialog sortStudentDialog = new SortStudentDialog(sortMode, new SortStudentDialog.OnSortListener() {
            @Override
            public void onSort(String sort) {
                switch (sort) {
                    case "Name":
                        sortBy = sort;
                        sortMode = SORT_MODE_NAME;
                        // The name sort skips when no list is loaded; after sorting, the full list
                        // replaces whatever the search had filtered.
                        if (students != null) {
                            Collections.sort(students, new Comparator<Student>() {
                                @Override
                                public int compare(Student studentInfo, Student t1) {
                                    // Compares lower-cased names, so "b" and "B" sort the same and
                                    // come after "a".
                                    return studentInfo.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
                                }
                            });
                            adapter.clear();
                            adapter.addAll(students);
                        }
                        break;
                    case "RollNo":
                        sortMode = SORT_MODE_ROLLNO;
                        sortBy = sort;
                        // A fetched list is reloaded so the server applies SortBy; a passed-in
                        // list is sorted here instead.
                        if (menuEnabled) {
                            loadStudents();
                        } else {
                            // Ascending by roll number, so rolls 3, 1, 2 come out as 1, 2, 3.
                            Collections.sort(students, (a, b) -> Integer.compare(a.getRollNo(), b.getRollNo()));
                            adapter.clear();
                            adapter.addAll(students);
                        }
                        break;
                }

            }
        });
        sortStudentDialog.show(fragmentManager, "");

    }

    /**
     * Builds the number from the contact string by removing colons, trimming, and keeping only the
     * part before the first comma, so "12:34,56" dials "1234"; ACTION_CALL dials straight away,
     * which needs the call permission that this class requests first.
     */
    public void callStudent(Student student) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        String contactNo = student.getContactNo().replace(":", "").trim();
        if (contactNo.contains(",")) {
            contactNo = contactNo.split(",")[0];
        }

        callIntent.setData(Uri.parse("tel:" + contactNo));
        startActivity(callIntent);
    }
}
