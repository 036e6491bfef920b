/*
 * Shows the comment thread for one work item or notice, and lets the user add comments, delete
 * comments and replies, and open ReplyCommentActivity to reply to or edit them. onCreate reads the
 * launch extras into commentOn, dbCon, workId and the admin identity, and every request body is
 * built from these. sendComment, deleteComment and deleteSubComment show the shared loadingDialog,
 * post through ApiClient and call loadComments after a success. loadComments rebuilds the
 * adapter's list from the server reply. It also runs on create, on every resume and on each swipe
 * refresh.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetro.Fragment.ApprovedWorkFragment;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.CommentAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.CommentItem;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.toolbar_actionbar)
    Toolbar mActionBarToolbar;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.recyclerview_comment)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.editComment)
    EditText mEdtAddComment;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;
    private LoadingDialog loadingDialog;
    /**
     * Set from the CALL_FROM extra in onCreate and used only to choose commentOn; it becomes null
     * when the extras exist but lack that key.
     */
    private String callFrom = "";
    /**
     * Ends up as "work" or "notice" after onCreate. It is sent as CommentOn in every request and
     * passed on as CALL_FROM to ReplyCommentActivity.
     */
    private String commentOn = "";
    /**
     * Read with getInt, so it is 0 when WORK_ID is absent; sent as Id by loadComments and
     * sendComment but not by the delete calls.
     */
    private int workId;
    /**
     * Only forwarded to NotificationViewActivity from the info menu item.
     */
    private String classId;
    private CheckBox isPublicCheckBox;
    /**
     * Mirrors the checkbox through its change listener. sendComment reads it only for user type 2,
     * and each successful load sets it back to true by checking the box.
     */
    private boolean isPublic = true;
    private CommentAdapter commentAdapter;
    /**
     * Replaced by a new list on each non-empty load, then handed to the adapter.
     */
    private ArrayList<CommentItem> comments;
    /**
     * First holds the launch extras. onOptionsItemSelected then overwrites it with the bundle for
     * the outgoing intent, so after the menu is used it no longer holds the launch values.
     */
    private Bundle intentExtras = new Bundle();
    /**
     * True whenever the comment_from key is present, whatever its value; it decides whether the
     * info menu item is added.
     */
    private boolean commentFrom = false;
    /**
     * When true, sendComment posts as teacherId with UserTypeId 3, and the reply editor receives
     * the same identity. The load and delete requests use the session identity regardless.
     */
    private boolean isAdmin;
    private String teacherId;
    /**
     * Taken from the dbcon extra, or from the session when the extras lack it; sent as DbCon in
     * all four requests.
     */
    private String dbCon;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comment;
    }

    /**
     * Posts the text field as a new comment. onClick already rejects empty or whitespace-only
     * input, but the untrimmed text is what gets sent. The dialog is shown before the call and
     * every callback branch dismisses it.
     */
    public void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        JsonObject inputObject = new JsonObject();
        inputObject.addProperty("Comment", mEdtAddComment.getText().toString());
        inputObject.addProperty("CommentOn", commentOn);
        inputObject.addProperty("DbCon", dbCon);
        inputObject.addProperty("Id", workId);
        // Only user type 2 sends the checkbox state, and onCreate shows the checkbox only to that
        // type. Every other user always posts with IsPublic true.
        inputObject.addProperty("IsPublic", SessionUtils.getUserType(this) == 2 ? Boolean.valueOf(isPublic) : Boolean.TRUE);
        // The admin identity from the launch extras overrides the session identity for posting.
        if (isAdmin) {
            inputObject.addProperty("LoggedInId", teacherId);
            inputObject.addProperty("UserTypeId", 3);
        } else {
            // Type 2 posts under the teacher id and every other type under the user id.
            // loadComments chooses its id with a different test (type 3 versus the rest).
            inputObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 2 ? SessionUtils.getTeacherId(this) : SessionUtils.getUserId(this));
            inputObject.addProperty("UserTypeId", SessionUtils.getUserType(this));
        }
        inputObject.addProperty("SchoolCode", SessionUtils.getSchoolCode(this));
        inputObject.addProperty("SchoolId", SessionUtils.getSchoolId(this));
        inputObject.addProperty("StudentId", SessionUtils.getStudentId(this));

        // The call is queued asynchronously; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, which is why the callbacks touch views directly.
        ApiClient.getInstance(this)
                .getApiService()
                .addComment(AppUtils.getAuthToken(this), inputObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // The dialog is closed before the status is checked, so it closes
                                // whether the server accepted the comment or not.
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                    // A comment counts as added only when Status is "Success" and
                                    // Message is "SUCCESS", both compared without case. Any other
                                    // Message is shown to the user as is.
                                    if (response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")) {
                                        mEdtAddComment.setText("");
                                        // The list is fetched again instead of inserting locally,
                                        // so the new comment appears with the server's id, date
                                        // and user details.
                                        loadComments();
                                    } else {
                                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A 2xx reply with no body is reported through the HTTP status
                                // message.
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-2xx reply shows the HTTP reason phrase from
                            // response.message().
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(CommentActivity.this);
                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // Connection errors and unreadable replies both end here, with the generic
                        // not-responding text.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(CommentActivity.this);
                        Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Deletes a top-level comment by id. Unlike sendComment it has no network check of its own;
     * the confirmation dialog in setupRecyclerView checks before calling it.
     */
    public void deleteComment(final String commentId) {
        loadingDialog.show();
        JsonObject inputObject = new JsonObject();
        inputObject.addProperty("CommentId", commentId);
        inputObject.addProperty("CommentOn", commentOn);
        inputObject.addProperty("DbCon", dbCon);
        // Same identity rule as the non-admin branch of sendComment; isAdmin is not consulted
        // here.
        inputObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 2 ? SessionUtils.getTeacherId(this) : SessionUtils.getUserId(this));
        inputObject.addProperty("UserTypeId", SessionUtils.getUserType(this));
        ApiClient.getInstance(this)
                .getApiService()
                .deleteComment(AppUtils.getAuthToken(this), inputObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                // Only Status decides success here, unlike sendComment, which also
                                // requires Message to match.
                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                    Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                                    // Reloading drops the deleted comment and its replies from the
                                    // list.
                                    loadComments();
                                } else {
                                    Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(CommentActivity.this);
                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(CommentActivity.this);
                        Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as deleteComment, but it removes one reply, identified by the SubId taken from
     * that reply's JSON object.
     */
    public void deleteSubComment(final String subCommentId) {
        loadingDialog.show();
        JsonObject inputObject = new JsonObject();
        inputObject.addProperty("SubCommentId", subCommentId);
        inputObject.addProperty("CommentOn", commentOn);
        inputObject.addProperty("DbCon", dbCon);
        inputObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 2 ? SessionUtils.getTeacherId(this) : SessionUtils.getUserId(this));
        inputObject.addProperty("UserTypeId", SessionUtils.getUserType(this));
        ApiClient.getInstance(this)
                .getApiService()
                .deleteSubComment(AppUtils.getAuthToken(this), inputObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                // The toast text matches the top-level delete, so the user sees
                                // the same message for either kind.
                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                    Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                                    loadComments();
                                } else {
                                    Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(CommentActivity.this);
                                Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(CommentActivity.this);
                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(CommentActivity.this);
                        Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the whole thread and replaces the list. Callers are onCreate, onResume,
     * refreshComments and each successful add or delete. In every response outcome it dismisses
     * the shared dialog and stops the swipe indicator; the offline early return does neither.
     */
    public void loadComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject inputObject = new JsonObject();
        inputObject.addProperty("CommentOn", commentOn);
        inputObject.addProperty("DbCon", dbCon);
        inputObject.addProperty("Id", workId);
        // Type 3 loads under the user id and every other type under the teacher id.
        inputObject.addProperty("LoggedInId", SessionUtils.getUserType(this) == 3 ? SessionUtils.getUserId(this) : SessionUtils.getTeacherId(this));
        inputObject.addProperty("UserTypeId", SessionUtils.getUserType(this));
        ApiClient.getInstance(this).getApiService().getComments(AppUtils.getAuthToken(this), inputObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // Checking the box fires its listener, so isPublic returns to true
                            // after every successful load.
                            isPublicCheckBox.setChecked(true);
                            // Starting from an empty array means a JSON null Comments field is
                            // treated like an empty thread and shows the no-record view.
                            JsonArray array = new JsonArray();
                            if (!response.body().get("Comments").isJsonNull())
                                array = response.body().getAsJsonArray("Comments");
                            // For an empty thread the adapter keeps its previous items, but the
                            // recycler is hidden behind the no-record layout.
                            if (array.size() > 0) {
                                comments = new ArrayList<>();
                                GsonBuilder builder = new GsonBuilder();
                                // The lenient parser and the registered BooleanTypeAdapter apply
                                // to every primitive boolean field that Gson fills in CommentItem.
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                final Gson gson = builder.create();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject commentObject = array.get(i).getAsJsonObject();
                                    CommentItem comment = gson.fromJson(commentObject, CommentItem.class);
                                    // Runs of whitespace become one space so the text fits the
                                    // single-spaced input pattern; a month and day separated by
                                    // two spaces, for example, are joined by one. The output
                                    // pattern puts two spaces before the time.
                                    String date = comment.getDate().replaceAll("\\s+", " ");
                                    comment.setDate(DateUtils.convertDate("MMM dd yyyy hh:mma", date, "MMM dd, yyyy  hh:mmaa"));
                                    // The Reply array is not mapped by Gson; the item keeps its
                                    // JSON text, and the field must be an array or getAsJsonArray
                                    // throws.
                                    comment.setReply(commentObject.get("Reply").getAsJsonArray().toString());
                                    comments.add(comment);
                                }
                                // Clearing and setting the items then notifying the whole set
                                // redraws every row, since the list is rebuilt from scratch.
                                commentAdapter.clear();
                                commentAdapter.setItems(comments);
                                commentAdapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(CommentActivity.this);
                            mSwipeLayout.setRefreshing(false);
                        } else {
                            // This branch dismisses the dialog directly instead of calling dismissDialog,
                            // and it stops the swipe refresh indicator as the others do.
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            mSwipeLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(CommentActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(CommentActivity.this);
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if (loadingDialog != null)
                    loadingDialog.dismissDialog(CommentActivity.this);
                mSwipeLayout.setRefreshing(false);
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Value handed to setDistanceToTriggerSync in onCreate; this class supplies 0 and subclasses
     * may override it.
     */
    protected int getSyncDistance() {
        return 0;
    }

    /**
     * Runs on each swipe: the onSwipeLayoutReady hook first, then a reload, which stops the
     * indicator when the response arrives.
     */
    protected void refreshComments() {
        onSwipeLayoutReady(mSwipeLayout);
        loadComments();
    }

    /**
     * Must run after comments is created and before the first loadComments, because loadComments
     * calls into commentAdapter. onCreate keeps that order.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        commentAdapter = new CommentAdapter(CommentActivity.this, new CommentAdapter.CommentActionListener() {
            @Override
            public void onCommentAction(View view, final CommentItem comment, int position) {
                // Only the delete button on a top-level comment is handled here; taps on any other
                // view id do nothing.
                if (view.getId() == R.id.textDeleteComment) {
                    AlertDialog dialog = new AlertDialog.Builder(CommentActivity.this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete comment ?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Network is checked when the user confirms, not when the
                                    // dialog opens.
                                    if (NetworkUtils.isNetworkAvailable(CommentActivity.this))
                                        deleteComment(comment.getId());
                                    else
                                        Toast.makeText(CommentActivity.this, "No network connection.Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }).create();
                    dialog.show();
                }
            }

            // Reply, update and edit-reply open ReplyCommentActivity with different extras;
            // delete-reply and unknown ids return early. The early returns ensure i is assigned on
            // every path that reaches startActivity.
            @Override
            public void onSubCommentAction(View view, CommentItem comment, int position, View view2, String repColor, String repNumber, final JsonObject object) {
                Intent i;
                switch (view.getId()) {
                    case R.id.textReplyComment:
                        i = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        // A reply is marked with comment_from true and carries the admin identity,
                        // so the editor can post as the same user this screen posts as.
                        i.putExtra("IxbeTro.intent.extra.comment_from", true);
                        i.putExtra("IxbeTro.intent.extra.name", comment.getUser().getName());
                        i.putExtra("IxbeTro.intent.extra.comment_name", comment.getText());
                        i.putExtra(AppUtils.PHOTO_PATH, comment.getUser().getPhotoPath(CommentActivity.this));
                        i.putExtra("IxbeTro.intent.extra.CALL_FROM", commentOn);
                        i.putExtra("IxbeTro.intent.extra.dbcon", dbCon);
                        i.putExtra("IxbeTro.intent.extra.ID", comment.getId());
                        i.putExtra("IxbeTro.intent.extra.is_admin", isAdmin);
                        i.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                        break;
                    case R.id.textUpdateComment:
                        i = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        // Updating a top-level comment passes comment_from false and no admin
                        // extras.
                        i.putExtra("IxbeTro.intent.extra.comment_from", false);
                        i.putExtra("IxbeTro.intent.extra.name", comment.getUser().getName());
                        i.putExtra("IxbeTro.intent.extra.comment_name", comment.getText());
                        i.putExtra(AppUtils.PHOTO_PATH, comment.getUser().getPhotoPath(CommentActivity.this));
                        i.putExtra("IxbeTro.intent.extra.CALL_FROM", commentOn);
                        i.putExtra("IxbeTro.intent.extra.dbcon", dbCon);
                        i.putExtra("IxbeTro.intent.extra.ID", comment.getId());
                        break;
                    case R.id.textDeleteCommentRep:
                        AlertDialog dialog = new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this))
                                            deleteSubComment(object.get("SubId").getAsString());
                                        else
                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                    }
                                }).create();
                        dialog.show();
                        // Returning skips startActivity, since no intent is built in this branch.
                        return;
                    // Missing SubUserDetails leaves name and photo empty; subId is read from the
                    // reply itself either way, so the editor always targets the right reply.
                    case R.id.textEditCommentRep:
                        String photoPath = "", name = "", subId = "";
                        if (!object.get("SubUserDetails").isJsonNull()) {
                            JsonObject userObject = object.get("SubUserDetails").getAsJsonObject();
                            photoPath = !userObject.get("PhotoPath").isJsonNull() ? userObject.get("PhotoPath").getAsString() : "";
                            name = !userObject.get("Name").isJsonNull() ? userObject.get("Name").getAsString() : "";
                        }
                        subId = !object.get("SubId").isJsonNull() ? object.get("SubId").getAsString() : "";
                        i = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        i.putExtra("IxbeTro.intent.extra.name", name);
                        // The reply text is read without the null check applied to SubId and the
                        // user details.
                        i.putExtra("IxbeTro.intent.extra.comment_name", object.get("SubCommentText").getAsString());
                        i.putExtra(AppUtils.PHOTO_PATH, photoPath);
                        i.putExtra("IxbeTro.intent.extra.CALL_FROM", commentOn);
                        i.putExtra("IxbeTro.intent.extra.ID", subId);
                        // is_subcomment marks the id as a reply id rather than a top-level comment
                        // id.
                        i.putExtra("IxbeTro.intent.extra.is_subcomment", true);
                        i.putExtra("IxbeTro.intent.extra.is_admin", isAdmin);
                        i.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                        break;
                    default:
                        // Unhandled view ids leave i unassigned, so the method returns before
                        // startActivity.
                        return;
                }
                // When the user comes back from the editor, onResume reloads the thread, so an
                // edit or reply appears without extra code here.
                startActivity(i);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacking from the end anchors the rows to the bottom, next to the input field, so the
        // last items in the server's order are visible first.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // comments is still the empty list from onCreate at this point; real rows arrive through
        // loadComments.
        commentAdapter.setItems(comments);
        mRecyclerView.setAdapter(commentAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Hook called before each swipe reload; empty in this class.
     */
    protected void onSwipeLayoutReady(SwipeRefreshLayout layout) {

    }

    /**
     * Colour cycle for the refresh spinner, passed to setColorSchemeResources in onCreate.
     */
    protected int[] getSwipeColors() {
        return new int[]{R.color.theme_primary, R.color.theme_primary, R.color.theme_primary_dark, R.color.theme_primary};
    }

    /**
     * Handles the add button. Input that trims to nothing only shows a prompt. Otherwise the
     * keyboard is hidden first so the list and the dialog are not covered, and then the comment is
     * sent.
     */
    @OnClick({R.id.imgAddComment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAddComment:
                if (!TextUtils.isEmpty(mEdtAddComment.getText().toString().trim())) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);

                    sendComment();
                } else
                    Toast.makeText(CommentActivity.this, "Please enter the comment.", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Order matters: views are bound before use, and the extras are read before commentOn is
     * chosen. The dialog, list, adapter and checkbox all exist before the first loadComments,
     * whose success path touches each of them.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Comments");
        }

        // newDrawable followed by mutate gives this view its own drawable state, so the colour
        // filter does not tint the same resource wherever else it is used.
        Drawable imgHwDrawable = ContextCompat.getDrawable(CommentActivity.this, R.drawable.comments).getConstantState().newDrawable();
        imgHwDrawable = imgHwDrawable.mutate();
        PorterDuffColorFilter adaptiveIconFilter = new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY);
        imgHwDrawable.setColorFilter(adaptiveIconFilter);
        // setBackground only exists from API 16, so older versions put the tinted drawable in as
        // the image instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mImgHW.setBackground(imgHwDrawable);
        else
            mImgHW.setImageDrawable(imgHwDrawable);

        mTxtEmpty.setText("Comments not found.");
        // The empty bundle is replaced at once; getExtras returns null when the intent has no
        // extras, which the next check guards.
        intentExtras = new Bundle();
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.containsKey("IxbeTro.intent.extra.is_admin")) {
                isAdmin = intentExtras.getBoolean("IxbeTro.intent.extra.is_admin");
            }
            if (intentExtras.containsKey("IxbeTro.intent.extra.TEACHER_ID")) {
                teacherId = intentExtras.getString("IxbeTro.intent.extra.TEACHER_ID");
            }
            // The extra takes precedence, so a caller can target a different connection than the
            // session's.
            dbCon = intentExtras.containsKey("IxbeTro.intent.extra.dbcon") ? intentExtras.getString("IxbeTro.intent.extra.dbcon") : SessionUtils.getDbCon(this);
            if (intentExtras.containsKey("IxbeTro.intent.extra.comment_from")) {
                commentFrom = true;
            }
            if (intentExtras.containsKey("IxbeTro.intent.extra.CLASS_ID")) {
                classId = intentExtras.getString("IxbeTro.intent.extra.CLASS_ID");
            }
            // Without this key callFrom is null, and without WORK_ID workId stays 0.
            callFrom = intentExtras.getString("IxbeTro.intent.extra.CALL_FROM");
            workId = intentExtras.getInt("IxbeTro.intent.extra.WORK_ID");
        }
        // callFrom is null when the CALL_FROM extra is missing, so every check here is null-safe.
        // Any caller not listed here gets commentOn "notice", and that value then goes out on
        // every load, send and delete request.
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())
                || !TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName()) ||
                "work".equalsIgnoreCase(callFrom) || "Homework".equalsIgnoreCase(callFrom))
            commentOn = "work";
        else
            commentOn = "notice";
        // Created before any request can start, since every callback dismisses it.
        loadingDialog = new LoadingDialog(this, "Please wait...");
        comments = new ArrayList<>();
        setupRecyclerView();
        // Found by id rather than bound by ButterKnife, and it must be assigned before
        // loadComments, which checks it on success.
        isPublicCheckBox = findViewById(R.id.chkIsPublic);
        isPublicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });
        // Visible only to user type 2, the only type whose checkbox value sendComment uses.
        if (SessionUtils.getUserType(this) == 2) {
            isPublicCheckBox.setVisibility(View.VISIBLE);
        } else {
            isPublicCheckBox.setVisibility(View.GONE);
        }
        // The keyboard stays hidden on entry, and the window resizes when it opens so the input
        // row stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the raw text, so whitespace alone shows the active icon even
                // though onClick will reject it.
                if (s.toString().isEmpty())
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                else
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // onResume follows onCreate and calls loadComments too, so the first start requests the
        // thread twice.
        loadComments();
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    refreshComments();
                }
            });
            // The spinner's start offset is 0 and its end offset 200 px from the top, without
            // scaling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mSwipeLayout.setProgressViewOffset(false, 0, 200);
            }
            mSwipeLayout.setColorSchemeResources(getSwipeColors());
            mSwipeLayout.setDistanceToTriggerSync(getSyncDistance());
        }

    }

    /**
     * Adds the info item with id 1 only when the activity was launched with comment_from;
     * onOptionsItemSelected handles that id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (commentFrom)
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(getResources().getDrawable(R.drawable.info))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Closes the dialog if it is still up, for instance while a request is pending, so it does not
     * outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.dismissDialog(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens NotificationViewActivity as a notice with the fixed id "1", the launch class
            // id, and the school id sent as SUBID.
            case 1:
                Intent intent = new Intent(CommentActivity.this, NotificationViewActivity.class);
                intentExtras = new Bundle();
                intentExtras.putString("IxbeTro.intent.extra.ID", String.valueOf(1));
                intentExtras.putString("IxbeTro.intent.extra.NOTICE_TYPE", "Notice");
                intentExtras.putString("IxbeTro.intent.extra.comment_from", "message");
                intentExtras.putString("IxbeTro.intent.extra.CLASS_ID", classId);
                intentExtras.putString("IxbeTro.intent.extra.SUBID", SessionUtils.getSchoolId(this));
                intentExtras.putString("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(this));
                startActivity(intent.putExtras(intentExtras));
                break;
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads each time the screen returns to the foreground, which picks up changes made in
     * ReplyCommentActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadComments();
    }
}
