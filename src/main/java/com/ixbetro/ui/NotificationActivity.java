/*
 * Shows the user's notifications in a paged list, filtered by read status and by category, and
 * opens a screen chosen by the type of a tapped notification. setupRecyclerView builds the adapter
 * and an endless-scroll listener, then makes the first loadNotifications call. Every later page
 * comes from that listener, and each request sends the last id received as ChunkStart. The filter
 * dialog and the options menu use the same reset: change statusId or categoryId, set lastId to -1,
 * clear the adapter, then load again. Tapping an unread item also calls markAsRead, whose callback
 * sets the item's read flag and redraws the list.
 */
package com.ixbetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.Fragment.StudentAttendanceCalendarFargment;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.NotificationAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.NotificationFilterDialog;
import com.ixbetro.model.NotificationItem;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.EndlessScrollListener;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.network.NetworkUtils;
import core.base.activity.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {
    /**
     * Shown in place of the list only when the first chunk comes back empty.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;
    /**
     * Created in setupRecyclerView, so the menu and filter handlers that call clear() depend on
     * onCreate having run first.
     */
    private NotificationAdapter notificationAdapter;
    /**
     * Id of the last item received, sent as ChunkStart. -1 asks for the first chunk, and it also
     * marks that no page has loaded yet, which decides whether an empty response shows the
     * no-record layout.
     */
    private int lastId = -1;
    /**
     * Sent as CategoryId: -1 from the All menu entry, 1 to 4 from the other category entries.
     */
    private int categoryId = -1;
    /**
     * Gate for the scroll listener: it is cleared before each scroll-triggered load so that
     * further scroll events start no more requests, and it becomes true again only when a response
     * returns a full chunk of 20 or when a page fails to load.
     */
    private boolean hasMoreRecords = true;
    private LoadingDialog progressDialog;
    /**
     * Sent as StatusId; it starts at 0, which matches the Unread title set in onCreate, and the
     * filter dialog sets it to -1, 0 or 1.
     */
    private int statusId = 0;

    /**
     * Wired to the floating button by NotificationActivity_ViewBinding, which forwards clicks
     * through a debouncing listener.
     */
    @OnClick({R.id.fab})
    public void OnClick(View view) {
        if (view.getId() == R.id.fab) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The dialog receives the current statusId, and the listener below reloads the list
            // from the top with the chosen status.
            NotificationFilterDialog dialog = new NotificationFilterDialog(NotificationActivity.this, statusId, new NotificationFilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int id) {
                    statusId = id;
                    // Rewinding lastId and clearing the adapter makes the request start at the
                    // first chunk, so the new filter's results replace the old list instead of
                    // being appended to it.
                    lastId = -1;
                    notificationAdapter.clear();
                    loadNotifications();
                    // Only the status appears in the title; an id other than -1, 0 or 1 leaves the
                    // title as it was.
                    switch (id) {
                        case -1:
                            getSupportActionBar().setTitle("Notifications(All)");
                            break;
                        case 0:
                            getSupportActionBar().setTitle("Notifications(Unread)");
                            break;
                        case 1:
                            getSupportActionBar().setTitle("Notifications(Read)");
                            break;
                    }
                }
            });
            // Shown through the support fragment manager with an empty tag.
            dialog.show(fragmentManager, "");

        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills mLayoutNoRecord and mRecyclerNotification, which setupRecyclerView and the
        // network callbacks use, so it must run before them.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(this.getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Matches the initial statusId of 0.
            getSupportActionBar().setTitle("Notifications(Unread)");
        }
        // Must be created before setupRecyclerView, because that method triggers the first load,
        // which shows this dialog.
        progressDialog = new LoadingDialog(this, "Please wait...");
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated entries are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each category entry applies the same reset as the status filter: set categoryId, rewind
        // lastId to -1, clear the adapter and fetch the first chunk. A category choice leaves the
        // toolbar title unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_all:
                categoryId = -1;
                lastId = -1;
                notificationAdapter.clear();
                loadNotifications();
                break;
            case R.id.action_cards:
                categoryId = 1;
                lastId = -1;
                notificationAdapter.clear();
                loadNotifications();
                break;
            case R.id.action_leave:
                categoryId = 2;
                lastId = -1;
                notificationAdapter.clear();
                loadNotifications();
                break;
            case R.id.action_messages:
                categoryId = 3;
                lastId = -1;
                notificationAdapter.clear();
                loadNotifications();
                break;
            case R.id.action_other:
                categoryId = 4;
                lastId = -1;
                notificationAdapter.clear();
                loadNotifications();
                break;
        }
        // Every item, handled or not, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        // The click listener marks unread items as read on the server, then opens a screen chosen
        // by item.getData().getType(); the actionId and isDone arguments are not read here.
        notificationAdapter = new NotificationAdapter(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final NotificationItem item, int actionId, boolean isDone) {
                // The read request runs asynchronously alongside the navigation below; if it
                // fails, only a toast is shown.
                if (!item.isRead()) {
                    markAsRead(item);
                }
                // Stays null for types with no case, for example 6 or 34, so tapping those items
                // only marks them read.
                Intent intent = null;
                // Opens the screen that belongs to the notification's type
                switch (item.getData().getType()) {
                    // Types 1 and 2 open the same detail screen with the notification data id and
                    // differ only in the card type extra, W or A.
                    case 1: {
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                        // The caller is identified by AppUtils.NOTIFICATION here, while the notice
                        // and work cases below pass literal strings.
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", AppUtils.NOTIFICATION);
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        break;
                    }
                    case 2: {
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", AppUtils.NOTIFICATION);
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        break;
                    }
                    // Types 3 and 4 open the fragment host with different fragment tags and pass
                    // the data id under the STUDENT_ID key.
                    case 3: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", item.getData().getId());
                        intent.putExtra("extra_activity_from", AppUtils.NOTIFICATION);
                        break;
                    }
                    case 4: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", item.getData().getId());
                        intent.putExtra("extra_activity_from", AppUtils.NOTIFICATION);
                        break;
                    }
                    case 5: {
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", AppUtils.NOTIFICATION);
                        // This case sends the id as a String; the other cases put it as returned
                        // by getId().
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", String.valueOf(item.getData().getId()));
                        break;
                    }
                    // All of these types open ViewDetailsActivity with the data id and the Notice
                    // caller value.
                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                    case 25: {
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Notice");
                        break;
                    }
                    // These start the leave applications screen directly and leave intent null, so
                    // the launch at the end is skipped; 19 and 20 below do the same.
                    case 9:
                    case 10:
                    case 11: {
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    }
                    // Cases 12 and 13 (and 21 and 22 below) open the previous-cards fragment for
                    // the student or teacher stored in the session, not for an id taken from the
                    // notification.
                    case 12: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                        break;
                    }
                    case 13: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                        break;
                    }
                    case 14: {
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        // The second putExtra is chained on the Intent returned by the first.
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(NotificationActivity.this)).
                                putExtra("IxbeTro.intent.extra.PARENT_ID", SessionUtils.getParentId(NotificationActivity.this));
                        break;
                    }
                    case 15: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                        // Only this case converts the session student id to an int; cases 12 and
                        // 13 pass the value from SessionUtils unchanged.
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(NotificationActivity.this)));
                        intent.putExtra("IxbeTro.intent.extra.name", "Attendance");
                        break;
                    }
                    case 19:
                    case 20: {
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                        break;
                    }
                    case 21: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                        intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                        break;
                    }
                    case 22: {
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                        intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                        break;
                    }
                    // Types 23, 26 and 27 open their screens with no extras.
                    case 23: {
                        intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        break;
                    }
                    case 26:
                    case 27: {
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;
                    }
                    // Types 28, 30 and 33 pass CALL_FROM Work; type 29 passes lowercase work and
                    // also sets extra_activity_from.
                    case 28:
                    case 30: {
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Work");
                        break;
                    }
                    case 29: {
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "work");
                        break;
                    }
                    case 31: {
                        // The data's video id is passed under con_is_video_id, together with the
                        // item id.
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        intent.putExtra("con_is_video_id", item.getData().getVideoId());
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        intent.putExtra("IxbeTro.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    }
                    case 32: {
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.WORK_ID", item.getData().getId());
                        // Type 32 takes the student id from the data's video id field and converts
                        // it to int.
                        intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(item.getData().getVideoId()));
                        break;
                    }
                    case 33: {
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("IxbeTro.intent.extra.ID", item.getData().getId());
                        break;
                    }
                    // Opens the same screen as type 32, but with only the work id.
                    case 35: {
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.WORK_ID", item.getData().getId());
                        break;
                    }
                }
                // Launches only for cases that built an intent.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        // The endless-scroll listener is built with this same layout manager.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(llm);
        mRecyclerNotification.setAdapter(notificationAdapter);
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Clearing the flag before loading stops further page requests until the response
                // decides whether more chunks exist. The page and totalItemsCount arguments are
                // ignored because the server position comes from lastId.
                if (hasMoreRecords) {
                    hasMoreRecords = false;
                    loadNotifications();
                }
            }
        });


        // First load: lastId is -1, statusId 0 and categoryId -1 at this point.
        loadNotifications();
    }

    private void loadNotifications() {
        // With no network, no request is made and the dialog is not shown; hasMoreRecords is set
        // again, so a later scroll asks for the page once more.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hasMoreRecords = true;
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();

        // The body carries the session database key, the user identity, and the paging and filter
        // state.
        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbCon(this));
        // UserId depends on the user type: type 2 sends the parent id, type 1 sends the string -1,
        // and any other type sends the teacher id.
        params.addProperty("UserId", SessionUtils.getUserType(this) == 2 ? SessionUtils.getParentId(this) : SessionUtils.getUserType(this) == 1 ? "-1" : SessionUtils.getTeacherId(NotificationActivity.this));
        params.addProperty("UserTypeId", SessionUtils.getUserType(this));
        // The response handler compares the returned count with the same 20 to decide whether
        // another chunk exists, so both values must change together.
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastId);
        params.addProperty("StatusId", statusId);
        params.addProperty("CategoryId", categoryId);


        ApiClient.getInstance(this).getApiService().getNotifications(AppUtils.getAuthToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A failed HTTP status or an empty body shows the HTTP message; in every case the
                // progress dialog is dismissed at the end.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                        // A JSON null array leaves the list, lastId and hasMoreRecords unchanged.
                        if (!response.body().get("RetreiveNotification").isJsonNull()) {
                            JsonArray notifcationArray = response.body().getAsJsonArray("RetreiveNotification");
                            // Lenient parsing plus BooleanTypeAdapter, registered for primitive
                            // boolean fields, are used to build each NotificationItem; the builder
                            // is created again on every response.
                            final GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<NotificationItem> notificationList = new ArrayList<>();
                            if (notifcationArray.size() > 0) {
                                for (int i = 0; i < notifcationArray.size(); i++) {
                                    NotificationItem item = gson.fromJson(notifcationArray.get(i).getAsJsonObject(), NotificationItem.class);
                                    notificationList.add(item);
                                    // The last element's id becomes the next ChunkStart. For
                                    // example, 20 items ending with id 480 make the next request
                                    // send ChunkStart 480 and re-enable scrolling, while 7 items
                                    // leave hasMoreRecords false.
                                    if (i == notifcationArray.size() - 1) {
                                        lastId = item.getId();
                                    }
                                    // Assigned on every pass but depends only on the array size:
                                    // exactly 20 items means another chunk may exist, and fewer
                                    // means the end was reached.
                                    if (notifcationArray.size() == 20) {
                                        hasMoreRecords = true;
                                    } else {
                                        hasMoreRecords = false;
                                    }
                                }
                                // New items are appended after the ones already shown; resets
                                // clear the adapter before loading.
                                notificationAdapter.addItems(notificationList);
                                notificationAdapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerNotification.setVisibility(View.VISIBLE);
                            } else {
                                hasMoreRecords = false;
                                // The no-record view appears only when the very first chunk is
                                // empty; an empty later chunk just stops paging and keeps the
                                // current list.
                                if (lastId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerNotification.setVisibility(View.GONE);
                                }

                            }

                        }

                    } else {
                        // A non-Success status shows the server's Message text and lets a later
                        // scroll ask for the page again.
                        hasMoreRecords = true;
                        Toast.makeText(NotificationActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hasMoreRecords = true;
                    Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Dismissed on every response outcome, so the dialog shown at the start of
                // loadNotifications is closed.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failures show a generic message, leave lastId unchanged and
                // let a later scroll ask for the page again.
                hasMoreRecords = true;
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }
        });
    }

    /**
     * Sends only the session database key and the notification id; no loading dialog is shown for
     * this request.
     */
    private void markAsRead(final NotificationItem item) {

        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbCon(this));
        params.addProperty("Id", item.getId());

        ApiClient.getInstance(this).getApiService().markNotificationAsRead(AppUtils.getAuthToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // The item passed to the click listener is flagged read and handed to
                    // updateItem, and then the whole list is redrawn.
                    item.setRead(true);
                    notificationAdapter.updateItem(item);
                    notificationAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(NotificationActivity.this);
                }
            }
        });
    }

}
