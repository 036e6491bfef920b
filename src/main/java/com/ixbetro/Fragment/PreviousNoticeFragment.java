/*
 * Shows a paged list of notices and opens either a notice's details or the new-notice screen from
 * it. Each page comes from one of three requests: parent notices when a parent id is given,
 * teacher notices for user type 1 with no user-teacher id, and user notices otherwise. The fields
 * chunkStart and hasMoreItems hold the shared paging state. A chunkStart of -1 asks for the first
 * page, each non-empty page moves it to its last work id, and the scroll listener loads only while
 * hasMoreItems is set. Results from the screens it opens can clear the adapter and reload from the
 * first page.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.PreviousNoticeAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.MenuOption;
import com.ixbetro.model.NoticeDetails;
import com.ixbetro.ui.FragmentHolderActivity;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import core.network.NetworkUtils;
import core.ui.base.BaseFragment;

/**
 * Arguments are read in onCreateView only after setupRecyclerView has run. The adapter therefore
 * exists before the first load's callback, and the scroll listener reads the parsed ids only when
 * it fires.
 */
public class PreviousNoticeFragment extends BaseFragment {
    /**
     * Image inside the no-record layout; setupRecyclerView gives it a tinted copy of the notice
     * drawable as its background.
     */
    @BindView(R.id.image_no_record)

