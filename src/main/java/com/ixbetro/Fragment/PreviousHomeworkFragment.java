/*
 * Shows a list of previous works in a RecyclerView, fetched from the server as JSON and parsed
 * into HomeworkItem objects. The fragment arguments choose one of three modes: one student's works
 * in a single request, a JSON array passed in and shown directly, or a teacher class's works
 * loaded in chunks of 20 as the user scrolls. Both network paths and the JSON path feed showWorks,
 * which fills the adapter and moves the lastWorkId cursor. Tapping a work opens the details screen
 * with request code 101, and an OK result resets the cursor and reloads. Each server callback
 * first checks the context field, which is set on attach and cleared on detach.
 */
package com.ixbetro.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.PreviousWorkAdapterNew;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.MenuOption;
import com.ixbetro.model.HomeworkItem;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.ui.widget.OptionsDialog;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.EndlessScrollListener;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import core.network.NetworkUtils;

public class PreviousHomeworkFragment extends Fragment {
    public static String TAG = "PreviousHomeworkFragment";
    RecyclerView recyclerView;
    TextView emptyText;
    RelativeLayout noRecordLayout;
    ImageView noRecordImage;
    /**
     * studentId stays 0 unless the admin student list opened this screen, and onActivityResult
     * uses studentId > 0 to pick which loader to rerun.
     */
    private int studentId, teacherClassId;
    private Context context;
    private String className, teacherId;
    private LoadingDialog progressDialog;
    private JsonArray works;
    private PreviousWorkAdapterNew adapter;
    /**
     * hasMore starts false and gates the scroll listener; shouldFetch is false in the two
     * single-request modes, which turns off both the default load and paging.
     */
    private boolean hasMore,shouldFetch=true,isAdmin;
    /**
     * Paging cursor sent as ChunkStart; -1 means the next page is the first one and will replace
     * the list.
     */
    private int lastWorkId=-1;

