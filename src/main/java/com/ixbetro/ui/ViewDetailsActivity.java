/*
 * Shows one homework item or notice and lets the user act on it. onCreate fills the views either
 * straight from intent extras or, when an ID extra is present, by fetching the item with
 * loadWorkDetails or loadNotice. Both paths set callFrom and entityType. Those two fields then
 * decide which buttons show, which menu items onPrepareOptionsMenu exposes, and which server call
 * the approve, reject, update, delete and enable-comment actions make. setupImages lays out the
 * attachments; two AsyncTasks download PDFs into a folder on external storage. All calls share the
 * one progressDialog.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixbetro.Fragment.ApprovedWorkFragment;
import com.ixbetro.Fragment.HomeworkNoticeFragment;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.R;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.model.Attachment;
import com.ixbetro.model.HomeworkItem;
import com.ixbetro.model.NoticeDetails;
import com.ixbetro.model.RecipientItem;
import com.ixbetro.ui.widget.CircleImageView;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.FileDownloader;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDetailsActivity extends BaseActivity {
    /**
     * Its label is also its mode: onClick rejects the work when the label reads "Reject" and
     * otherwise just closes the screen. onCreate sets "Reject" only in the approve-or-reject
     * layout.
     */
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    /**
     * The label picks the action in onClick: "Approve" calls approveWork, "Update" calls
     * updateWork, and any other label makes a tap do nothing.
     */
    @BindView(R.id.btnSave)
    Button mBtnSave;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    /**
     * Editable copy of the description, used by the copy button and sent by updateWork. onCreate
     * hides it in favour of mTxtContent whenever the item is read-only.
     */
    @BindView(R.id.edtContent)
    EditText mEdtContent;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;
    @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;
    @BindView(R.id.btnSubmitHomework)
    Button btnSubmitHomework;
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;
    /**
     * Shown only when the item has a solution file. Its label switches between download and view
     * depending on whether the file is already in the local folder.
     */
    @BindView(R.id.textDownload)
    TextView mTxtDownloadSolution;
    /**
     * Receives the entity-for text, but onCreate sets it GONE at the start and this class never
     * shows it again.
     */
    @BindView(R.id.txtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;
    @BindView(R.id.linearImages)
    LinearLayout mLinearImage;
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txt_send_to)
    TextView mTxtSendTo;
    /**
     * Container that showRecipients clears and refills with one inflated row per recipient.
     */
    @BindView(R.id.layout_txt_send)
    LinearLayout mTxtSendLayout;

    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;
    @BindView(R.id.txtFromdate)
    TextView mTxtFromDate;
    @BindView(R.id.layoutFromDate)
    LinearLayout layoutFromDate;

    @BindView(R.id.txtTime)
    TextView mTxtTime;
    /**
     * Label beside mTxtTime. It is hidden together with the time value, and reads "Due Date" for
     * approved previous homework.
     */
    @BindView(R.id.txtlblTime)
    TextView mTxtlblTime;
    @BindView(R.id.txtNote)
    TextView txtNote;
    @BindView(R.id.imgYouTube)
    ImageView imgYouTube;
    @BindView(R.id.imgStudyLink)
    ImageView imgStudyLink;
    /**
     * Taken from the intent or from the loaded work. It picks the submit button's label and is
     * passed on to SubmitHomeworkActivity.
     */
    private boolean isWorkSubmitted;

    /**
     * Server id of the work or notice on screen. It is sent in every request and handed to the
     * comment, seen-by and submit screens; Bundle.getInt yields 0 when the extra is missing.
     */
    private int itemId;
    /**
     * callFrom names the screen or kind that opened this one and is always compared
     * case-insensitively; entityFor is the recipient kind that showRecipients reads.
     */
    private String callFrom, entityFor;
    /**
     * When true, the delete item shows even without isDelete, and the content field's scroll touch
     * listener is not attached.
     */
    private boolean approvalStatus;
    /**
     * Makes the comments menu item visible. It also decides whether tapping that item opens
     * CommentActivity or first asks to enable comments.
     */
    private boolean commentsEnabled;
    /**
     * Holds "work" or "notice" in varying case and is always compared case-insensitively. It picks
     * the delete call, the attachment folder and the menu items. While empty, seen-by never shows,
     * and delete shows only if approvalStatus is true.
     */
    private String entityType = "";
    /**
     * Read from the extras only and forwarded to CommentActivity, as is teacherId below.
     */
    private boolean isAdmin;
    private String teacherId;
    /**
     * When true, the delete menu item shows for any work or notice regardless of approvalStatus.
     */
    private boolean isDelete;
    /**
     * Both are empty by default. solutionFile is the file name looked up in the local folder and
     * appended to the download URL; videoId is handed to VideoActivity.
     */
    private String solutionFile = "", videoId = "";
    /**
     * Opened in a browser only if URLUtil accepts it, so with the empty default a tap shows the
     * invalid-URL toast.
     */
    private String studyLink = "";
    /**
     * Defaults to true, so role 3 users see the seen-by item unless the intent passes false.
     */
    private boolean hideSeenEnabled = true;


    /**
     * One loading dialog shared by all downloads and server calls. It is created in onCreate, so
     * nothing may call show before that; the callbacks test it for null before dismissing.
     */
    private LoadingDialog progressDialog;
    /**
     * Static, so it outlives this screen. onCreate resets it to false, and a successful delete,
     * update, approve or reject sets it to true for other screens to read.
     */
    public static boolean refreshNeeded = false;

    /**
     * Supplies the details layout id to BaseActivity.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_view_details;
    }

    /**
     * Single handler for all bound buttons and icons, dispatched on the clicked view's id.
     */
    @OnClick(
            {R.id.img_copy,
                    R.id.btnSave,
                    R.id.btnCancel,
                    R.id.textDownload,
                    R.id.btnSubmitHomework,
                    R.id.imgYouTube,
                    R.id.imgStudyLink})
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = null;
        switch (id) {
            // Passes the current videoId, which stays empty unless the video id extra was
            // supplied.
            case R.id.imgYouTube:
                 intent = new Intent(ViewDetailsActivity.this, VideoActivity.class);
                intent.putExtra("con_is_video_id", videoId);
                startActivity(intent);

                break;
            case R.id.img_copy:
                // Both the clip label and its text are the current contents of the editable
                // description, including any unsaved edits.
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText(mEdtContent.getText().toString(), mEdtContent.getText().toString());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(this, "Text copied.", Toast.LENGTH_SHORT).show();
                break;

            // Opens the solution if it was downloaded before. Otherwise it downloads the file, but
            // only when online and when the name contains ".pdf" or ".doc": "ans.docx" downloads,
            // while "ans.txt" does nothing.
            case R.id.textDownload:
                File downloadedFile = null;
                if (solutionFile.contains(".pdf")) {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);
                } else {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);
                }
                if (downloadedFile.exists()) {
                    // The URI handed to the viewer comes from FileProvider.getUriForFile, called
                    // with the authority packageName + ".provider" and the local file.
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", downloadedFile), solutionFile.contains(".pdf") ? "application/pdf" : "application/msword");
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it,
                    // and GRANT_READ_URI_PERMISSION lets the receiving app read the URI.
                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Checked before starting, so a device with no matching viewer gets a toast
                    // instead of an ActivityNotFoundException.
                    List<ResolveInfo> appList = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (appList.size() > 0) {
                        startActivity(target);

                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Downloading needs the network; offline, the no_network toast shows and the
                    // label stays unchanged.
                    if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                        if (solutionFile.contains(".pdf")) {
                            // The URL is the session base URL plus "UploadedPdf/" plus the file
                            // name. The second argument becomes the local file name.
                            new DownloadSolutionTask().execute(SessionUtils.getBaseUrl(ViewDetailsActivity.this) + "UploadedPdf/" + solutionFile, solutionFile);
                        } else if (solutionFile.contains(".doc")) {
                            new DownloadSolutionTask().execute(SessionUtils.getBaseUrl(ViewDetailsActivity.this) + "UploadedPdf/" + solutionFile, solutionFile);
                        }
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btnSubmitHomework:
                // Passes the work id and isWorkSubmitted, the same flag that chose this button's
                // label.
                intent = new Intent(ViewDetailsActivity.this, SubmitHomeworkActivity.class)
                        .putExtra("IxbeTro.intent.extra.WORK_ID", itemId).putExtra("IxbeTro.intent.extra.is_work_submitted", isWorkSubmitted);
                startActivity(intent);
                break;

            case R.id.btnCancel:
                // The label comparison ignores case. Any label other than "Reject" just closes the
                // screen, with no server call.
                if (mBtnCancel.getText().toString().equalsIgnoreCase("Reject"))
                    rejectWork();
                else
                    finish();
                break;

            case R.id.btnSave:
                if (mBtnSave.getText().toString().equalsIgnoreCase("Approve")) {
                    approveWork();
                } else if (mBtnSave.getText().toString().equalsIgnoreCase("Update")) {
                    updateWork();
                }
                break;
            case R.id.imgStudyLink:

                // URLUtil.isValidUrl rejects the empty default, so an item without a study link
                // only shows the toast.
                if (URLUtil.isValidUrl(studyLink)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(studyLink));
                    startActivity(intent);
                } else {
                    Toast.makeText(ViewDetailsActivity.this, "URL is not valid.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Downloads the solution file in the background. execute takes the URL first and the local
     * file name second. doInBackground returns a status string, and only "OK" in any case counts
     * as success in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadSolutionTask extends AsyncTask<String, Void, String> {

        /**
         * Returns the downloader's status. It returns an empty string when the name resolves
         * outside the folder, or when an exception occurs before the download returns a status.
         */
        @Override
        protected String doInBackground(String... urls) {
            String status = "";
            try {
                // urls[1] is joined under the folder, so a name with path parts is caught by the
                // folder check below.
                String fileName = urls[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "IxbeTro");
                // mkdir's result is ignored; it returns false when the folder already exists,
                // which is the usual case after the first download.
                folder.mkdir();
                File pdfFile = new File(folder, fileName);
                // Rejects names that resolve outside the folder: "../x.pdf" lands in the parent
                // directory and fails the prefix test. Nothing is written, and the empty status
                // leads to the error toast.
                if (!isInsideFolder(folder, pdfFile)) {
                    return status;
                }
                try {
                    // A failure to pre-create the file is only logged; the download still runs
                    // against the same File.
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader fileDownloader = new FileDownloader();
                // FileDownloader writes into pdfFile and reports a status string; only that string
                // decides success.
                status = fileDownloader.download(urls[0], pdfFile);
                // Any status other than exactly "OK" removes the possibly partial file. The
                // existence check in onClick then sends a later tap down the download path again
                // instead of opening it.
                if (!status.equals("OK")) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String status) {
            // Dismissed first, so every outcome, success or error, clears the dialog shown in
            // onPreExecute.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (status.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                // Relabels the link; the file now exists, so the next tap takes the
                // open-existing-file path in onClick.
                mTxtDownloadSolution.setText("Click here to view solution");
                File downloadedFile = null;
                if (solutionFile.contains(".pdf")) {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);
                } else {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);
                }
                // Opens the file only when it is present. If the download reported "OK" but no
                // file exists, the user just sees the downloaded toast.
                if (downloadedFile.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", downloadedFile), solutionFile.contains(".pdf") ? "application/pdf" : "application/msword");
                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    List<ResolveInfo> appList = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (appList.size() > 0) {
                        startActivity(target);

                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(status);
            } else {
                // One message covers an empty status, a rejected path and a failed download alike.
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Runs on the UI thread before doInBackground and relies on progressDialog having been
         * created in onCreate.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Downloads an attachment PDF with the same arguments, folder check and status handling as
     * DownloadSolutionTask. The name is kept in a field, so onPostExecute opens the file just
     * downloaded rather than the solution.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        /**
         * Local file name, written in doInBackground and read in onPostExecute. AsyncTask makes
         * fields set in the background step visible to the UI-thread callback.
         */
        String name = "";

        /**
         * Same steps as DownloadSolutionTask: create the folder, reject names that escape it,
         * download, and delete the file on any status other than "OK".
         */
        @Override
        protected String doInBackground(String... urls) {
            String status = "";
            try {
                name = urls[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "IxbeTro");
                folder.mkdir();
                File pdfFile = new File(folder, name);
                if (!isInsideFolder(folder, pdfFile)) {
                    return status;
                }
                try {
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader fileDownloader = new FileDownloader();
                status = fileDownloader.download(urls[0], pdfFile);
                if (!status.equals("OK")) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        /**
         * On "OK" this opens the named file after the same viewer check; any other status shows
         * the retry toast.
         */
        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String status) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (status.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();

                File downloadedFile = null;
                if (name.contains(".pdf")) {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + name);
                } else {
                    downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + name);
                }
                if (downloadedFile.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", downloadedFile), "application/pdf");
                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> appList = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (appList.size() > 0) {
                        startActivity(target);

                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(status);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Shows the shared dialog before the download starts.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Sets up the toolbar, reads the intent and fills the views. Without an ID extra, everything
     * comes from the extras and callFrom picks the layout. With an ID extra, the item is fetched
     * from the server and the response callback fills the views.
     */
    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any access to the @BindView fields below.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Work Details");
        }

        // Created before any branch that may call loadNotice, which shows it at once.
        progressDialog = new LoadingDialog(this, "Please wait...");
        // Resets the static flag so a value left over from an earlier instance does not carry into
        // this one.
        refreshNeeded = false;
        mTxtNoticeFor.setVisibility(View.GONE);
        mtxtDummyNoticeFor.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each optional flag keeps its field default unless its key is present.
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.enable_is_seen_hide")) {
                hideSeenEnabled = getIntent().getExtras().getBoolean("IxbeTro.intent.extra.enable_is_seen_hide");
            }
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.is_work_submitted")) {
                isWorkSubmitted = getIntent().getExtras().getBoolean("IxbeTro.intent.extra.is_work_submitted");
            }
            // Extras mode: with no ID extra, the opener has passed every field itself.
            if (!getIntent().getExtras().containsKey("IxbeTro.intent.extra.ID")) {
                if (extras.containsKey("IxbeTro.intent.extra.is_admin")) {
                    isAdmin = extras.getBoolean("IxbeTro.intent.extra.is_admin");
                }
                if (extras.containsKey("IxbeTro.intent.extra.is_delete")) {
                    isDelete = extras.getBoolean("IxbeTro.intent.extra.is_delete");
                }

                if (extras.containsKey("IxbeTro.intent.extra.TEACHER_ID")) {
                    teacherId = extras.getString("IxbeTro.intent.extra.TEACHER_ID");
                }

                // Roles 2 and 4 never see recipients. Other roles see them only when
                // extra_entity_for is non-empty, using the recipients list from the extras.
                if (SessionUtils.getUserType(this) == 2 || SessionUtils.getUserType(this) == 4) {
                    mTxtSendTo.setVisibility(View.GONE);

                } else {
                    entityFor = extras.getString("extra_entity_for");

                    if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                        showRecipients(extras.getParcelableArrayList(AppUtils.EXTRA_RECIPIENTS));
                    } else {
                        mTxtSendTo.setVisibility(View.GONE);
                    }
                }


                // In this mode WORK_ID also serves as the notice id, because itemId is what
                // deleteNotice and markNoticeSeen send.
                itemId = extras.getInt("IxbeTro.intent.extra.WORK_ID");
                getSupportActionBar().setTitle(extras.getString("IxbeTro.intent.extra.TYPE"));
                mTxtType.setText(extras.getString("IxbeTro.intent.extra.TYPE"));
                mEdtContent.setText(extras.getString("IxbeTro.intent.extra.DESCRIPTION"));
                mTxtContent.setText(extras.getString("IxbeTro.intent.extra.DESCRIPTION"));
                // LinkMovementMethod makes links in the read-only description respond to taps.
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Comments start from the extra, then are forced off when FROM_DATE falls after
                // today. Both dates sit at midnight, so tomorrow disables comments while today's
                // date is equal and keeps them. An unparseable date leaves the flag as given.
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.enable_comment")) {
                    commentsEnabled = extras.getBoolean("IxbeTro.intent.extra.enable_comment");
                    Date currentDate = truncateToDay(new Date());
                    if (extras.containsKey("IxbeTro.intent.extra.FROM_DATE")) {
                        String dateText = extras.getString("IxbeTro.intent.extra.FROM_DATE");
                        Date date = DateUtils.parseDate("MMM dd, yyyy", dateText);
                        if (date != null) {
                            if (date.after(currentDate)) {
                                commentsEnabled = false;
                            }
                        }
                        // Asks for the menu to be rebuilt so onPrepareOptionsMenu sees the new
                        // commentsEnabled value.
                        invalidateOptionsMenu();
                    }
                }
                // The icon's visibility follows whether the key is present, not its value.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_VIDEO_ID)) {
                    imgYouTube.setVisibility(View.VISIBLE);
                    videoId = getIntent().getExtras().getString(AppUtils.EXTRA_VIDEO_ID);
                } else {
                    imgYouTube.setVisibility(View.GONE);
                }
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_STUDY_LINK)) {
                    studyLink = getIntent().getExtras().getString(AppUtils.EXTRA_STUDY_LINK);
                    imgStudyLink.setVisibility(View.VISIBLE);
                } else {
                    imgStudyLink.setVisibility(View.GONE);
                }
                // The solution link shows only when is_solution is true. Its label depends on
                // whether the file is already in the local folder, which also decides what onClick
                // does with it.
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.is_solution")) {
                    if (extras.getBoolean("IxbeTro.intent.extra.is_solution")) {
                        mTxtDownloadSolution.setVisibility(View.VISIBLE);
                        solutionFile = extras.getString(AppUtils.EXTRA_SOLUTION_FILE);

                        File file = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);
                        if (file.exists()) {
                            mTxtDownloadSolution.setText("Click here to view solution");
                        } else {
                            mTxtDownloadSolution.setText("Click here to download solution");
                        }
                    } else {
                        mTxtDownloadSolution.setVisibility(View.GONE);
                    }
                } else {
                    mTxtDownloadSolution.setVisibility(View.GONE);
                }

                // The title row shows only when the title extra is non-empty; label and value are
                // toggled together.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(extras.getString(AppUtils.EXTRA_TITLE))) {
                    mTxtTitleDetail.setText(extras.getString(AppUtils.EXTRA_TITLE));
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    mTxtTitle.setVisibility(View.GONE);
                    mTxtTitleDetail.setVisibility(View.GONE);
                }
                // Without a DATE value, the time row and its label are hidden.
                if (extras.containsKey("IxbeTro.intent.extra.DATE") && !TextUtils.isEmpty(extras.getString("IxbeTro.intent.extra.DATE"))) {
                    mTxtTime.setText(extras.getString("IxbeTro.intent.extra.DATE"));
                } else {
                    mTxtTime.setVisibility(View.GONE);
                    mTxtlblTime.setVisibility(View.GONE);
                }
                if (extras.containsKey("IxbeTro.intent.extra.FROM_DATE") && !TextUtils.isEmpty(extras.getString("IxbeTro.intent.extra.FROM_DATE"))) {
                    mTxtFromDate.setText(extras.getString("IxbeTro.intent.extra.FROM_DATE"));

                } else {
                    layoutFromDate.setVisibility(View.GONE);
                }

                // These four fields are shown as given, with no formatting.
                mTxtCreatedDate.setText(extras.getString("IxbeTro.intent.extra.SELECTED_DATE"));
                mTxtSubject.setText(extras.getString("IxbeTro.intent.extra.SUBJECT"));
                mTxtTeacher.setText(extras.getString("IxbeTro.intent.extra.TEACHER"));
                mTxtClass.setText(extras.getString("IxbeTro.intent.extra.CLASS_NAME"));
                callFrom = extras.getString("IxbeTro.intent.extra.CALL_FROM");
                // Bundle.getInt returns 0 when the key is absent, so a missing status takes the 0
                // branch for previous homework below.
                int approvedValue = extras.getInt("IxbeTro.intent.extra.APPROVAL_STATUS");
                mtxtDummyNoticeFor.setText(extras.getString("extra_entity_for"));
                if (extras.containsKey("IxbeTro.intent.extra.APPROVAL_STATUS")) {
                    approvalStatus = extras.getBoolean("IxbeTro.intent.extra.APPROVAL_STATUS");
                }
                // Role 2 opening homework gets the submit button and marks the work seen. Roles 2
                // and 3 opening a notice mark it seen. Both marks are fire-and-forget.
                if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase("HomeWork") && (SessionUtils.getUserType(this) == 2)) {
                    btnSubmitHomework.setText(isWorkSubmitted ? "View Submitted Homework " : "Submit Homework ");
                    btnSubmitHomework.setVisibility(View.VISIBLE);
                    markWorkSeen();

                } else if (!TextUtils.isEmpty(callFrom) && (callFrom.equalsIgnoreCase("Notice") || callFrom.equalsIgnoreCase("PreviousNoticeFragment")) && ((SessionUtils.getUserType(this) == 2) || (SessionUtils.getUserType(this) == 3))) {
                    markNoticeSeen();
                }
                // callFrom picks the layout. For previous homework, approval value 0 makes the
                // description editable with Update and sets approvalStatus so delete shows. Values
                // 1 and 2 make it read-only, and 1 also relabels the time as "Due Date"; any other
                // value keeps the layout as is.
                if (callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())) {
                    entityType = "work";

                    if (approvedValue == 0) {
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSave.setText("Update");
                        approvalStatus = true;
                        mEdtContent.setFocusable(true);
                        mEdtContent.setEnabled(true);
                        invalidateOptionsMenu();
                    } else if (approvedValue == 1) {
                        mTxtlblTime.setText("Due Date");
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);

                    } else if (approvedValue == 2) {
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);
                    }

                } else if (callFrom.equalsIgnoreCase(HomeworkNoticeFragment.class.getSimpleName()) || callFrom.equalsIgnoreCase("Homework") || callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())) {
                    entityType = "work";
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else if (callFrom.equalsIgnoreCase(PreviousNoticeFragment.class.getSimpleName())) {
                    entityType = "notice";
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));
                    invalidateOptionsMenu();
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    findViewById(R.id.llInfo).setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);

                } else {
                    entityType = "work";
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSave.setText("Approve");
                    mBtnCancel.setText("Reject");
                }
                // Called after entityType is set, because setupImages picks the image folder from
                // it.
                setupImages(extras.getParcelableArrayList("IxbeTro.intent.extra.IMAGES"));
            } else {
                // ID mode: a CALL_FROM of "Work" loads work details. Anything else, including a
                // missing CALL_FROM, is treated as a notice.
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CALL_FROM") && getIntent().getExtras().getString("IxbeTro.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                    itemId = getIntent().getExtras().getInt("IxbeTro.intent.extra.ID");
                    callFrom = "work";
                    entityType = "work";
                    loadWorkDetails(getIntent().getExtras().getInt("IxbeTro.intent.extra.ID"));
                } else {
                    callFrom = "Notice";
                    entityType = "Notice";
                    itemId = getIntent().getExtras().getInt("IxbeTro.intent.extra.ID");
                    mTxtDownloadSolution.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Notice Details");
                    loadNotice(getIntent().getExtras().getInt("IxbeTro.intent.extra.ID"));
                }


            }
        }

        // Lets the content field scroll inside the page until the finger is lifted
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the content field is handled; other views pass through untouched.
                if (v.getId() == R.id.edtContent) {
                    // Stops the scrolling parent from taking over the gesture so the field itself
                    // can scroll. ACTION_MASK strips pointer-index bits before the comparison, and
                    // on ACTION_UP the parent gets interception back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves normal EditText touch handling in place.
                return false;
            }
        };
        // Attached only when the code above left approvalStatus false.
        if (!approvalStatus)
            mEdtContent.setOnTouchListener(touchListener);
        // Keeps the keyboard closed on entry and resizes the window when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone; for example, 14:35:20.123
     * becomes 00:00:00.000 of the same date. onCreate uses it so FROM_DATE is compared by day
     * only.
     */
    public static Date truncateToDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Reset time to midnight
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }


    /**
     * Adds all three icons unconditionally; onPrepareOptionsMenu then hides those that don't
     * apply. These ids are the ones onOptionsItemSelected and onPrepareOptionsMenu switch on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 1: delete, 2: comments, 3: seen by
        menu.add(0, 1, 1, "").setIcon(getResources().getDrawable(R.drawable.ic_delete_button)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.ic_comment)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 3, 3, "").setIcon(getResources().getDrawable(R.drawable.ic_eye_white)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Dismisses the shared dialog so it is not left attached to the window of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    /**
     * Handles the three icons and Up. Every handled id returns true; other ids go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Delete always asks for confirmation first; entityType chooses between
                // deleteNotice and deleteWork.
                if (entityType.equalsIgnoreCase("notice")) {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete notice ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    deleteNotice();

                                }
                            })
                            .create()
                            .show();


                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete work ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    deleteWork();


                                }
                            })
                            .create()
                            .show();

                }
                break;
            case 2:
                // With comments enabled, this opens CommentActivity with the item and teacher
                // details. Otherwise it offers to enable comments through enableComments.
                if (commentsEnabled) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", callFrom);
                    intent.putExtra("IxbeTro.intent.extra.WORK_ID", itemId);
                    intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                    intent.putExtra("IxbeTro.intent.extra.is_admin", isAdmin);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Are you want to enable comments for this homework ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    enableComments();

                                }
                            })
                            .create()
                            .show();
                }
                break;

            case 3:
                Intent intent = null;
                // A work shows WorkSeenActivity, a notice NoticeSeenActivity. Both get the same id
                // and callFrom.
                if (entityType.equalsIgnoreCase("work")) {
                    intent = new Intent(this, WorkSeenActivity.class);

                } else {
                    intent = new Intent(this, NoticeSeenActivity.class);

                }

                intent.putExtra("IxbeTro.intent.extra.ID", itemId);
                intent.putExtra("IxbeTro.intent.extra.CALL_FROM", callFrom);
                startActivity(intent);
                break;
            // The Up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Deletes the notice on the server; offline, it only shows a toast. The reply handling is
     * shared by the other write calls. "OK" returns silently; "Success" shows a toast, sets
     * refreshNeeded and RESULT_OK, and finishes. Any other status shows the "Message" entry; a
     * reply failing response.isSuccessful(), or with a null response.body(), shows
     * response.message().
     */
    private void deleteNotice() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        // The request body holds the DbCon session value and the notice id.
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("NoticeId", itemId);
        ApiClient.getInstance(this).getApiService().deleteNotice(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    // onResponse inspects the reply. The dialog is dismissed on every path,
                    // including the early return.
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // An "OK" status dismisses the dialog and returns without a toast,
                            // leaving the screen open.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                Toast.makeText(getApplicationContext(), "Notice deleted successfully", Toast.LENGTH_SHORT).show();
                                ViewDetailsActivity.refreshNeeded = true;
                                // RESULT_OK reaches a caller that started this screen for a
                                // result, while refreshNeeded serves code that reads the static
                                // flag.
                                setResult(RESULT_OK);
                                finish();
                            } else {

                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    // onFailure receives a Throwable; it shows the not_responding message and
                    // dismisses the dialog.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Deletes the work with the same reply handling as deleteNotice, sending WorkId instead of
     * NoticeId.
     */
    private void deleteWork() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("WorkId", itemId);
        ApiClient.getInstance(this).getApiService().deleteWork(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                Toast.makeText(getApplicationContext(), "Work deleted successfully", Toast.LENGTH_SHORT).show();
                                ViewDetailsActivity.refreshNeeded = true;
                                setResult(RESULT_OK);
                                finish();
                            } else {

                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Runs each time the menu is shown or invalidated, so flags set in onCreate and the load
     * callbacks take effect once those call invalidateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is always visible for work or notice when isDelete is set; otherwise it is
        // visible exactly when approvalStatus is true.
        if ((entityType.equalsIgnoreCase("work") || entityType.equalsIgnoreCase("notice")) && isDelete) {
            menu.findItem(1).setVisible(true);
        } else {
            menu.findItem(1).setVisible(approvalStatus);
        }
        // Comments follows commentsEnabled, except that role 3 always sees it for work. For role
        // 3, a tap with comments off offers to enable them.
        menu.findItem(2).setVisible(commentsEnabled);
        if (entityType.equalsIgnoreCase("work") && SessionUtils.getUserType(this) == 3) {
            menu.findItem(2).setVisible(true);
        }

        // Seen-by shows for roles 1, 9 and 10 always, and for role 3 only while hideSeenEnabled is
        // true, and only for work or notice. For example, role 3 opened with enable_is_seen_hide
        // false gets no seen-by icon.
        if (((SessionUtils.getUserType(this) == 1) || (SessionUtils.getUserType(this) == 3 && hideSeenEnabled) || (SessionUtils.getUserType(this) == 9) || (SessionUtils.getUserType(this) == 10)) && (entityType.equalsIgnoreCase("work") || entityType.equalsIgnoreCase("Notice"))) {
            menu.findItem(3).setVisible(true);
        } else {
            menu.findItem(3).setVisible(false);
        }
        return true;
    }

    /**
     * Rebuilds the attachment strip from scratch, giving each attachment an inflated preview whose
     * view id is its index. Images load from their URL; PDFs and audio get icons. A tap plays
     * audio, opens or downloads a PDF, opens other files by MIME type, or opens the image
     * slideshow.
     */
    private void setupImages(ArrayList<Attachment> attachments) {
        // Clearing first lets loadNotice or loadWorkDetails call this again without duplicating
        // previews.
        mLinearImage.removeAllViews();
        // Collects only image URLs, in order, for the slideshow.
        final ArrayList<String> filteredImages = new ArrayList<>();

        // A null or empty list leaves the strip empty and does not show the photo header or note.
        if (attachments != null && attachments.size() > 0) {
            int id = 0;
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                String ImageLink = attachment.getFileName();
                // Bare file names are resolved against the server. For work, "a.jpg" becomes base
                // URL + "WorkImages/" + school code + "/a.jpg"; notices use "NoticeImages/". Full
                // URLs are kept as they are.
                if (entityType.equalsIgnoreCase("Notice")) {
                    if (!URLUtil.isValidUrl(ImageLink)) {
                        ImageLink = SessionUtils.getBaseUrl(this) + "NoticeImages/" + SessionUtils.getSchoolCode(this) + "/" + ImageLink;
                    }
                } else {
                    if (!URLUtil.isValidUrl(ImageLink)) {
                        ImageLink = SessionUtils.getBaseUrl(this) + "WorkImages/" + SessionUtils.getSchoolCode(this) + "/" + ImageLink;
                    }
                }
                String Type = attachment.getFileType();

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = vi.inflate(R.layout.image_view_home_work, null);
                ImageView imgPreview = (ImageView) v
                        .findViewById(R.id.imageviewMain);
                // Hides the remove cross; this screen never removes attachments.
                v.findViewById(R.id.btnCross).setVisibility(View.GONE);

                // The view id is the attachment's position, read back in the click handler
                imgPreview.setId(id);
                id++;
                final String finalImageLink = ImageLink;
                if (!TextUtils.isEmpty(Type) || !TextUtils.isEmpty(finalImageLink)) {
                    // Types match case-insensitively. jpg, jpeg, png and image load through Glide
                    // over a placeholder, with spaces sent as %20. pdf and m4a get fixed icons,
                    // and other types get no image set here.
                    if (Type.equalsIgnoreCase("jpg") || Type.equalsIgnoreCase("jpeg") || Type.equalsIgnoreCase("png") || Type.equalsIgnoreCase("image")) {
                        filteredImages.add(finalImageLink);
                        imgPreview.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));
                        Glide.with(this).load(finalImageLink.replace(" ", "%20")).into(imgPreview);
                    } else if (Type.equalsIgnoreCase("pdf")) {
                        imgPreview.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
                    } else if (Type.equalsIgnoreCase("m4a")) {
                        imgPreview.setImageDrawable(AppUtils.getDrawable(this, R.drawable.ic_speaker));
                    }
                    imgPreview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the view id back as the attachment index. This holds because
                            // ids were assigned 0, 1, 2 and so on in list order.
                            Attachment attachment = attachments.get(v.getId());
                            if (attachment.getFileType().contains("m4a")) {
                                // playAudio dismisses this dialog in both of its callbacks.
                                progressDialog.show();
                                playAudio(attachment.getFileName());
                            } else if (attachment.getFileType().contains("pdf") || attachment.getFileType().contains("m4a")) {
                                // The link is rebuilt the same way as above; only links containing
                                // ".pdf" go through the local-file path.
                                String imageLink = attachment.getFileName();
                                if (entityType.equalsIgnoreCase("Notice")) {
                                    if (!URLUtil.isValidUrl(imageLink)) {
                                        imageLink = SessionUtils.getBaseUrl(ViewDetailsActivity.this) + "NoticeImages/" + SessionUtils.getSchoolCode(ViewDetailsActivity.this) + "/" + imageLink;
                                    }
                                } else {
                                    if (!URLUtil.isValidUrl(imageLink)) {
                                        imageLink = SessionUtils.getBaseUrl(ViewDetailsActivity.this) + "WorkImages/" + SessionUtils.getSchoolCode(ViewDetailsActivity.this) + "/" + imageLink;
                                    }
                                }
                                if (imageLink.contains(".pdf")) {
                                    Uri uri;
                                    try {
                                        File downloadedFile = null;
                                        // The local copy is looked up by the raw attachment name,
                                        // the same name DownloadFileTask writes. A downloaded file
                                        // is therefore opened on the next tap instead of fetched
                                        // again.
                                        downloadedFile = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + attachment.getFileName());
                                        if (downloadedFile.exists()) {
                                            Intent target = new Intent(Intent.ACTION_VIEW);


                                            if (imageLink.contains("pdf")) {
                                                uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", downloadedFile);
                                                target.setDataAndType(uri, "application/pdf");
                                            } else if (imageLink.contains("doc")) {
                                                uri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", downloadedFile);
                                                target.setDataAndType(uri, "application/msword");
                                            }

                                            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            List<ResolveInfo> appList = getPackageManager().queryIntentActivities(target, 0);

                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            if (appList.size() > 0) {
                                                startActivity(target);
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                                            }


                                        } else {
                                            // When the file is missing, it is downloaded if
                                            // online; otherwise the no_network toast shows.
                                            if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                                                if (imageLink.contains(".pdf")) {
                                                    new DownloadFileTask().execute(imageLink, attachment.getFileName());
                                                } else if (imageLink.contains(".doc")) {
                                                    new DownloadFileTask().execute(imageLink, attachment.getFileName());
                                                }
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure in this branch is only logged, and the tap
                                        // has no visible effect.
                                        e.printStackTrace();
                                    }


                                } else {
                                    // Other links open straight from the server, with a MIME type
                                    // guessed from the extension. A missing viewer is caught and
                                    // reported.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(imageLink), getMimeType(imageLink));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                // Images open in the slideshow with the filtered image list and
                                // the image's place in that list as the position.
                                Intent intent = new Intent(ViewDetailsActivity.this, ImageSlideActivtiy.class);
                                intent.putStringArrayListExtra("IxbeTro.intent.extra.IMAGES", filteredImages);
                                intent.putExtra(AppUtils.EXTRA_IMAGE_POSITION,
                                        filteredImages.indexOf(finalImageLink));
                                startActivity(intent);
                            }

                        }


                    });


                }

                // Every preview is added, including ones whose type got neither an icon nor a
                // click listener.
                mLinearImage.addView(v);
            }
        }

    }

    /**
     * Sends the edited description for the work, with replies handled as in deleteNotice.
     * "Success" finishes with RESULT_OK and refreshNeeded set.
     */
    private void updateWork() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        // The text is read at tap time from the editable field, which onCreate enables only in the
        // Update layout.
        ob.addProperty("Description", mEdtContent.getText().toString());
        ob.addProperty("WorkId", itemId);
        ApiClient.getInstance(this).getApiService().updateWorkDescription(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                Toast.makeText(getApplicationContext(), "Work description updated  successfully", Toast.LENGTH_SHORT).show();
                                ViewDetailsActivity.refreshNeeded = true;
                                setResult(RESULT_OK);
                                finish();

                            } else {

                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Asks the server to allow comments on itemId. Any reply passing response.isSuccessful() counts
     * as success: commentsEnabled becomes true without a status entry being checked. onFailure
     * shows the Throwable's message.
     */
    private void enableComments() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("Id", itemId);
        ApiClient.getInstance(this).getApiService().enableComment(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            commentsEnabled = true;

                            Toast.makeText(ViewDetailsActivity.this, "Comment enable for this homework successfully.", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                        Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void playAudio(final String url) {
        JsonObject json_req = new JsonObject();
        json_req.addProperty("FileName", url);
        json_req.addProperty("SchoolCode", SessionUtils.getSchoolCode(this));
        ApiClient.getInstance(this).getApiService().getFileUrl(json_req)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {

                            String audioUrl = response.body().get("Message").getAsString();
                            Intent target = new Intent();
                            target.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK starts the player in its own task; a missing player is
                            // caught and reported with a toast.
                            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            target.setDataAndType(Uri.parse(audioUrl), "audio/*");
                            try {
                                startActivity(target);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                        Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * True when file lies strictly inside folder after both paths are made canonical, which
     * resolves ".." and symbolic links. The appended separator stops a sibling such as
     * "/sdcard/App2/x" from passing for "/sdcard/App"; the folder itself also fails. The
     * IOException is absorbed by both tasks' catch blocks.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private String getMimeType(String url) {
        String type = null;
        String[] parts = url.split("\\.");

        String extension = parts[parts.length - 1];


        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Fetches one notice by id, with the session entity values, and fills the views in the
     * callback. Status handling follows deleteNotice, except that "Success" fills the screen
     * instead of finishing. The "Notice" object is mapped into NoticeDetails through a GsonBuilder
     * that has BooleanTypeAdapter registered for boolean.class.
     */
    private void loadNotice(int id) {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("NoticeId", id);
        ob.addProperty("Entity", SessionUtils.getEntity(this));
        ob.addProperty("EntityId", SessionUtils.getEntityId(this));
        ApiClient.getInstance(this).getApiService().getNoticeDetails(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonObject jsonObject = response.body().get("Notice").getAsJsonObject();
                                // Notices are read-only, so both action buttons are hidden.
                                mBtnSave.setVisibility(View.GONE);
                                mBtnCancel.setVisibility(View.GONE);
                                getSupportActionBar().setTitle("NOTICE");
                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                NoticeDetails noticeDetails = builder.create().fromJson(jsonObject, NoticeDetails.class);

                                layoutFromDate.setVisibility(View.GONE);
                                mTxtType.setText(noticeDetails.getNoticeType());
                                mEdtContent.setText(noticeDetails.getDescription());
                                mtxtDummyNoticeFor.setText(noticeDetails.getEntityFor());


                                // The notice date arrives as MM/dd/yyyy, possibly wrapped in quote
                                // characters; these are stripped before it is reformatted to MMM
                                // dd, yyyy. An empty date makes the row INVISIBLE, so it still
                                // takes up space.
                                if (!TextUtils.isEmpty(noticeDetails.getDate())) {
                                    String dateForDisplayingInUI = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", noticeDetails.getDate().replace("\"", "")));
                                    mTxtTime.setText(dateForDisplayingInUI);
                                } else {
                                    mTxtTime.setVisibility(View.INVISIBLE);
                                    mTxtlblTime.setVisibility(View.INVISIBLE);
                                }
                                // The creation date is read from the raw JSON object rather than
                                // from NoticeDetails, with the same quote stripping and format
                                // change.
                                String dateForDisplayingInUI = DateUtils.convertDate("MM/dd/yyyy", jsonObject.get("NoticeCreationDate").getAsString().replace("\"", ""), "MMM dd, yyyy");

                                mTxtCreatedDate.setText(dateForDisplayingInUI);
                                setupImages(noticeDetails.getAttachments());
                                // This only ever turns comments on; for a notice without comments,
                                // the flag keeps whatever it already held.
                                if (noticeDetails.isCommentEnabled()) {
                                    commentsEnabled = true;
                                }
                                // Rebuilds the menu with the new comments flag. entityType is
                                // already "Notice" from onCreate, so delete and seen-by follow
                                // their usual rules.
                                invalidateOptionsMenu();
                                entityFor = noticeDetails.getEntityFor();
                                // entityFor must be set before showRecipients runs, because it
                                // reads the field rather than taking an argument.
                                if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                                    ArrayList<RecipientItem> recipientItems = noticeDetails.getRecipients();
                                    showRecipients(recipientItems);
                                } else {
                                    mTxtSendTo.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(ViewDetailsActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Fills the "Sent to" heading and the recipient rows from entityFor and the list. "School"
     * shows only the heading. Other kinds need a non-empty list, which adds one row per recipient;
     * an empty list hides the heading. Callers set a non-empty entityFor first, as both shown
     * callers do.
     */
    @SuppressLint("SetTextI18n")
    private void showRecipients(final ArrayList<RecipientItem> studentItems) {
        mTxtSendLayout.removeAllViews();
        if (entityFor.equalsIgnoreCase("School")) {
            mTxtSendTo.setText("Sent to " + entityFor);

        } else {

            if (studentItems != null && studentItems.size() > 0) {

                mTxtSendTo.setText("Sent to " + entityFor);
                // With more than one recipient, the heading adds "es" for class and "s" otherwise.
                // Three of kind "Section" read "Sent to Sections"; two of kind "Class" read "Sent
                // to Classes", keeping the incoming case.
                if (studentItems.size() > 1) {
                    if (entityFor.equalsIgnoreCase("class")) {
                        mTxtSendTo.setText("Sent to " + entityFor + "es");
                    } else {
                        mTxtSendTo.setText("Sent to " + entityFor + "s");

                    }
                }

                for (int i = 0; i < studentItems.size(); i++) {
                    RecipientItem labelTypeItem = studentItems.get(i);
                    View item = null;
                    LayoutInflater vi = (LayoutInflater) this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    item = vi.inflate(R.layout.layout_send_to, null);

                    TextView txtTitle = (TextView) item
                            .findViewById(R.id.txt_titile);
                    TextView txtMain = (TextView) item
                            .findViewById(R.id.txt_main);
                    txtMain.setVisibility(View.GONE);

                    CircleImageView imgKid = (CircleImageView) item
                            .findViewById(R.id.imgKid);
                    txtTitle.setText(labelTypeItem.getName());
                    String strImageLink = labelTypeItem.getImage();
                    // Photo names are relative to base URL + "Pics/" + school code. Class rows
                    // never show a photo; other rows fall back to a placeholder when the name is
                    // empty.
                    if (!TextUtils.isEmpty(strImageLink)) {
                        strImageLink = SessionUtils.getBaseUrl(
                                this)
                                + "Pics/"
                                + SessionUtils.getSchoolCode(this)
                                + "/" + strImageLink;
                        if (!entityFor.equalsIgnoreCase("class")) {
                            Glide.with(this).load(strImageLink).into(imgKid);
                        } else {
                            imgKid.setVisibility(View.GONE);
                        }
                    } else {
                        if (!entityFor.equalsIgnoreCase("class")) {
                            imgKid.setImageResource(R.drawable.person_image_empty);
                        } else {
                            imgKid.setVisibility(View.GONE);
                        }
                    }
                    mTxtSendLayout.addView(item);
                }
            } else {
                mTxtSendTo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fetches one work item by id, with the student id and session entity values, and fills the
     * view-only layout in the callback. Unlike the write calls, it neither checks the network nor
     * shows the dialog first, and any status but "Success" shows the "Message" entry. The "Work"
     * object is mapped into HomeworkItem the same way loadNotice maps notices.
     */
    public void loadWorkDetails(int id) {
        JsonObject json_request = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        json_request.addProperty("WorkId", id);
        json_request.addProperty("StudentId", SessionUtils.getStudentId(this));
        json_request.addProperty("DbCon", SessionUtils.getDbCon(this));
        json_request.addProperty("Entity", SessionUtils.getEntity(this));
        json_request.addProperty("EntityId", SessionUtils.getEntityId(this));
        ApiClient.getInstance(this).getApiService().getWorkDetails(AppUtils.getAuthToken(this), json_request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // The screen is filled only when get("Work").isJsonNull() is false
                                // for the reply; otherwise the callback just dismisses the dialog.
                                if (!response.body().get("Work").isJsonNull()) {

                                    mBtnSave.setVisibility(View.GONE);
                                    mBtnCancel.setVisibility(View.GONE);
                                    getSupportActionBar().setTitle("Work detail");
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    HomeworkItem homeworkItem = builder.create().fromJson(response.body().get("Work").getAsJsonObject(), HomeworkItem.class);
                                    mTxtTitleDetail.setText(homeworkItem.getTitle());
                                    mTxtTitle.setVisibility(View.VISIBLE);
                                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                                    // Refreshes the flag from the server, so a later submit-button
                                    // tap passes the current value.
                                    isWorkSubmitted = homeworkItem.isWorkSubmitted();

                                    if (isWorkSubmitted && SessionUtils.getUserType(ViewDetailsActivity.this) == 2) {
                                        btnSubmitHomework.setText(isWorkSubmitted ? "View Submitted Homework " : "Submit Homework ");
                                    }
                                    // Html.fromHtml renders markup in the description, and
                                    // LinkMovementMethod makes its links tappable.
                                    mTxtContent.setText(Html.fromHtml(homeworkItem.getDescription()));
                                    mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    mTxtContent.setVisibility(View.VISIBLE);
                                    mEdtContent.setVisibility(View.GONE);
                                    mTxtSubject.setText(homeworkItem.getSubject());
                                    mTxtTeacher.setText(homeworkItem.getTeacher());
                                    mTxtClass.setText(homeworkItem.getClassName());
                                    mTxtSendTo.setVisibility(View.GONE);

                                    // Tests show their time as "MMM dd yyyy hh:mma"; other work
                                    // shows a date as "MMM dd, yyyy". An empty value hides the
                                    // time row and its label.
                                    if (homeworkItem.getType().equalsIgnoreCase("Test")) {
                                        if (TextUtils.isEmpty(homeworkItem.getTestDate())) {
                                            mTxtTime.setVisibility(View.GONE);
                                            mTxtlblTime.setVisibility(View.GONE);
                                        } else {
                                            String timeToDisplayInUI = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homeworkItem.getTestDate(), "MMM dd yyyy hh:mma");
                                            mTxtTime.setText(timeToDisplayInUI);
                                        }

                                    } else {
                                        if (TextUtils.isEmpty(homeworkItem.getDueDate())) {
                                            mTxtTime.setVisibility(View.GONE);
                                            mTxtlblTime.setVisibility(View.GONE);
                                        } else {
                                            String timeToDisplayInUI = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homeworkItem.getDueDate(), "MMM dd, yyyy");
                                            mTxtTime.setText(timeToDisplayInUI);
                                        }

                                    }
                                    layoutFromDate.setVisibility(View.GONE);
                                    // Tests show the created date-time with its time; other work
                                    // shows the created date only. An empty created date leaves
                                    // the field untouched.
                                    if (!TextUtils.isEmpty(homeworkItem.getCreatedDate())) {
                                        if (homeworkItem.getType().equalsIgnoreCase("Test")) {
                                            String timeToDisplayInUI = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homeworkItem.getCreatedDateTime(), "MMM dd yyyy hh:mma");
                                            mTxtCreatedDate.setText(timeToDisplayInUI);
                                        } else {
                                            String dateToDisplayInUI = DateUtils.convertDate("MM/dd/yyyy", homeworkItem.getCreatedDate(), "MMM dd, yyyy");
                                            mTxtCreatedDate.setText(dateToDisplayInUI);
                                        }
                                    }


                                    // Same solution-link logic as the extras path in onCreate: the
                                    // label depends on whether the file is already in the local
                                    // folder.
                                    if (homeworkItem.isSolution()) {

                                        mTxtDownloadSolution.setVisibility(View.VISIBLE);
                                        solutionFile = homeworkItem.getSolutionFile();

                                        File file = new File(Environment.getExternalStorageDirectory() + "/IxbeTro/" + solutionFile);

                                        if (file.exists()) {
                                            mTxtDownloadSolution.setText("Click here to view solution");
                                        } else {
                                            mTxtDownloadSolution.setText("Click here to download solution");
                                        }
                                    } else {
                                        mTxtDownloadSolution.setVisibility(View.GONE);
                                    }


                                    setupImages(homeworkItem.getImages());
                                    // Role 2 marks the work seen, and only after it has loaded.
                                    if (SessionUtils.getUserType(ViewDetailsActivity.this) == 2) {
                                        markWorkSeen();
                                    }
                                    if (homeworkItem.isCommentEnabled()) {
                                        commentsEnabled = true;
                                    }
                                    invalidateOptionsMenu();


                                }
                            } else {
                                Toast.makeText(ViewDetailsActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }

                    }
                });
    }

    /**
     * Approves the work, with reply handling as in deleteNotice, except that "Success" finishes
     * without setting RESULT_OK.
     */
    private void approveWork() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("WorkId", itemId);
        ApiClient.getInstance(this).getApiService().approveWork(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                Toast.makeText(getApplicationContext(), "Work approved successfully", Toast.LENGTH_SHORT).show();
                                ViewDetailsActivity.refreshNeeded = true;
                                finish();

                            } else {

                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Records that the current user has seen the notice. It is fire-and-forget: no dialog, and
     * both callbacks ignore the reply. A role 2 user is identified by student id; other roles by
     * user id.
     */
    private void markNoticeSeen() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        jsonObject.addProperty("NoticeId", itemId);
        jsonObject.addProperty("Entity", SessionUtils.getEntity(this));
        jsonObject.addProperty("Id", (SessionUtils.getUserType(this) == 2) ? SessionUtils.getStudentId(this) : SessionUtils.getUserId(this));
        ApiClient.getInstance(this).getApiService().markNoticeSeen(AppUtils.getAuthToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * Rejects the work, with reply handling as in approveWork: "Success" sets refreshNeeded and
     * finishes without a result.
     */
    private void rejectWork() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        JsonObject ob = new JsonObject();
        ob.addProperty("DbCon", SessionUtils.getDbCon(this));
        ob.addProperty("WorkId", itemId);
        ApiClient.getInstance(this).getApiService().rejectWork(AppUtils.getAuthToken(this), ob)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                refreshNeeded = true;

                                Toast.makeText(getApplicationContext(), "Work rejected successfully", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {

                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Records that the current student has seen the work, fire-and-forget like markNoticeSeen;
     * offline, it still shows the no_network toast.
     */
    private void markWorkSeen() {
        if (!NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
            Toast.makeText(ViewDetailsActivity.this, ViewDetailsActivity.this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        jsonObject.addProperty("WorkId", itemId);
        jsonObject.addProperty("StudentId", SessionUtils.getStudentId(this));
        ApiClient.getInstance(this).getApiService().markWorkSeen(AppUtils.getAuthToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }


}