    ImageView mImgHW;
    /**
     * Made visible, with the list hidden, only when the first page comes back empty.
     */
    @BindView(R.id.relative_no_record)

    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerPreviousWork)

    RecyclerView mRecyclerView;
    /**
     * Created in setupRecyclerView; every load callback appends its page to it and then calls
     * notifyDataSetChanged.
     */
    private PreviousNoticeAdapter adapter;
    /**
     * Created in onCreateView after setupRecyclerView. The parent loader shows it itself, but
     * callers show it before user and teacher loads. Each callback dismisses it unless the
     * fragment has been detached.
     */
    private LoadingDialog progressDialog;
    /**
     * Read from the arguments, defaulting to 0 when the key is missing, and passed on to the
     * new-notice screen.
     */
    private int classId;
    private Context context;
    /**
     * Read from the arguments, defaulting to 0. It is sent as TeacherClassId in the user request
     * and passed to the new-notice screen.
     */
    private int teacherClassId;
    /**
     * When non-empty, every load path, including the first load, scrolling and both result codes,
     * uses the parent request instead of the user or teacher one.
     */
    private String parentId;
    private String teacherId;
    /**
     * Together with isFromActivity it decides whether the add item appears in the menu; it is also
     * sent to the details screen.
     */
    private boolean isAdmin;
    /**
     * Gates the user and teacher loads in onCreateView, onLoadMore and result code 101; parent
     * loads do not check it.
     */
    private boolean isUserLoadAllowed = true;
    /**
     * Paging cursor sent as ChunkStart. A value of -1 asks for the first page, and after a
     * non-empty page it holds that page's last work id. Reloads set it back to -1 before clearing
     * the adapter.
     */
    private int chunkStart = -1;
    /**
     * Read by onLoadMore, which clears it before each request. Every response, failure or refusal
     * then sets it again, which decides whether the next scroll loads.
     */
    private boolean hasMoreItems = true;
    private String className;
    private boolean isFromActivity = false;
    /**
     * For user type 1, a null value selects the teacher request. Any other value must be a decimal
     * integer, because Integer.parseInt turns it into the user id for the user request.
     */
    private String userTeacherId;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;

    /**
     * Written only by the item click handler, which puts the reformatted created date into the
     * details bundle.
     */
    private String date;
    /**
     * Written only by the item click handler; holds either the reformatted selected date or the
     * collapsed string as given.
     */
    private String selectedDate;

    /**
     * Returns true for strings of at most 18 characters. The click handler reformats a date only
     * in that case: a 10-character MM/dd/yyyy value passes, but a longer value with a time part
     * does not. The argument must not be null.
     */
    private boolean isShortEnough(String createdDt)
    {
        boolean lessLength = false;
        if(createdDt.length()<=18)
        {
            lessLength = true;
        }
        return lessLength;
    }

    /**
     * Unlike the user and teacher loaders, this one checks the network and shows the dialog
     * itself. It never clears the adapter, so callers that reload set chunkStart to -1 and clear
     * the adapter first.
     */
    private void loadNoticesForParent(String parentId) {
        // Without a connection no request is sent and the progress dialog is never shown, so
        // nothing needs dismissing; paging may try again.
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            // Asks for a chunk of 20 starting after the chunkStart cursor; the connection, entity
            // and entity id come from the saved session.
            JsonObject reqObj = new JsonObject();
            reqObj.addProperty("DbCon", SessionUtils.getDbCon(context));
            reqObj.addProperty("Id", parentId);
            reqObj.addProperty("UserTypeId", 2);
            reqObj.addProperty("ChunkSize", 20);
            reqObj.addProperty("ChunkStart",chunkStart);
            reqObj.addProperty("Entity", SessionUtils.getEntity(context));
            reqObj.addProperty("EntityId", SessionUtils.getEntityId(context));
            // The request runs asynchronously with the auth token from AppUtils; Retrofit delivers
            // both callbacks on the main thread.
            ApiClient.getInstance(context).getApiService().getParentNotices(AppUtils.getAuthToken(getActivity()), reqObj).enqueue(new Callback<JsonObject>() {
                @Override

                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null context means the fragment was detached. Returning here leaves the
                    // dialog to onDestroyView.
                    if (context == null)
                        return;
                    // Needs a 2xx response with a body; Status is then compared case-insensitively
                    // with Success.
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // A JSON null ShowNotices changes nothing, and the dialog is still
                            // dismissed below. hasMoreItems keeps its value from before the
                            // request, which is false when the scroll listener started it, so
                            // paging stays off.
                            if (!response.body().get("ShowNotices").isJsonNull()) {
                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                                // A new lenient Gson is built for each response, and primitive
                                // boolean fields of NoticeDetails are read through
                                // BooleanTypeAdapter.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();
                                ArrayList<NoticeDetails> workArrayList = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        NoticeDetails workDetails = gson.fromJson(jsonArray.get(i).getAsJsonObject(), NoticeDetails.class);
                                        workArrayList.add(workDetails);
                                        // chunkStart changes only after this check on the last
                                        // pass, so every pass sets the same value. A first page of
                                        // 7 items clears hasMoreItems, while a first page of 15
                                        // sets it. Any later page, even one of 3 items, sets it,
                                        // and only a later empty array ends paging.
                                        if (chunkStart == -1 && jsonArray.size() < 10) {
                                            hasMoreItems = false;
                                        } else {
                                            hasMoreItems = true;
                                        }
                                        // The last item's work id becomes the cursor for the next
                                        // page.
                                        if (i == jsonArray.size() - 1) {
                                            chunkStart = workDetails.getWorkId();
                                        }
                                    }
                                    // The page is appended to the rows already in the adapter.
                                    adapter.addNotices(workArrayList);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                } else {
                                    // An empty array ends paging. The no-record view replaces the
                                    // list only on the first page, so an empty later page keeps
                                    // the rows already shown.
                                    hasMoreItems = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // The server reported a failure: its Message is shown and paging is
                            // re-armed so the next scroll tries again.
                            hasMoreItems = true;
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An HTTP error or empty body shows the status message and re-arms paging.
                        hasMoreItems = true;
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Reached after every response that passed the context check, whatever its
                    // outcome.
                    if (progressDialog != null)
                        progressDialog.dismissDialog(context);

                }

                @Override

                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null)
                        return;
                    // Transport failure: paging is re-armed so scrolling can retry, and the dialog
                    // is closed.
                    hasMoreItems = true;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null)
                        progressDialog.dismissDialog(context);
                }
            });
        } else {
            // No request was sent, so paging is re-armed straight away.
            hasMoreItems = true;
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the API calls, toasts and dialogs. It is set back to null in
        // onDetach, and callbacks that arrive after that return at once.
        this.context = context;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item, with id 2 and the plus icon, appears only for an admin opened from an
        // activity. The info item with id 1 is added in every case.
        if (isAdmin && isFromActivity) {
            menu.add(Menu.NONE, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(1, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids 1 and 2 match the ids given to menu.add in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                // The cast requires the attached context to be an AppCompatActivity.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<MenuOption> list = new ArrayList<>();
                // The options dialog gets a single calendar entry and is shown with an empty tag.
                list.add(new MenuOption(R.drawable.add_event, "Save to Calender", ""));
                OptionsDialog optionsDialog = new OptionsDialog(context, list);
                optionsDialog.show(fm, "");
                // break falls through to the super call below, so this item's result is whatever
                // the superclass returns, unlike id 2, which returns true.
                break;

            case 2:
                Bundle bundle = new Bundle();
                // The extras sent here are read by the new-notice screen. Request code 101 makes
                // onActivityResult reload the list when that screen returns EXTRA_REFRESH.
                bundle.putInt("IxbeTro.intent.extra.CLASS_ID", classId);
                bundle.putBoolean("IxbeTro.intent.extra.DATE", true);
                bundle.putBoolean("IxbeTro.intent.extra.is_admin", isFromActivity);
                bundle.putString("IxbeTro.intent.extra.frag_tag", NewNoticeFragment.TAG);
                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", className);
                bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                bundle.putString("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                Intent intent = new Intent(context, FragmentHolderActivity.class)
                        .putExtras(bundle);
                startActivityForResult(intent, 101);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetTextI18n")
    private void setupRecyclerView() {
        // The list's size does not depend on its adapter contents, so item changes do not trigger
        // a full relayout of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        // A tapped notice opens ViewDetailsActivity with its fields, the reformatted dates and
        // flags taken from this fragment.
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(View view, NoticeDetails noticeDetails, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("IxbeTro.intent.extra.TYPE", "NOTICE");
                bundle.putString(AppUtils.EXTRA_TITLE, noticeDetails.getTitle());
                // Runs of spaces collapse to one before the length check. getDate must not be
                // null, or replaceAll throws.
                String createdDt = noticeDetails.getDate().replaceAll(" +", " ");
                // Only short strings are parsed as MM/dd/yyyy with quote characters removed and
                // written as MMM dd, yyyy. A longer string, or an empty one, puts no DATE extra in
                // the bundle.
                if(isShortEnough(createdDt)) {
                    if (!TextUtils.isEmpty(noticeDetails.getDate())) {
                        date = DateUtils.formatDate("MMM dd, yyyy",
                                DateUtils.parseDate("MM/dd/yyyy", noticeDetails.getDate().replace("\"", "")));
                        bundle.putString("IxbeTro.intent.extra.DATE", date);
                    }
                }
                // The collapsed string is the default. A short value is parsed again from the raw
                // selected date with quotes stripped.
                String created = noticeDetails.getSelectedDate().replaceAll(" +", " ");
                selectedDate = created;
                if(isShortEnough(created))
                {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy",
                            DateUtils.parseDate("MM/dd/yyyy", noticeDetails.getSelectedDate().replace("\"", "")));
                }
                // A longer selected date is put in the bundle as given.
                bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", selectedDate);
                bundle.putString("IxbeTro.intent.extra.DESCRIPTION", noticeDetails.getDescription());
                bundle.putString("IxbeTro.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                bundle.putParcelableArrayList("IxbeTro.intent.extra.IMAGES", noticeDetails.getImages());
                bundle.putString("extra_entity_for", noticeDetails.getEntityFor());
                bundle.putBoolean("IxbeTro.intent.extra.enable_comment", noticeDetails.isCommentEnabled());
                bundle.putBoolean("IxbeTro.intent.extra.is_solution", false);
                bundle.putBoolean("IxbeTro.intent.extra.is_admin", isAdmin);
                bundle.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, noticeDetails.getAttachments());
                bundle.putString("extra_entity_for", noticeDetails.getEntityFor());
                bundle.putParcelableArrayList(AppUtils.EXTRA_RECIPIENTS, noticeDetails.getRecipients());
                bundle.putString("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                // Delete is always enabled, and approval status is true only for user type 1.
                bundle.putBoolean("IxbeTro.intent.extra.is_delete", true);
                bundle.putInt("IxbeTro.intent.extra.WORK_ID", noticeDetails.getWorkId());
                if (SessionUtils.getUserType(PreviousNoticeFragment.this.context) == 1) {
                    bundle.putBoolean("IxbeTro.intent.extra.APPROVAL_STATUS", true);
                } else {
                    bundle.putBoolean("IxbeTro.intent.extra.APPROVAL_STATUS", false);
                }
                Intent intent = new Intent(PreviousNoticeFragment.this.context, ViewDetailsActivity.class).putExtras(bundle);
                // Request code 102 makes onActivityResult reload from the first page when the details screen
                // returns RESULT_OK.
                PreviousNoticeFragment.this.startActivityForResult(intent, 102);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // A new drawable from the constant state is mutated so the color filter does not change
        // other drawables loaded from the same resource. MULTIPLY tints the icon by the given
        // color.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable();
        background = background.mutate();
        background.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(background);

        // The empty-state text is fixed here instead of coming from a string resource.
        mTxtEmpty.setText("Notice not found.");

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // hasMoreItems is cleared before the request so repeated scroll events cannot
                // start overlapping loads. The response sets it again, as do a failure and a
                // refusal.
                if (hasMoreItems) {
                    hasMoreItems = false;
                    // The parent loader checks the network and resets hasMoreItems itself, so
                    // nothing more is done here.
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesForParent(parentId);
                        return;
                    }
                    // Returning here leaves hasMoreItems false, so scrolling stays stopped.
                    if (!isUserLoadAllowed)
                        return;

                    // The network check and the dialog belong here because loadNoticesForUser and
                    // loadNoticesForTeacher do neither.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        progressDialog.show();
                        // User type 1 uses the teacher request unless a user-teacher id was
                        // passed. Every other type uses the session's user id, parsed as an int.
                        if (SessionUtils.getUserType(context) == 1) {
                            if (userTeacherId == null) {
                                loadNoticesForTeacher();
                                return;
                            }
                            loadNoticesForUser(Integer.parseInt(userTeacherId));
                        } else {
                            loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));
                        }
                    } else {
                        hasMoreItems = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Callers must check the network and show the dialog first. The response is handled like the
     * parent request, with TeacherClassId and the numeric user id in the body.
     */
    private void loadNoticesForUser(int userId) {
        JsonObject reqObj = new JsonObject();
        reqObj.addProperty("DbCon", SessionUtils.getDbCon(context));
        reqObj.addProperty("TeacherClassId", teacherClassId);
        reqObj.addProperty("UserId", userId);
        reqObj.addProperty("ChunkSize", 20);
        reqObj.addProperty("ChunkStart",chunkStart);
        // Auth token and chunk fields match the other loaders; only the endpoint and the
        // identifying fields differ.
        ApiClient.getInstance(context).getApiService().getUserNotices(AppUtils.getAuthToken(getActivity()), reqObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Detached fragment: the response is dropped and the dialog is left to
                // onDestroyView.
                if (context == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<NoticeDetails> workArrayList = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    NoticeDetails workDetails = gson.fromJson(jsonArray.get(i).getAsJsonObject(), NoticeDetails.class);
                                    workArrayList.add(workDetails);
                                    if (chunkStart == -1 && jsonArray.size() < 10) {
                                        hasMoreItems = false;
                                    } else {
                                        hasMoreItems = true;
                                    }
                                    if (i == jsonArray.size() - 1) {
                                        chunkStart = workDetails.getWorkId();
                                    }
                                }
                                if(chunkStart == -1)
                                    adapter.clearNotices();

                                adapter.addNotices(workArrayList);
                                adapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                            } else {
                                // An empty array ends paging, and the no-record view is shown only
                                // for a first page.
                                hasMoreItems = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A non-success status re-arms paging and shows the server's Message.
                        hasMoreItems = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMoreItems = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Dismissed for every handled response once the context check has passed.
                if (progressDialog != null)
                    progressDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null)
                    return;
                // Failure re-arms paging so the next scroll retries.
                hasMoreItems = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Callers must check the network and show the dialog first. The session user id goes in as a
     * string, and no class id is sent.
     */
    private void loadNoticesForTeacher() {
        JsonObject reqObj = new JsonObject();
        reqObj.addProperty("DbCon", SessionUtils.getDbCon(context));
        reqObj.addProperty("UserId", SessionUtils.getUserId(context));
        reqObj.addProperty("ChunkSize", 20);
        reqObj.addProperty("ChunkStart",chunkStart);
        ApiClient.getInstance(context).getApiService().getTeacherNotices(AppUtils.getAuthToken(getActivity()), reqObj).enqueue(new Callback<JsonObject>() {
            @Override

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            // Any exception while parsing the array or updating the adapter is
                            // logged and swallowed. Control then falls through to dismiss the
                            // dialog, and the rows already added stay.
                            try {
                                JsonArray jsonArray = response.body().getAsJsonArray("ShowNotices");
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = gsonBuilder.create();
                                ArrayList<NoticeDetails> workArrayList = new ArrayList<>();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        NoticeDetails workDetails = gson.fromJson(jsonArray.get(i).getAsJsonObject(), NoticeDetails.class);
                                        workArrayList.add(workDetails);
                                        if (chunkStart == -1 && jsonArray.size() < 10) {
                                            hasMoreItems = false;
                                        } else {
                                            hasMoreItems = true;
                                        }
                                        if (i == jsonArray.size() - 1) {
                                            chunkStart = workDetails.getWorkId();
                                        }
                                    }

                                    adapter.addNotices(workArrayList);
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLayoutNoRecord.setVisibility(View.GONE);

                                } else {
                                    hasMoreItems = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A non-success status re-arms paging and shows the server's Message.
                        hasMoreItems = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMoreItems = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Dismissed for every handled response once the context check has passed.
                if (progressDialog != null)
                    progressDialog.dismissDialog(context);

            }

            @Override

            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null)
                    return;
                // Failure re-arms paging so the next scroll retries.
                hasMoreItems = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(context);
            }
        });
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing when the view goes is closed with it, because callbacks that
        // arrive after detach skip dismissing it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override

    public void onDetach() {
        super.onDetach();
        // Cleared so that pending callbacks see the detach and return without touching views or
        // showing toasts.
        context = null;
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every exception in result handling is logged and the result is ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The list reloads only when the result carries EXTRA_REFRESH. For user and teacher
            // loads, chunkStart and the adapter are reset only after the network check passes, so
            // without a connection the current rows stay.
            if (requestCode == 101) {
                if (!data.getExtras().containsKey(AppUtils.EXTRA_REFRESH))
                    return;
                if (!TextUtils.isEmpty(parentId)) {
                    chunkStart = -1;
                    adapter.clearNotices();
                    loadNoticesForParent(parentId);
                    return;
                }
                if (!isUserLoadAllowed)
                    return;

                if (NetworkUtils.isNetworkAvailable(context)) {
                    progressDialog.show();
                    if (SessionUtils.getUserType(context) != 1) {
                        chunkStart = -1;
                        adapter.clearNotices();
                        loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));
                    } else {
                        if (userTeacherId == null) {
                            chunkStart = -1;
                            adapter.clearNotices();
                            loadNoticesForTeacher();
                        } else {
                            chunkStart = -1;
                            adapter.clearNotices();
                            loadNoticesForUser(Integer.parseInt(userTeacherId));
                        }
                    }
                } else
                    Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

            } else if (requestCode == 102) {
                // On RESULT_OK, chunkStart and the adapter are reset before any network check. The
                // same three-way choice of request as the first load follows.
                if(resultCode==Activity.RESULT_OK) {
                    chunkStart = -1;
                    adapter.clearNotices();
                    if (!TextUtils.isEmpty(parentId))
                        loadNoticesForParent(parentId);
                    else if (NetworkUtils.isNetworkAvailable(context)) {
                        progressDialog.show();
                        if (SessionUtils.getUserType(context) != 1) {
                            loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));
                        } else {
                            if (userTeacherId == null) {
                                loadNoticesForTeacher();
                            } else {
                                loadNoticesForUser(Integer.parseInt(userTeacherId));
                            }
                        }
                    } else
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and the list is set up before the arguments are read. The scroll
        // listener reads the argument fields only when it fires.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(view);
        setupRecyclerView();

        // The dialog must exist before any load below, since the user and teacher paths call show
        // on it.
        progressDialog = new LoadingDialog(context, "Please wait...");
        // Optional keys are read only when present, so absent ones leave ids null and flags false.
        // A missing class id key leaves getInt returning 0.
        if (getArguments() != null) {
            classId = getArguments().getInt("IxbeTro.intent.extra.CLASS_ID");
            className = getArguments().getString("IxbeTro.intent.extra.CLASS_NAME");
            if (getArguments().containsKey("IxbeTro.intent.extra.PARENT_ID")) {
                parentId = getArguments().getString("IxbeTro.intent.extra.PARENT_ID");
            }
            if (getArguments().containsKey("IxbeTro.intent.extra.TEACHER_ID")) {
                teacherId = getArguments().getString("IxbeTro.intent.extra.TEACHER_ID");
            }
            if (getArguments().containsKey("IxbeTro.intent.extra.USer_TEACHER_ID")) {
                userTeacherId = getArguments().getString("IxbeTro.intent.extra.USer_TEACHER_ID");
            }
            if (getArguments().containsKey("IxbeTro.intent.extra.is_admin")) {
                isAdmin = getArguments().getBoolean("IxbeTro.intent.extra.is_admin");
            }
            if (getArguments().containsKey("extra_activity_from")) {
                isFromActivity = getArguments().getBoolean("extra_activity_from");
            }
            teacherClassId = getArguments().getInt("IxbeTro.intent.extra.TEACHER_CLASS_ID");
        }

        // The first load runs with chunkStart at -1, so it fetches the first page through the same
        // request choice used by scrolling.
        if (!TextUtils.isEmpty(parentId)) {
            loadNoticesForParent(parentId);
        } else {
            if (!isUserLoadAllowed)
                return view;

            if (NetworkUtils.isNetworkAvailable(context)) {
                progressDialog.show();
                if (SessionUtils.getUserType(context) == 1) {
                    if (userTeacherId == null) {
                        loadNoticesForTeacher();
                    } else {
                        loadNoticesForUser(Integer.parseInt(userTeacherId));
                    }
                } else {
                    loadNoticesForUser(Integer.parseInt(SessionUtils.getUserId(context)));
                }
            } else
                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return view;
    }
}
