/*
 * Shows the comment thread attached to a parent note, and lets the user post and delete comments
 * through three API calls. onCreate reads the database connection, student id, parent id and
 * caller tag from the intent and session, sets up the views, and then calls loadComments.
 * sendComment and loadComments build their request bodies from those same fields, while
 * deleteComment sends only the comment id, dbCon and user type. A single shared LoadingDialog is
 * shown before each request and dismissed in the response or failure callback. A successful send
 * triggers a full reload, and a successful delete removes the item locally. Swipe-to-refresh also
 * reloads, but it is enabled only while the list's first item is fully visible.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.MessageAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.db.SettingsStore;
import com.ixbetro.model.Comment;
import com.ixbetro.model.DiaryItem;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.network.NetworkUtils;
import core.base.activity.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds per-screen state taken from the intent once in onCreate and reused by every request, so
 * the request methods must not run before onCreate has finished setting these fields.
 */
public class AdminNoteCommentActivity extends BaseActivity {
    private LoadingDialog loadingDialog;
    private LinearLayoutManager layoutManager;
    private DiaryItem diaryItem;
    /**
     * parentId, studentId and callFrom default to empty strings, so requests still carry these
     * keys when the intent lacks the matching extra; dbCon is assigned only when the intent has an
     * extras bundle.
     */
    private String dbCon,parentId="",studentId="",callFrom="";
    private MessageAdapter adapter;
    /**
     * Rebuilt from scratch on every non-empty load, then handed to the adapter.
     */
    private ArrayList<Comment> comments;
    private SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.chkIsPublic)
    CheckBox chkIsPublic;
    @BindView(R.id.recyclerview_comment)
    RecyclerView mRecyclerView;

    @BindView(R.id.editComment)
    EditText mEdtAddComment;

    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.empty_text)
    TextView mTxtEmpty;

    @BindView(R.id.image_no_record)
    ImageView mImgHW;




    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comment;
    }


    /**
     * Posts the current edit-text content as a new comment; on a successful Status it clears the
     * input and reloads the whole list rather than inserting locally, so the new comment gets its
     * server fields and view type.
     */
    public void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

            return;
        }

        // There is no null check here, so this relies on onCreate having created loadingDialog
        // before any send.
        loadingDialog.show();

        JsonObject parameters = new JsonObject();
        parameters.addProperty("Comment", mEdtAddComment.getText().toString());
        parameters.addProperty("DbCon", dbCon);

        // A caller tag equal to AppUtils.ADMIN_CALL_FROM, compared ignoring case, sends the number
        // -1 as ParentId; any other or empty tag sends the parentId string from the intent.
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(AppUtils.ADMIN_CALL_FROM)  ) {
            parameters.addProperty("ParentId", -1);

        } else {
            parameters.addProperty("ParentId",parentId);
        }




        parameters.addProperty("SchoolCode", SessionUtils.getSchoolCode(this));
        parameters.addProperty("SchoolId", SessionUtils.getSchoolId(this));
        parameters.addProperty("StudentId",studentId);
        parameters.addProperty("UserTypeId",SessionUtils.getUserType(this));
        ApiClient.getInstance(this)
                .getApiService()
                .addParentNoteComment(
                        AppUtils.getAuthToken(AdminNoteCommentActivity.this),
                        parameters)
                .enqueue(
                        new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                    }

                                    JsonObject object = response.body();
                                    // Success means the Status string equals "Success" ignoring
                                    // case; any other value is treated as an error and its Message
                                    // is shown.
                                    boolean isSuccess = object.get("Status").getAsString().equalsIgnoreCase("Success");
                                    if (isSuccess) {
                                        // Clearing before the reload makes the text watcher switch
                                        // the send icon back to grey; loadComments then shows the
                                        // dialog again for its own request.
                                        mEdtAddComment.setText("");
                                        loadComments();

                                    } else {
                                        String errorMsg = object.get("Message").getAsString();
                                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                    }

                                    // A non-2xx status or empty body lands here, and the HTTP
                                    // reason phrase is shown as the error.
                                    String errorMsg = response.message();
                                    Toast.makeText(AdminNoteCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                }


                                Toast.makeText(AdminNoteCommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                            }
                        });
    }

    /**
     * Deletes the given comment on the server, identified by ParentNoteCommentId; on success it
     * removes that object from the adapter instead of reloading.
     */
    public void deleteComment(final Comment comment) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

            return;
        }

        loadingDialog.show();

        JsonObject parameters = new JsonObject();
        parameters.addProperty("ParentNoteCommentId", comment.getParentNoteCommentId());
        parameters.addProperty("DbCon", dbCon);
        parameters.addProperty("UserTypeId", SessionUtils.getUserType(this));
        ApiClient.getInstance(this)
                .getApiService()
                .deleteParentNoteComment(
                        AppUtils.getAuthToken(AdminNoteCommentActivity.this),
                        parameters)
                .enqueue(
                        new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                    }

                                    JsonObject object = response.body();
                                    boolean isSuccess = object.get("Status").getAsString().equalsIgnoreCase("Success");
                                    if (isSuccess) {
                                        Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                                        // After removal, an adapter count of zero swaps in the
                                        // no-record layout, so deleting the last of one comment
                                        // shows the empty state.
                                        adapter.removeItem(comment);
                                        adapter.notifyDataSetChanged();
                                        if (adapter.getItemCount() == 0) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }

                                    } else {
                                        String errorMsg = object.get("Message").getAsString();
                                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                    }

                                    String errorMsg = response.message();
                                    Toast.makeText(AdminNoteCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                }


                                Toast.makeText(AdminNoteCommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                            }
                        });
    }

    /**
     * Fetches the full comment list for this note and replaces the adapter contents, or shows the
     * empty state when the server returns no comments.
     */
    public void loadComments() {


        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();

            return;
        }


        loadingDialog.show();

        JsonObject parameters = new JsonObject();
        parameters.addProperty("DbCon", dbCon);
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(AppUtils.ADMIN_CALL_FROM)  ) {
            parameters.addProperty("ParentId", -1);

        } else {
            parameters.addProperty("ParentId",parentId);
        }
        parameters.addProperty("UserTypeId",SessionUtils.getUserType(this));
        parameters.addProperty("StudentId",studentId);
        ApiClient.getInstance(this)
                .getApiService()
                .getParentNoteComments(AppUtils.getAuthToken(AdminNoteCommentActivity.this), parameters)
                .enqueue(
                        new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The refresh spinner is stopped on every response, and in
                                // onFailure, so a swipe never leaves it spinning.
                                swipeRefreshLayout.setRefreshing(false);
                                if (response.isSuccessful() && response.body() != null) {
                                    JsonObject object = response.body();
                                    boolean isSuccess = object.get("Status").getAsString().equalsIgnoreCase("Success");
                                    if (isSuccess) {

                                        // The "Messaging" counter is reset only after a successful
                                        // load, not on errors.
                                        SettingsStore settingsStore = new SettingsStore();
                                        settingsStore.resetCount("Messaging", AdminNoteCommentActivity.this);


                                        JsonArray mData = new JsonArray();

                                        // A JSON null for ParentNoteComments keeps the empty
                                        // array, which leads to the no-record branch below.
                                        if (!response.body().get("ParentNoteComments").isJsonNull()) {
                                            mData = response.body().getAsJsonArray("ParentNoteComments");
                                        }


                                        if (mData.size() > 0) {
                                            // Lenient parsing plus the custom boolean adapter lets
                                            // Comment's boolean fields be filled from whatever
                                            // form the server sends.
                                            Gson json = new GsonBuilder()
                                                    .setLenient()
                                                    .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                                                    .create();
                                            comments = new ArrayList<>();
                                            for (int i = 0; i < mData.size(); i++) {
                                                JsonObject jsonObject = mData.get(i).getAsJsonObject();
                                                Comment comment = json.fromJson(jsonObject, Comment.class);
                                                // 1 for comments written by the current user, 2 for the others
                                                comment.setViewType(jsonObject.get("CreatedById").getAsString().equalsIgnoreCase(SessionUtils.getUserId(AdminNoteCommentActivity.this)) ? 1 : 2);
                                                comments.add(comment);
                                            }

                                            // Clearing before adding makes a reload replace the
                                            // list; for example, after a send, 3 old comments plus
                                            // 1 new show as 4, not 7.
                                            adapter.clearItems();
                                            adapter.addItems(comments);
                                            adapter.notifyDataSetChanged();
                                            mLayoutNoRecord.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            // The adapter is not cleared on an empty result, but
                                            // the list view is hidden, so stale rows are not
                                            // visible.
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                        if (loadingDialog != null) {
                                            loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                        }

                                    } else {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                        }
                                        String errorMsg = object.get("Message").getAsString();
                                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                    }
                                    String errorMsg = response.message();
                                    Toast.makeText(AdminNoteCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                swipeRefreshLayout.setRefreshing(false);
                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(AdminNoteCommentActivity.this);
                                }

                                Toast.makeText(AdminNoteCommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            }
                        });

    }

    /**
     * Passed to setDistanceToTriggerSync in onCreate as the pull distance needed to start a
     * refresh.
     */
    protected int getSwipeDistance() {
        return 0;
    }

    /**
     * Disables further swipes while the reload runs; the scroll listener re-enables swiping once
     * the first item is fully visible again.
     */
    protected void onRefresh() {

        setRefreshEnabled(swipeRefreshLayout, false);
        loadComments();
    }

    protected void setRefreshEnabled(SwipeRefreshLayout swipeRefreshLayout, boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Color resource ids, not color values, because they are passed to setColorSchemeResources.
     */
    protected int[] getRefreshColors() {

        return new int[]{
                R.color.theme_primary, R.color.theme_primary, R.color.theme_primary_dark, R.color.theme_primary
        };
    }

    /**
     * The send button accepts the comment only if its trimmed text is non-empty, so "   " shows
     * the prompt toast; it hides the keyboard before sending.
     */
    @OnClick(R.id.imgAddComment)
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgAddComment:
                if (!TextUtils.isEmpty(mEdtAddComment.getText().toString().trim())) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);
                    sendComment();
                } else {

                    Toast.makeText(
                            this, "Please enter the comment.", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * Bind views, configure the toolbar and empty state, read extras, create the dialog, adapter
     * and refresh layout, apply comment permissions, and only then load. loadComments must come
     * last because it uses loadingDialog and swipeRefreshLayout.
     */
    @SuppressLint({"RestrictedApi", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        ButterKnife.bind(this);

        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(
                    AppUtils.getDrawable(this, R.drawable.ic_up));
        }


        // A new drawable from the constant state is mutated before tinting, so the multiply color
        // filter applies only to this copy and not to other users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.comments).getConstantState().newDrawable();
        drawable = drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));


        // setBackground needs API 16, so on older devices the empty-state image gets no
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImgHW.setBackground(drawable);
        }
        mTxtEmpty.setText("Chat not found.");
        // All extras, and dbCon, are read only when the intent has a bundle.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.ID")) {
                getIntent().getExtras().getString("IxbeTro.intent.extra.ID");

            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.STUDENT_ID")) {
                studentId = getIntent().getExtras().getString("IxbeTro.intent.extra.STUDENT_ID");
            }

            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CALL_FROM")) {
                callFrom = getIntent().getExtras().getString("IxbeTro.intent.extra.CALL_FROM");
            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.PARENT_ID")) {
                parentId = getIntent().getExtras().getString("IxbeTro.intent.extra.PARENT_ID");
            }

            dbCon = SessionUtils.getDbCon(this);

            // Kept for the options-menu action with id 1, which forwards it to the detail screen.
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.diary_item")) {
                diaryItem = getIntent().getParcelableExtra("IxbeTro.intent.extra.diary_item");
                invalidateOptionsMenu();

            }

            // The toolbar title comes from the name extra, falling back to "Chat" when it is
            // missing or empty.
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("IxbeTro.intent.extra.name"))) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("IxbeTro.intent.extra.name"));
            } else {
                getSupportActionBar().setTitle("Chat");
            }
        }

        loadingDialog = new LoadingDialog(this, "Please wait...");


        mRecyclerView.setHasFixedSize(true);
        chkIsPublic.setVisibility(View.GONE);
        // ADJUST_RESIZE shrinks the layout so the input row stays above the keyboard, and
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw, untrimmed text decides the icon, so typing only spaces shows the active
                // icon even though the click handler rejects that input.
                if (s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                } else {
                    mImgAddComment.setImageResource(R.drawable.ic_approved);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the adapter's delete view triggers an action, and it asks for confirmation before
        // calling deleteComment with that comment.
        adapter = new MessageAdapter(this, new MessageAdapter.MessageActionListener() {
            @Override
            public void onAction(View view, final Comment comment, int i) {
                if (view.getId() == R.id.delete) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminNoteCommentActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Do you want to Delete comment ?");
                    builder.setNegativeButton("No", null);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteComment(comment);
                        }
                    });
                    builder.create().show();

                }
            }
        });
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end anchors the list at the bottom, so the last item in the list sits
        // just above the input.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Swipe-to-refresh is enabled only while the first position is fully visible; the field is
        // read at scroll time, after it is assigned below.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    swipeRefreshLayout.setEnabled(true);


                } else {
                    swipeRefreshLayout.setEnabled(false);

                }
            }
        });
        // Looked up directly rather than bound and may be null, which is why its configuration is
        // guarded.
        swipeRefreshLayout =
                findViewById(R.id.swipe_container);

        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            AdminNoteCommentActivity.this.onRefresh();
                        }
                    });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Moves the spinner's end position 200 pixels down from the top.
                swipeRefreshLayout.setProgressViewOffset(false, 0, 200);
            }

            swipeRefreshLayout.setColorSchemeResources(getRefreshColors());
            swipeRefreshLayout.setDistanceToTriggerSync(getSwipeDistance());
        }

        // User type 10 hides the input row by default, but the permission block below runs
        // afterwards and overrides this whenever a comment-permission setting exists.
        if (SessionUtils.getUserType(this) == 10) {
            mEdtAddComment.setVisibility(View.GONE);
            mImgAddComment.setVisibility(View.GONE);
        }

        if (SessionUtils.hasCommentPermissionSetting(this)) {

            // With a permission setting present, canComment alone decides visibility for every
            // user type, including re-showing the input for type 10.
            if (SessionUtils.canComment(this)) {

                mEdtAddComment.setVisibility(View.VISIBLE);
                mImgAddComment.setVisibility(View.VISIBLE);
            } else {
                mEdtAddComment.setVisibility(View.GONE);
                mImgAddComment.setVisibility(View.GONE);
            }

        }

        // The first load, run after every dependency it touches is ready.
        loadComments();


    }

    /**
     * Adds no items of its own; returning true shows whatever the superclass placed in the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing from a pending request so it does not outlive the
        // activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    /**
     * Id 1 opens the note detail screen with the stored diaryItem and a back flag of false; the
     * home arrow closes this screen; both then fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                Intent intent = new Intent(this, AdminNoteDetailActivity.class);
                intent.putExtra("IxbeTro.intent.extra.diary_item", diaryItem);
                intent.putExtra("IxbeTro.intent.extra.back", false);
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