    /**
     * Asks for one student's works dated the day after the current date, with effective text
     * PENDING. A Success reply is read from DayReport.Works, kept in works and shown. Because
     * lastWorkId is not changed here, the list is replaced only when the cursor is already -1.
     */
    private void loadStudentWorks() {
        JsonObject json_body = new JsonObject();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the last day of a month becomes the
        // first of the next.
        c.add(Calendar.DAY_OF_YEAR, 1);
        String date = DateUtils.formatDate("MMM dd, yyyy", c.getTimeInMillis());
        json_body.addProperty("DbCon", SessionUtils.getDbCon(getActivity()));
        json_body.addProperty("EffectiveDate", date);
        json_body.addProperty("EffectiveText", "PENDING");
        json_body.addProperty("StudentId", studentId);
        ApiClient.getInstance(getActivity()).getApiService().getStudentWorks(AppUtils.getAuthToken(getActivity()), json_body).enqueue(new Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null context means the fragment has detached; getString and the toasts below
                // need an attached fragment, so the reply is dropped.
                if (context == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {

                    // An OK status is treated as nothing to show. The dialog is dismissed here
                    // because the return skips the shared dismissal at the end.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(getActivity());
                        }
                        return;

                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                        JsonObject report = response.body().getAsJsonObject("DayReport");
                        works = report.getAsJsonArray("Works");
                        showWorks(works);

                    } else {
                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }
        });
    }

    /**
     * Requests up to 20 works of the teacher class that follow lastWorkId; the first call sends
     * -1. After a refused reply or a network failure, hasMore is set back to shouldFetch, so in
     * paged mode a later scroll can retry the same chunk.
     */
    private void loadPreviousWorks() {
        JsonObject json_body = new JsonObject();
        json_body.addProperty("DbCon", SessionUtils.getDbCon(getActivity()));
        json_body.addProperty("TeacherClassId", teacherClassId);
        json_body.addProperty("ChunkSize", 20);
        json_body.addProperty("ChunkStart", lastWorkId);

        Call<JsonObject> call = ApiClient.getInstance(context)
                .getApiService()
                .getPreviousWorks(AppUtils.getAuthToken(getActivity()),
                        json_body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null PrevWorks leaves hasMore false, as onLoadMore cleared it, so
                        // paging stops without changing the list.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray prevWorks = response.body().getAsJsonArray("PrevWorks");
                            showWorks(prevWorks);
                        }
                    } else {
                        hasMore = shouldFetch;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMore = shouldFetch;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) {
                    return;
                }
                hasMore = shouldFetch;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }
        });
    }

    /**
     * Adds a parsed page to the adapter and advances the paging cursor. An empty first page shows
     * the no-record layout instead of the list.
     */
    private void showWorks(JsonArray prevWorks) {
        // The lenient Gson, with BooleanTypeAdapter registered for primitive boolean fields, is
        // built again on every call.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson fjson = gsonBuilder.create();

        ArrayList<HomeworkItem> prevWorkList = new ArrayList<>();
        if (prevWorks.size() > 0) {
            // -1 marks the first chunk, so the old list is replaced
            if(lastWorkId==-1){
                adapter.clearItems();
            }
            for (int i = 0; i < prevWorks.size(); i++) {
                // Each array element must be a JSON object; getAsJsonObject throws
                // IllegalStateException for anything else.
                HomeworkItem prevWork = fjson.fromJson(prevWorks.get(i).getAsJsonObject(), HomeworkItem.class);
                prevWork.setPrevious(true);
                prevWorkList.add(prevWork);
                // The cursor ends on the id of the page's last element, whatever order the server
                // sent. For example, a page of 20 whose last item has id 57 makes the next request
                // use ChunkStart 57.
                lastWorkId=prevWork.getWorkId();
            }
            adapter.addItems(prevWorkList);
            // The whole list is redrawn because items may have been cleared and appended in one
            // pass.
            adapter.notifyDataSetChanged();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A full chunk means more works may follow, in the mode that loads by pages
            if (shouldFetch && prevWorks.size() >= 20) {
                hasMore = true;
            }
        } else if (lastWorkId == -1) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // User type 1 also gets a plus item with id 2, which opens the new-work screen. Every user
        // gets the info item with id 1.
        if (SessionUtils.getUserType(getActivity()) == 1) {
            menu.add(0, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);
        // newDrawable().mutate() gives this view its own drawable state, so the tint does not
        // spread to other places that share the homework drawable.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(
                Color.parseColor("#97afc3"),
                PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(drawable);
        emptyText.setText("Work not found.");

        // Each click copies the work's fields into extras for ViewDetailsActivity.
        adapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnWorkClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem prevWork, int position) {

                Bundle bundle = new Bundle();
                bundle.putString("IxbeTro.intent.extra.TYPE", prevWork.getType());
                // Tests keep their time, as in "MMM dd yyyy hh:mma", and other types show only the
                // date. If conversion throws, the key is left out of the bundle and the rest is
                // still sent.
                try {
                    bundle.putString("IxbeTro.intent.extra.DATE", (prevWork.getType().equalsIgnoreCase("Test")) ?
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", prevWork.getDate(), "MMM dd yyyy hh:mma") :
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", prevWork.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", (prevWork.getType().equalsIgnoreCase("Test")) ?
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", prevWork.getSelectedDate(), "MMM dd yyyy hh:mma") :
                            DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", prevWork.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putString(AppUtils.EXTRA_TITLE, prevWork.getTitle());
                bundle.putString("IxbeTro.intent.extra.DESCRIPTION", prevWork.getDescription());
                bundle.putString("IxbeTro.intent.extra.SUBJECT", prevWork.getSubject());
                bundle.putString("IxbeTro.intent.extra.TEACHER", prevWork.getTeacher());
                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", prevWork.getClassName());
                bundle.putInt("IxbeTro.intent.extra.WORK_ID", prevWork.getWorkId());
                bundle.putInt("IxbeTro.intent.extra.APPROVAL_STATUS", prevWork.getApprovalStatus());
                bundle.putString("IxbeTro.intent.extra.CALL_FROM", PreviousHomeworkFragment.class.getSimpleName());
                bundle.putParcelableArrayList("IxbeTro.intent.extra.IMAGES", prevWork.getImages());
                bundle.putBoolean("IxbeTro.intent.extra.enable_comment", prevWork.isCommentEnabled());
                bundle.putBoolean("IxbeTro.intent.extra.is_solution", prevWork.isSolution());
                bundle.putString(AppUtils.EXTRA_VIDEO_ID, prevWork.getVideoId());
                bundle.putString(AppUtils.EXTRA_TITLE, prevWork.getTitle());
                bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                bundle.putBoolean("IxbeTro.intent.extra.is_admin", isAdmin);
                bundle.putBoolean("IxbeTro.intent.extra.is_delete", true);

                // The solution file and entity type are added only when they are non-empty
                // strings.
                if (!TextUtils.isEmpty(prevWork.getSolutionFile())) {
                    bundle.putString(AppUtils.EXTRA_SOLUTION_FILE, prevWork.getSolutionFile());
                }
                if (!TextUtils.isEmpty(prevWork.getEntityType())) {
                    bundle.putString(AppUtils.KEY_ENTITY_TYPE, prevWork.getEntityType());
                }
                // Request code 101 is matched in onActivityResult, which reloads the list when the
                // details screen returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class).putExtras(bundle), 101);
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The scroll listener uses the same LinearLayoutManager as the list to decide when the end
        // is near.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // hasMore is cleared before the request so repeated scroll callbacks cannot start
                // the same page twice. showWorks sets it again only after a full page arrives, and
                // a failed or refused page lets a later scroll ask again.
                if (hasMore) {
                    hasMore = false;
                    loadPreviousWorks();
                }
            }
        });

        // The dialog must exist before any load below, because each load path shows it and its
        // callbacks dismiss it.
        progressDialog = new LoadingDialog(getActivity(), "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Opened from the admin student list, this screen shows that student's works only.
            if (bundle.containsKey("extra_activity_from")) {

                // Any other value of extra_activity_from leaves shouldFetch true, so the paged
                // load below runs.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    studentId = bundle.getInt("IxbeTro.intent.extra.STUDENT_ID");
                    // Setting shouldFetch false here skips the paged load at the end and keeps
                    // hasMore from being set again.
                    shouldFetch = false;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        progressDialog.show();
                        loadStudentWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if(bundle.containsKey("IxbeTro.intent.extra.JSON")){
                // Passed-in JSON must be an array; with lastWorkId still -1, showWorks replaces
                // the list and no request is made.
                shouldFetch=false;
                JsonParser jsonParser=new JsonParser();
                JsonElement obj= jsonParser.parse(bundle.getString("IxbeTro.intent.extra.JSON"));
                JsonArray array=obj.getAsJsonArray();
                showWorks(array);
            }
            // These values are read in every mode. The menu, the detail extras and a reload from
            // onActivityResult use them.
            teacherClassId = bundle.getInt("IxbeTro.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("IxbeTro.intent.extra.TEACHER_ID");
            className = bundle.getString("IxbeTro.intent.extra.CLASS_NAME");
            if (bundle.containsKey("IxbeTro.intent.extra.is_admin")) {
                isAdmin = bundle.getBoolean("IxbeTro.intent.extra.is_admin");
            }
        }
        // Runs when there are no arguments, or when the arguments hold neither mode key.
        if (shouldFetch) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is kept for the page callbacks and is cleared on detach; a callback that
        // finds it null returns.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * onDestroyView runs before onDetach, so context is still set when the dialog is dismissed
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismissDialog(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Resetting the cursor makes the reply replace the list through clearItems in
            // showWorks. Modes without a student id reload through loadPreviousWorks with the
            // teacherClassId from the arguments.
            lastWorkId=-1;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                if (studentId > 0) loadStudentWorks(); else loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Bundle b = new Bundle();
        // Item 1 opens OptionsDialog with four entries, or seven for any user type other than 2.
        // Item 1 then falls through to the superclass call, while item 2 returns true.
        switch (menuItem.getItemId()) {
            case 1:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ArrayList<MenuOption> contents_info = new ArrayList<>();
                contents_info.add(new MenuOption(R.drawable.ic_homework, "Homework", ""));
                contents_info.add(new MenuOption(R.drawable.ic_test_color, "Test", ""));
                contents_info.add(new MenuOption(R.drawable.ic_assignment, "Assignment", ""));
                contents_info.add(new MenuOption(R.drawable.add_event, "Save to Calender", ""));
                if (SessionUtils.getUserType(getActivity()) != 2) {
                    contents_info.add(new MenuOption(R.drawable.ic_waiting, "Pending for approval", ""));
                    contents_info.add(new MenuOption(R.drawable.ic_approved, "Approved", ""));
                    contents_info.add(new MenuOption(R.drawable.ic_not_approved, "Not Approved", ""));
                }
                OptionsDialog optionsDialog = new OptionsDialog(getActivity(), contents_info);
                optionsDialog.show(fragmentManager, "");
                break;
            case 2:
                // Opens FragmentHolderActivity with the NewHomeworkFragment tag and the current
                // class, using request code 101, so a RESULT_OK return reloads this list.
                b.putBoolean("IxbeTro.intent.extra.DATE", true);
                b.putString("IxbeTro.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                b.putString("IxbeTro.intent.extra.CLASS_NAME", className);
                b.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class).putExtras(b), 101);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
