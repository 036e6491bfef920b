/*
 * Shows one student's earlier homework items or notices as a paged list. The "extra_activity_from"
 * argument picks which: "Homework" gives works, and any other value gives notices. onCreateView
 * reads the arguments, styles the empty-state view, lets setupRecyclerView build both adapters and
 * attach the matching one, then fires the first request. Later pages come from the scroll
 * listener. loadWorks and loadNotices send the same parameters to different endpoints. Both page
 * by sending lastChunkId as ChunkStart, and both share the canLoadMore flag with the listener so
 * that no new page is asked for while one is pending or after the list has run out.
 */
package com.ixbetro.Fragment;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.PreviousNoticeAdapter;
import com.ixbetro.adapter.PreviousWorkAdapterNew;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.HomeworkItem;
import com.ixbetro.model.NoticeDetails;
import com.ixbetro.model.MenuOption;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.ui.widget.OptionsDialog;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.EndlessScrollListener;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import core.network.NetworkUtils;
import core.ui.base.BaseFragment;

/**
 * Hosts one of two lists, works or notices. It keeps paging state in fields that the scroll
 * listener and both network callbacks read and write on the main thread.
 */
public class HomeworkNoticeFragment extends BaseFragment {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    private Context context;
    private LoadingDialog loadingDialog;
    private PreviousWorkAdapterNew workAdapter;
    /**
     * Paging cursor sent as ChunkStart. -1 asks for the first page, and each non-empty page
     * replaces it with the work id of its last item. While it is still -1, no rows have arrived,
     * and the handlers use that to decide whether to show the no-record layout and whether a short
     * first page ends paging.
     */
    private int lastChunkId = -1;
    /**
     * Gate for the scroll listener: cleared before each page request and set again by the
     * response loop, or when the request cannot be made, fails or is refused.
     */
    private boolean canLoadMore = true;
    /**
     * sourceType selects works or notices. callFrom is sent as EffectiveText and also decides
     * whether EffectiveDate is today or tomorrow. noticeDate and selectedDate hold the last notice
     * dates prepared for the detail screen.
     */
    private String sourceType, callFrom, noticeDate, selectedDate;
    /**
     * Holds the fragment arguments in onCreateView. It is then replaced by a fresh Bundle on every
     * item click, so it must not be read for the original arguments afterwards.
     */
    private Bundle arguments;
    private int studentId;
    private PreviousNoticeAdapter noticeAdapter;

    /**
     * setHasOptionsMenu(true) is what makes the host call onCreateOptionsMenu and
     * onOptionsItemSelected on this fragment.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds the choices for the info icon's dialog on each tap. The dialog is shown through the
     * host's support fragment manager, so the host must be an AppCompatActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<MenuOption> menuOptions = new ArrayList<>();
            // Only the homework list offers the three work-type choices. Notices start straight at
            // the calendar entry.
            if (sourceType.equalsIgnoreCase("Homework")) {
                menuOptions.add(new MenuOption(R.drawable.ic_homework, "Homework", ""));
                menuOptions.add(new MenuOption(R.drawable.ic_test, "Test", ""));
                menuOptions.add(new MenuOption(R.drawable.ic_assignment, "Assignment", ""));
            }

            menuOptions.add(new MenuOption(R.drawable.add_event, "Save to Calender", ""));
            // For every user type except 2, the list ends with three approval-status choices, so
            // type 2 sees at most four entries.
            if (SessionUtils.getUserType(context) != 2) {
                menuOptions.add(new MenuOption(R.drawable.ic_waiting, "Pending for approval", ""));
                menuOptions.add(new MenuOption(R.drawable.ic_approved, "Approved", ""));
                menuOptions.add(new MenuOption(R.drawable.ic_not_approved, "Not Approved", ""));
            }
            new OptionsDialog(context, menuOptions).show(fragmentManager, "");
        }
        // Item 1 is not consumed here. The superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the one onOptionsItemSelected checks to open the options dialog.
        menu.add(0, 1, 1, "").setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the callbacks below drop a response arriving after detach.
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a still-showing loading dialog, so it does not stay attached to a window whose
        // view is gone.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(view);

        // studentId falls back to 0 when its key is absent, because getInt returns 0 for a missing
        // key. sourceType and callFrom stay null in that case, and later code calls methods on
        // both.
        arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_activity_from")) {
                sourceType = arguments.getString("extra_activity_from");
            }
            if (arguments.containsKey("IxbeTro.intent.extra.CALL_FROM")) {
                callFrom = arguments.getString("IxbeTro.intent.extra.CALL_FROM");
            }
            studentId = arguments.getInt("IxbeTro.intent.extra.STUDENT_ID");
        }

        if (sourceType.equalsIgnoreCase("Homework")) {
            // A new mutated copy of the drawable is needed so that the colour filter tints only
            // this image and not other users of the shared drawable state.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.homework).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Notice not found.");
        }
        // A single dialog is created per view and reused for the first load and every later page.
        loadingDialog = new LoadingDialog(context, "Please wait...");
        setupRecyclerView();

        // The first page is requested here without clearing canLoadMore. Offline, a toast is
        // shown, nothing is requested, and the list stays blank.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            if (sourceType.equalsIgnoreCase("Homework"))
                loadWorks();
            else
                loadNotices();
        } else {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Returns true for 18 characters or fewer. For example, a 10-character "MM/dd/yyyy" value
     * counts as short, so its caller reformats it. A 19-character value counts as long and is
     * passed on unchanged.
     */
    private boolean isShortText(String long_text) {
        if (long_text.length() > 18) {
            return false;
        }
        return true;
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // On a work tap, copies the item's fields into a new Bundle and opens ViewDetailsActivity
        // with them.
        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnWorkClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem work, int position) {
                arguments = new Bundle();
                arguments.putString("IxbeTro.intent.extra.TYPE", work.getType());
                // Tests keep their time of day in the shown date, and other types show only the
                // date. The source value is expected as "MM/dd/yyyy HH:mm:ss". If conversion
                // throws, the stack trace is printed and the DATE extra is simply left out.
                try {
                    if (work.getType().equalsIgnoreCase("Test"))
                        arguments.putString("IxbeTro.intent.extra.DATE", (DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma")));
                    else
                        arguments.putString("IxbeTro.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same conversion for the selected date, in its own try, so a bad DATE does not
                // also drop SELECTED_DATE.
                try {
                    if (work.getType().equalsIgnoreCase("Test")) {
                        arguments.putString("IxbeTro.intent.extra.SELECTED_DATE", (DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma")));
                    } else {
                        arguments.putString("IxbeTro.intent.extra.SELECTED_DATE", (DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arguments.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                arguments.putString("IxbeTro.intent.extra.DESCRIPTION", work.getDescription());
                arguments.putString("IxbeTro.intent.extra.SUBJECT", work.getSubject());
                arguments.putString("IxbeTro.intent.extra.TEACHER", work.getTeacher());
                arguments.putString("IxbeTro.intent.extra.CLASS_NAME", work.getClassName());
                arguments.putInt("IxbeTro.intent.extra.WORK_ID", work.getWorkId());
                arguments.putBoolean("IxbeTro.intent.extra.is_work_submitted", work.isWorkSubmitted());
                arguments.putInt("IxbeTro.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                // The detail screen receives this fragment's sourceType as its caller.
                arguments.putString("IxbeTro.intent.extra.CALL_FROM", sourceType);
                arguments.putBoolean("IxbeTro.intent.extra.enable_comment", work.isCommentEnabled());
                arguments.putBoolean("IxbeTro.intent.extra.is_solution", work.isSolution());
                arguments.putString(AppUtils.EXTRA_CLASS_ID, work.getClassId());
                arguments.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                arguments.putParcelableArrayList("IxbeTro.intent.extra.IMAGES", work.getImages());
                arguments.putString("IxbeTro.intent.extra.TEACHER_ID", "");
                arguments.putBoolean("IxbeTro.intent.extra.is_admin", false);

                // Link and solution file are added only when non-empty, so the detail screen sees
                // an absent key instead of an empty string.
                if (!TextUtils.isEmpty(work.getLink()))
                    arguments.putString(AppUtils.EXTRA_STUDY_LINK, work.getLink());
                if (!TextUtils.isEmpty(work.getSolutionFile()))
                    arguments.putString(AppUtils.EXTRA_SOLUTION_FILE, work.getSolutionFile());
                startActivity(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(arguments));
            }

        });

        // On a notice tap, builds the extras for the same detail activity. It uses type "NOTICE"
        // and passes notice-only data such as attachments and recipients.
        noticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(View view, NoticeDetails noticeDetails, int position) {
                arguments = new Bundle();
                arguments.putString("IxbeTro.intent.extra.TYPE", "NOTICE");
                arguments.putString(AppUtils.EXTRA_TITLE, noticeDetails.getTitle());
                // A date longer than 18 characters is passed on as given.
                if (!TextUtils.isEmpty(noticeDetails.getDate())) {
                    noticeDate = noticeDetails.getDate();
                    // Runs of spaces are collapsed before the length test. The parse uses the raw
                    // value with double quotes removed, read as "MM/dd/yyyy" and rewritten as "MMM
                    // dd, yyyy".
                    if (isShortText(noticeDetails.getDate().replaceAll(" +", " "))) {
                        noticeDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", noticeDetails.getDate().replace("\"", "")));
                    }
                    arguments.putString("IxbeTro.intent.extra.DATE", noticeDate);
                }

                // Unlike DATE, the selected date has no emptiness check and is always put into the
                // extras.
                selectedDate = noticeDetails.getSelectedDate();
                if (isShortText(noticeDetails.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", noticeDetails.getSelectedDate().replace("\"", "")));
                }
                arguments.putString("IxbeTro.intent.extra.SELECTED_DATE", selectedDate);
                arguments.putString("IxbeTro.intent.extra.DESCRIPTION", noticeDetails.getDescription());
                // Notices identify their caller by PreviousNoticeFragment's simple class name, not
                // by sourceType.
                arguments.putString("IxbeTro.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                arguments.putParcelableArrayList("IxbeTro.intent.extra.IMAGES", noticeDetails.getImages());
                arguments.putString("extra_entity_for", noticeDetails.getEntityFor());

                arguments.putBoolean("IxbeTro.intent.extra.enable_comment", noticeDetails.isCommentEnabled());
                arguments.putBoolean("IxbeTro.intent.extra.is_solution", false);
                arguments.putBoolean("IxbeTro.intent.extra.is_admin", false);
                arguments.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, noticeDetails.getAttachments());
                arguments.putString("extra_entity_for", noticeDetails.getEntityFor());
                arguments.putParcelableArrayList(AppUtils.EXTRA_RECIPIENTS, noticeDetails.getRecipients());
                arguments.putString("IxbeTro.intent.extra.TEACHER_ID", "");
                arguments.putInt("IxbeTro.intent.extra.WORK_ID", noticeDetails.getWorkId());

                // Only user type 3 gets APPROVAL_STATUS for notices, sent as a boolean true where
                // works send the item's int status.
                if (SessionUtils.getUserType(context) == 3)
                    arguments.putBoolean("IxbeTro.intent.extra.APPROVAL_STATUS", true);

                startActivity(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(arguments));
            }
        });
        // Both adapters are built, but only the one matching sourceType is attached. The other one
        // is never shown.
        final LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        if (sourceType.equalsIgnoreCase("Homework"))
            mRecyclerView.setAdapter(workAdapter);
        else
            mRecyclerView.setAdapter(noticeAdapter);
        // The page and totalItems arguments are ignored. The next page is defined solely by
        // lastChunkId.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItems) {
                // Clearing the flag first means further scroll callbacks do nothing until a
                // response handler or failure sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (sourceType.equalsIgnoreCase("Homework"))
                            loadWorks();
                        else
                            loadNotices();
                    } else {
                        // Restores the flag when offline, so a later scroll can retry the same
                        // page.
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Requests one page of notices starting after lastChunkId. The callback appends it to the
     * notice adapter and updates lastChunkId and canLoadMore. callFrom must already be set.
     */
    public void loadNotices() {
        JsonObject params = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        // For any EffectiveText other than "ALL", EffectiveDate is moved one day ahead of the
        // current date. It is formatted as "MMM dd, yyyy".
        if (!callFrom.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        String todayDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        // ChunkSize is sent as the string "20" here, while loadWorks sends the number 20.
        params.addProperty("ChunkSize", "20");
        params.addProperty("ChunkStart", lastChunkId);
        params.addProperty("DbCon", SessionUtils.getDbCon(context));
        params.addProperty("EffectiveDate", todayDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", SessionUtils.getEntity(context));
        params.addProperty("EntityId", SessionUtils.getEntityId(context));
        // The auth token is read from getActivity() at call time, while the client comes from the
        // attached context.
        ApiClient.getInstance(context).getApiService().getNotices(AppUtils.getAuthToken(getActivity()), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    // A successful HTTP reply can still report a non-"Success" Status. That case
                    // shows the server's Message and reopens paging.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null "Notices" leaves the list and canLoadMore untouched. Only
                        // the dialog is dismissed.
                        if (!response.body().get("Notices").isJsonNull()) {
                            JsonArray works = response.body().getAsJsonArray("Notices");
                            // Lenient parsing, with BooleanTypeAdapter handling every boolean
                            // field of NoticeDetails.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();
                            ArrayList<NoticeDetails> items = new ArrayList<>();
                            if (works.size() > 0) {
                                for (int i = 0; i < works.size(); i++) {
                                    NoticeDetails work = gson.fromJson(works.get(i).getAsJsonObject(), NoticeDetails.class);
                                    items.add(work);
                                    // Re-evaluated per item, so only the last item's result
                                    // counts. On the first page, 7 rows end with false, which
                                    // stops paging. 12 rows end with true, because the check
                                    // passes from the tenth row on. Any later non-empty page ends
                                    // with true.
                                    if ((lastChunkId == -1 && items.size() < 10)) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }
                                    // The cursor moves only after the loop, so the first-page test
                                    // above sees -1 for the whole page.
                                    if (i == works.size() - 1)
                                        lastChunkId = work.getWorkId();
                                }
                                // The whole page is handed to the adapter at once, followed by a
                                // full refresh.
                                noticeAdapter.addNotices(items);
                                noticeAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging. The no-record layout replaces the
                                // list only if nothing was ever loaded.
                                canLoadMore = false;
                                if (lastChunkId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Reached on every non-failure path, including non-success statuses and error
                // codes, so the dialog shown before the request is dismissed after each reply.
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null)
                    return;
                // A failed call reopens paging, so the next scroll retries from the same
                // lastChunkId.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Works counterpart of loadNotices. It sends the same parameters with a numeric ChunkSize to
     * getWorks, reads "Works" as HomeworkItem rows, and feeds workAdapter.
     */
    public void loadWorks() {
        JsonObject params = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        // Same date rule: tomorrow unless callFrom is "ALL".
        if (!callFrom.equalsIgnoreCase("ALL"))
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        String todayDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastChunkId);
        params.addProperty("DbCon", SessionUtils.getDbCon(context));
        params.addProperty("EffectiveDate", todayDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", SessionUtils.getEntity(context));
        params.addProperty("EntityId", SessionUtils.getEntityId(context));
        ApiClient.getInstance(context).getApiService().getWorks(AppUtils.getAuthToken(getActivity()), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null "Works" changes neither the list nor canLoadMore.
                        if (!response.body().get("Works").isJsonNull()) {
                            JsonArray works = response.body().getAsJsonArray("Works");
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();
                            ArrayList<HomeworkItem> items = new ArrayList<>();
                            if (works.size() > 0) {
                                for (int i = 0; i < works.size(); i++) {
                                    HomeworkItem work = gson.fromJson(works.get(i).getAsJsonObject(), HomeworkItem.class);
                                    items.add(work);
                                    // Same per-item rule as for notices: a first page under 10
                                    // rows stops paging, while 10 or more rows, or any later
                                    // non-empty page, leaves it open.
                                    if ((lastChunkId == -1 && items.size() < 10)) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }
                                    // lastChunkId takes the last row's work id only after every
                                    // row has been checked.
                                    if (i == works.size() - 1)
                                        lastChunkId = work.getWorkId();
                                }
                                workAdapter.addItems(items);
                                workAdapter.notifyDataSetChanged();
                            } else {
                                // No rows: paging stops. The empty-state view appears only when
                                // this was the first page.
                                canLoadMore = false;
                                if (lastChunkId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error shows the response message and reopens paging.
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null)
                    return;
                // On failure, paging reopens and a generic not-responding toast is shown.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(context);
            }
        });
    }
}
