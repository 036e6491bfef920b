/*
 * Runs the home dashboard for the signed-in role. onCreate binds the views, starts a
 * self-advancing image slider and creates one adapter per grid section. onResume reads the role
 * name in userType and calls a role-specific loader that fills those adapters with DashboardItem
 * tiles, using badge counts from a local content provider. Tile taps go to onModuleClicked, which
 * picks a target screen by tile title and role, so the titles the loaders write must match the
 * strings tested there. The server calls share one LoadingDialog and the stored auth token:
 * loadDashboardData refreshes session values and then rebuilds the tiles, loadTripInfo keeps the
 * current bus trip id, and logout unsubscribes push topics and leaves the screen. Bus tracking
 * waits for a runtime permission, and the chosen tracking type is held in pendingTrackingType
 * until the user answers.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixbetro.Fragment.AllTeacherTimeTableFragment;
import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.Fragment.StudentAttendanceCalendarFargment;
import com.ixbetro.LoginActivity;
import com.ixbetro.R;
import com.ixbetro.adapter.DashboardAdapter;
import com.ixbetro.adapter.DashboardSectionAdapter;
import com.ixbetro.adapter.DashboardSubAdapter;
import com.ixbetro.adapter.ImagePagerAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.db.BadgeCountTable;
import com.ixbetro.db.SchoolConfigTable;
import com.ixbetro.db.SettingsStore;
import com.ixbetro.model.DashboardItem;
import com.ixbetro.model.DiaryItem;
import com.ixbetro.ui.widget.CircleImageView;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.DeviceUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.Permissions;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivityUna extends BaseActivity {

    static {
        // A static initializer runs once when the class loads, so compat loading of vector
        // drawables from resources is switched on before any instance inflates its layout in
        // onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Filled in onCreate with five image addresses numbered 1 to 5. The same list backs the
     * ImagePagerAdapter, sets pageCount and bounds the positions accepted by the page-change
     * listener.
     */
    ArrayList<String> scrollerImageUrls = new ArrayList<>();

    /**
     * Created in onCreate and shown before logout. The network callbacks and onDestroy dismiss it
     * through dismissDialog, which takes this activity as its argument.
     */
    private LoadingDialog progressDialog;

    /**
     * Scratch list shared by all the loaders. Each section is built in a fresh ArrayList that is
     * handed to one adapter before the field is pointed at a new list, so sections never share a
     * list object.
     */
    private ArrayList<DashboardItem> dashboardItems;
    /**
     * Backs the two-column grid in mRecyclerView. The transport, accounts and events loaders fill
     * it, and loadTripInfo refreshes it after saving a new trip id.
     */
    private DashboardAdapter mainAdapter;
    /**
     * Attached to the three-column grid in mRecyclerViewSub. Unlike the section adapters, its
     * click listener passes every click straight to onModuleClicked without checking the view id.
     */
    private DashboardSubAdapter subAdapter;
    /**
     * Adapters for the four-column section grids. cardsAdapter is attached in onCreate. The others
     * are attached by the role loaders, which decide which grid each one fills; for example, the
     * academic loader puts attendanceSectionAdapter in the main-module grid.
     */
    private DashboardSectionAdapter mainSectionAdapter, analysisAdapter, generalsAdapter,
            feeAnalysisAdapter, cardsAdapter, attendanceSectionAdapter;
    private ImagePagerAdapter viewPagerAdapter;
    /**
     * True when the launching intent had extras but no back key. It stays false when there were no
     * extras at all. Student and parent dashboards read it to decide whether to show the up arrow.
     */
    private boolean showBackNav;
    /**
     * Taken from the launching intent and passed on to ContactUsActivity when a Contact Us tile is
     * tapped.
     */
    String contactDetails;
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.recycler_view_main)
    RecyclerView mRecyclerView;

    @BindView(R.id.recycler_main_modules)
    RecyclerView mRecyclerMainModule;

    @BindView(R.id.recycler_analysis)
    RecyclerView recyclerAnalysis;

    @BindView(R.id.recycler_generals)
    RecyclerView recyclerGenerals;
    @BindView(R.id.recycler_cards)
    RecyclerView recyclerCards;

    @BindView(R.id.cardDasboard)
    CardView cardDasboard;
    @BindView(R.id.layoutStudentProfile)
    RelativeLayout layoutStudentProfile;
    @BindView(R.id.mImgStudent)
    CircleImageView mImgStudent;


    @BindView(R.id.txtNotificationsCount)
    TextView txtNotificationsCount;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.txtClassSection)
    TextView txtClassSection;
    @BindView(R.id.txtStudentName)
    TextView txtStudentName;
    @BindView(R.id.txtPresent)
    TextView txtPresent;
    @BindView(R.id.layoutWarningCards)
    LinearLayout layoutWarningCards;
    @BindView(R.id.txtAdmissionCode)
    TextView txtAdmissionCode;
    @BindView(R.id.txtMainModule)
    TextView txtMainModule;


    @BindView(R.id.txtDailyAnalysis)
    TextView txtDailyAnalysis;
    @BindView(R.id.viewAnalysis)
    View viewAnalysis;

    @BindView(R.id.viewCards)
    View viewCards;
    @BindView(R.id.viewGenerals)
    View viewGenerals;
    @BindView(R.id.txtGenerals)
    TextView txtGenerals;

    @BindView(R.id.recycler_view_sub_modules)
    RecyclerView mRecyclerViewSub;
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.imgCategory)
    ImageView mImmgCategory;
    /**
     * Cached at the start of onCreate, before setToolbarTitle, getBadgeCount or any loader queries
     * the school config and badge tables through it.
     */
    ContentResolver contentResolver;
    @BindView(R.id.txtTxtCount)
    TextView mTxtCount;
    @BindView(R.id.txtTxtName)
    TextView mTxtName;
    @BindView(R.id.viewPager)
    ViewPager vpPager;
    @BindView(R.id.layoutPager)
    RelativeLayout layoutPager;
    @BindView(R.id.bottomLinkBar)
    RelativeLayout bottomLinkbar;

    @BindView(R.id.layoutPresentWarningCard)
    RelativeLayout layoutPresentWarningCard;
    @BindView(R.id.layoutMessages)
    RelativeLayout layoutMessages;
    @BindView(R.id.layoutChatAdmin)
    RelativeLayout layoutChatAdmin;
    @BindView(R.id.btnMessages)
    Button btnMessages;
    @BindView(R.id.layoutWc)
    RelativeLayout layoutWc;
    @BindView(R.id.btnWarningCards)
    Button btnWarningCards;
    @BindView(R.id.txtCountWc)
    TextView txtCountWc;
    @BindView(R.id.txtChatCount)
    TextView txtChatCount;
    @BindView(R.id.txtCountMessage)
    TextView txtCountMessage;
    @BindView(R.id.layoutHelpNeeded)
    RelativeLayout mLayoutHelpNeeded;
    @BindView(R.id.layoutAnnouncements)
    RelativeLayout mLayoutAnnouncements;
    @BindView(R.id.txtAnnouncementsCount)
    TextView txtAnnouncementsCount;
    @BindView(R.id.txtCards)
    TextView mTxtCards;
    @BindView(R.id.layoutCards)
    LinearLayout mLayoutCards;
    @BindView(R.id.txtSessionWarning)
    TextView mTxtSessionWarning;
    /**
     * Role name from the launching intent's USER_TYPE extra, re-read from SessionUtils after the
     * session list returns OK. onResume, onClick and onModuleClicked compare it against role names
     * while ignoring case.
     */
    String userType;
    @BindView(R.id.layoutButtons)
    LinearLayout layoutButtons;

    /**
     * Page the slider timer shows next. It wraps to 0 once it equals pageCount and is moved by the
     * page-change listener when the user swipes.
     */
    private int currentPageIndex = 0;
    /**
     * Number of slider pages, set from scrollerImageUrls.size() in onCreate, which is 5 after the
     * URL loop runs.
     */
    private int pageCount = 0;
    /** Turns the slider's pages every 4 seconds; cancelled in onDestroy. */
    private Timer sliderTimer;

    /**
     * Tracking type saved while the location permission request is pending. After a grant,
     * onRequestPermissionsResult passes it to openBusTracking.
     */
    private int pendingTrackingType;

    /**
     * Created in onCreate and started by the Web Portal tile. The scan result comes back through
     * onActivityResult.
     */
    private IntentIntegrator qrScanner;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_dashboard_una;
    }

    @Override
    public void hideKeyboard() {
        // The keyboard can only be hidden through a window token, so nothing happens when no view
        // holds focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a rationale first when needed, then asks for the tracking permissions.
     */
    public void requestTrackingPermission() {
        // Both branches end in requestLocationPermission with request code 2, which
        // onRequestPermissionsResult listens for. When a rationale is due, the request waits until
        // the user taps OK on the snackbar.
        if (Permissions.shouldShowRationale(this, Permissions.REQUIRED_PERMISSIONS)) {

            // LENGTH_INDEFINITE keeps the rationale on screen until its action is tapped, so the
            // system dialog cannot appear before the user has read the explanation.
            Snackbar snackbar = Snackbar.make(bottomLinkbar, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLocationPermission();
                }
            });
            snackbar.show();

        } else {
            requestLocationPermission();
        }
    }

    /**
     * Sends a plain-text share aimed at the WhatsApp conversation screen with an empty message and
     * a jid extra built from a fixed number. setAction replaces the ACTION_MAIN passed to the
     * constructor. If the app is missing, startActivity throws and the catch shows a toast
     * instead.
     */
    @SuppressLint("NewApi")
    public void openWhatsApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra("jid", "910000000000" + "@s.whatsapp.net");
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "There is no application to open this.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * IntentIntegrator.parseActivityResult returns null for request codes that are not the
     * scanner's. A null result therefore means some other launch returned, and it is handed to
     * super and the session-list check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check if result comes from the qrScanner
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String scanContent;
            // No contents means the scan was cancelled or read nothing, so a "Result Not Found"
            // toast is shown.
            if (result.getContents() == null) {
                scanContent = "Result Not Found";
            } else {
                try {
                    // submitQrCode only queues an asynchronous request, so the return skips the
                    // toast below. If building the request throws, the raw scanned text is shown
                    // as a toast instead.
                    submitQrCode(result.getContents());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    scanContent = result.getContents();
                }

            }
            Toast.makeText(this, scanContent, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
            // 300 is the request code setupMenuItems uses to launch SessionListActivity. On
            // RESULT_OK the role name is read again so the next onResume loads the tiles for the
            // session just chosen.
            if (requestCode == 300 && resultCode == RESULT_OK) {
                userType = SessionUtils.getUserTypeName(this);
            }
        }
    }

    /**
     * ButterKnife routes clicks on the listed ids here. Each case chooses one screen, and unknown
     * ids or an announcement tap by an unhandled user type return before anything starts.
     */
    @OnClick({R.id.bottomLinkBar, R.id.btnMessages, R.id.btnWarningCards, R.id.cardDasboard,
            R.id.layoutAnnouncements, R.id.layoutChatAdmin, R.id.layoutHelpNeeded, R.id.layoutNotifications,
            R.id.layoutStudentProfile, R.id.layoutWarningCard})
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = null;
        switch (id) {
            case R.id.btnWarningCards:
                // The button text doubles as a mode flag. setupTeacherView, for class teachers,
                // and loadStudentModules set it to "Leaves", which routes here to leave
                // applications. Any other text opens the admin warning-card screen.
                if (btnWarningCards.getText().toString().equalsIgnoreCase("Leaves")) {
                    intent = new Intent(this, LeaveApplicationsActivity.class);
                } else {
                    intent = new Intent(this, AdminWaningCardActivity.class);

                }
                break;
            case R.id.btnMessages:
                // loadDashboardData maps user type 2 to PARENT. A parent gets the admin-note
                // comment thread for the stored student and parent ids; anyone else opens
                // messaging.
                if (SessionUtils.getUserType(this) == 2) {
                    intent = new Intent(this, AdminNoteCommentActivity.class).putExtra("IxbeTro.intent.extra.STUDENT_ID",
                            SessionUtils.getStudentId(this))
                            .putExtra("IxbeTro.intent.extra.PARENT_ID", SessionUtils.getParentId(this));
                } else {
                    intent = new Intent(this, MessagingActivty.class);
                }

                break;
            case R.id.layoutChatAdmin:
                intent = new Intent(this, MessagingActivty.class);
                break;
            case R.id.layoutNotifications:
                intent = new Intent(this, NotificationActivity.class);
                break;
            case R.id.layoutStudentProfile:
                // Parents open the student profile, which needs the stored student id as a numeric
                // string because Integer.parseInt runs on it. Every other role opens the teacher
                // profile.
                if (userType.equalsIgnoreCase("parent")) {
                    intent = new Intent(this, ProfileActivityNew.class)
                            .putExtra("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)))
                            .putExtra("IxbeTro.intent.extra.CALL_FROM", "StudentProfile");
                } else {
                    intent = new Intent(this,
                            TeacherProfileActivity.class);
                }

                break;
            case R.id.layoutHelpNeeded:
                intent = new Intent(this,
                        NeedHelpActivity.class);
                break;
            case R.id.layoutAnnouncements:
                Bundle bundle = new Bundle();
                // User type 1 maps to ADMIN and 3 to TEACHER in loadDashboardData. Admins get the
                // notice tabs with the teacher-dashboard flag, parents get pending notices for
                // their student, teachers get the notice dashboard, and any other type returns
                // without opening a screen.
                if (SessionUtils.getUserType(this) == 1) {
                    intent = new Intent(this, NoticeTabActivity.class);
                    bundle.putBoolean("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD", true);
                    intent.putExtras(bundle);
                } else if (SessionUtils.getUserType(this) == 2) {
                    intent = new Intent(this, ParentHomeworkNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    intent.putExtra("IxbeTro.intent.extra.REPORT_TYPE", "PENDING");
                    intent.putExtra("extra_activity_from", "Announcements");
                } else if (SessionUtils.getUserType(this) == 3) {
                    intent = new Intent(this, NoticeDashboardTabActivity.class);
                } else {
                    return;
                }
                break;
            case R.id.layoutWarningCard:
                // Opens the earlier warning cards in a fragment host. Card type "W" selects
                // warning cards, and the student id is passed here as a string, while the profile
                // case passes it as an int.
                intent = new Intent(this, FragmentHolderActivity.class);
                intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(this));
                intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Dashboard");
                intent.putExtra("IxbeTro.intent.extra.card_type", "W");

                break;
            case R.id.bottomLinkBar:
                // The bottom link bar is hidden in onCreate. When tapped, it opens a web view with
                // a fixed subject and page address.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("IxbeTro.intent.extra.SUBJECT", "Greenfield Academy");
                intent.putExtra(AppUtils.EXTRA_URL, "http://school-site.example/index.html");
                break;
            case R.id.cardDasboard:
                intent = new Intent(this, TodaySummaryActivity.class);
                break;

            default:
                return;

        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before any bound field is touched, because every @BindView
        // field is null until then; the toolbar, slider and recycler setup below all depend on it.
        super.onCreate(savedInstanceState);

        contentResolver = getContentResolver();
        ButterKnife.bind(this);
        // Prints a five-row asterisk pyramid to standard output. It does not touch the UI.
        printPyramid();

        if (mActionBarToolbar != null) {
            // Hiding the up arrow here leaves onResume to turn it on again for students and
            // parents when showBackNav is true.
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(""); // disable the default title given by parent activity
        }
        // Runs for i = 1 to 5 and builds the base URL, "ScrollerImages/", the school code, a slash
        // and i plus ".jpg". For example, base B and code S give BScrollerImages/S/3.jpg for i =
        // 3, so the slider always has five pages whether or not the images exist.
        for (int i = 1; i < 6; i++) {
            scrollerImageUrls.add(SessionUtils.getBaseUrl(this) + "ScrollerImages/" + SessionUtils.getSchoolCode(this) + "/" + String.valueOf(i) + ".jpg");
        }
        AppUtils.setLeftDrawable(edtSearch, R.drawable.ic_search_black_24dp, this);

        qrScanner = new IntentIntegrator(this);

        progressDialog = new LoadingDialog(this, "Please wait...");

        bottomLinkbar.setVisibility(View.GONE);

        // Sets up the fixed Today's Summary card: the count is hidden, the icon is tinted and the
        // background is red. Tapping it reaches the cardDasboard case in onClick, which opens
        // TodaySummaryActivity.
        mTxtCount.setVisibility(View.GONE);
        mImmgCategory.setImageDrawable(AppUtils.getTintedDrawable(this, R.drawable.ic_today_summary, -2, true));
        mTxtName.setText("Today's Summary");
        cardDasboard.setBackgroundColor(AppUtils.getColor(this, R.color.red_light));
        // Only the keyboard's search action opens the student search, with the typed text as the
        // name extra. Returning true consumes that action, and false lets other editor actions
        // behave normally.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                @Override
                                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                                                        startActivity(new Intent(DashboardActivityUna.this, SearchStudentActivity.class).putExtra("IxbeTro.intent.extra.name",
                                                                edtSearch.getText().toString()));
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            }
        );
        vpPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.getAdapter();
            }
        });
        viewPagerAdapter = new ImagePagerAdapter(this, this.scrollerImageUrls, new ImagePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        vpPager.setAdapter(viewPagerAdapter);
        // Captured once here. Changing the slider's URL list later would not change how far the
        // timer advances.
        this.pageCount = scrollerImageUrls.size();
        // The Handler is created on the main thread, so posting Update from the Timer's background
        // thread moves the ViewPager change onto the UI thread, where views must be changed.
        final Handler handler = new Handler();
        // Wraps before moving, then post-increments. For example, with pageCount 5 and the index
        // at 4, page 4 is shown and the index becomes 5; on the next tick 5 equals 5, so it resets
        // and page 0 is shown.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPageIndex == pageCount) {
                    currentPageIndex = 0;
                }
                vpPager.setCurrentItem(currentPageIndex++, true);
            }
        };
        // First tick after 4000 ms, then every 4000 ms. onDestroy cancels the timer so its thread
        // stops posting to a destroyed screen.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(Update);
            }
        }, 4000, 4000);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the timer in step with manual swipes, but only for positions 1 to the list
                // size. For example, a swipe to page 2 sets the index to 2, so the next tick calls
                // setCurrentItem(2) on the visible page and the tick after that moves to 3. A
                // swipe back to page 0 leaves the index unchanged.
                if (position > 0 && position <= scrollerImageUrls.size()) {
                    currentPageIndex = position;

                }
            }
        });
        int width = AppUtils.getScreenWidth(this);
        // The slider is one third of the screen width tall. For example, a width of 1080 pixels
        // gives a height of 360.
        this.layoutPager.getLayoutParams().height = width / 3;
        setToolbarTitle();
        // Tapping the toolbar shows a dialog with the app's version name and a rights line. If the
        // package lookup fails, version stays null and the dialog shows the word "null".
        mActionBarToolbar.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(DashboardActivityUna.this);
                builder.setTitle("");
                String version = null;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final TextView tv = new TextView(DashboardActivityUna.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 10, 0, 0);
                tv.setLayoutParams(params);
                tv.setText("Version :" + version + "\n" + " Bright Harbor Labs. All Rights Reserved");
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(tv);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        // Turning off nested scrolling stops each grid from scrolling on its own inside the
        // scrolling parent, so the page scrolls as one piece.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerViewSub.setNestedScrollingEnabled(false);
        mRecyclerMainModule.setNestedScrollingEnabled(false);
        recyclerAnalysis.setNestedScrollingEnabled(false);
        recyclerGenerals.setNestedScrollingEnabled(false);
        recyclerCards.setNestedScrollingEnabled(false);

        // The six section adapters share one listener body. Only a click whose view id is
        // layoutMain, the tile's root, reaches onModuleClicked; clicks on other child views of a
        // tile are dropped.
        attendanceSectionAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });
        mainSectionAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });
        analysisAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });

        generalsAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });
        feeAnalysisAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });
        cardsAdapter = new DashboardSectionAdapter(new DashboardSectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                int id = view.getId();
                if (id != R.id.layoutMain) {
                    return;
                }
                onModuleClicked(dataSet);
            }
        });
        subAdapter = new DashboardSubAdapter(new DashboardSubAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                onModuleClicked(dataSet);
            }
        });
        // Like subAdapter, the two-column main adapter forwards every click with no view-id
        // filter.
        mainAdapter = new DashboardAdapter(new DashboardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DashboardItem dataSet) {
                onModuleClicked(dataSet);
            }
        });
        DiaryItem diaryItem = null;
        Bundle bundle = getIntent().getExtras();
        // Without extras, userType, contactDetails and diaryItem stay unset and showBackNav stays
        // false, so the header is not changed here.
        if (bundle != null) {
            // Check if there is extra in the bundle
            if (bundle.containsKey("IxbeTro.intent.extra.USER_TYPE")) {
                userType = bundle.getString("IxbeTro.intent.extra.USER_TYPE");
            }
            if (bundle.containsKey("IxbeTro.intent.extra.STUDENT_ID")) {
                int studentId = bundle.getInt("IxbeTro.intent.extra.STUDENT_ID");
            }
            if (bundle.containsKey(AppUtils.EXTRA_CONTACT_DETAILS)) {
                contactDetails = bundle.getString(AppUtils.EXTRA_CONTACT_DETAILS);
            }

            if (bundle.containsKey("IxbeTro.intent.extra.CAN_APPROVE_WORK")) {
                boolean canApproveWork = bundle.getBoolean("IxbeTro.intent.extra.CAN_APPROVE_WORK");
            }
            // The up arrow is wanted unless the caller sent the back extra. Only whether the key
            // is present is checked, not its value.
            showBackNav = !bundle.containsKey("IxbeTro.intent.extra.back");

            if (bundle.containsKey("IxbeTro.intent.extra.diary_item")) {
                diaryItem = bundle.getParcelable("IxbeTro.intent.extra.diary_item");
            }
            // Only a launch from KidsActivity shows the student header built from the intent
            // extras. Other launches hide the profile block, which showStudentProfile shows again
            // for teachers.
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CALL_FROM") && getIntent().getExtras().getString("IxbeTro.intent.extra.CALL_FROM").equalsIgnoreCase("KidsActivity")) {
                showStudentHeader(diaryItem);
            } else {
                layoutStudentProfile.setVisibility(View.GONE);
            }
        }
        // Two columns for the main grid, three for the sub grid and four for each section grid.
        // Each RecyclerView needs its own manager, so four separate four-column managers are
        // created.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        GridLayoutManager gridLayoutManagerSub =
                new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        GridLayoutManager gridLayoutManagerModules =
                new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        GridLayoutManager gridLayoutManagerModules1 =
                new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        GridLayoutManager gridLayoutManagerModules2 =
                new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        GridLayoutManager gridLayoutManagerModules3 =
                new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerViewSub.setLayoutManager(gridLayoutManagerSub);
        mRecyclerMainModule.setLayoutManager(gridLayoutManagerModules);
        recyclerAnalysis.setLayoutManager(gridLayoutManagerModules1);
        recyclerCards.setLayoutManager(gridLayoutManagerModules3);
        // Only the cards grid gets its adapter here. The main-module, analysis and generals grids
        // get theirs from the role loaders in onResume.
        recyclerCards.setAdapter(cardsAdapter);

        recyclerGenerals.setLayoutManager(gridLayoutManagerModules2);


        mRecyclerViewSub.setAdapter(subAdapter);
        mRecyclerView.setAdapter(mainAdapter);

        // A token is sent only while none is stored. FirebaseInstanceId.getToken can return null
        // before a token exists; registerFcmToken then skips the server call but still stores the
        // value, so the check repeats on the next launch.
        if (TextUtils.isEmpty(SessionUtils.getFcmToken(this))) {
            registerFcmToken(FirebaseInstanceId.getInstance().getToken());
        }
        // The warning shows when the stored session is not the current one, for example after a
        // past session was picked from the session list.
        if (SessionUtils.isCurrentSession(this)) {
            mTxtSessionWarning.setVisibility(View.GONE);
        } else {
            mTxtSessionWarning.setVisibility(View.VISIBLE);
        }
        // Keeps the soft keyboard closed on entry, even though edtSearch could otherwise take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Signed-in users get the inflated dashboard menu. Everyone else gets a single
        // always-visible Login item with id 2, which onOptionsItemSelected matches to open
        // LoginActivity.
        if (SessionUtils.isLoggedIn(this)) {
            getMenuInflater().inflate(R.menu.dashboard_menu, menu);
            setupMenuItems(menu);
        } else {
            menu.add(Menu.NONE, 2, 2, "").setTitle("Login")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the slider timer cancelled before super.onDestroy. Otherwise
        // the timer thread would keep posting page changes to a finished screen.
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout asks for confirmation first. Yes with a network connection shows the progress
        // dialog and calls logout, whose callback dismisses it. Without a network, only a toast is
        // shown.
        if (id == R.id.action_logout) {

            new AlertDialog.Builder(this)
                    .setTitle("Confirm")
                    .setMessage("Are you sure you want to logout ?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (NetworkUtils.isNetworkAvailable(DashboardActivityUna.this)) {
                                progressDialog.show();

                                logout();
                            } else {
                                Toast.makeText(DashboardActivityUna.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).create().show();

        } else if (id == android.R.id.home) {
            // Home finishes this screen and returns true at once. The logout and Login branches
            // fall through to super.
            finish();
            return true;
        } else if (id == 2) {
            startActivity(new Intent(this, LoginActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // 2 is the request code used by requestLocationPermission. Other codes are left to the
        // base class.
        if (requestCode == 2) {
            // The grant is confirmed first, and tracking opens from onShown so the user sees the
            // message before the tracking screen covers it.
            if (Permissions.verifyPermissions(grantResults)) {

                // Permission has been granted, open tracking once the message is shown.
                Snackbar snackbar = Snackbar.make(bottomLinkbar, "Permission granted.", Snackbar.LENGTH_SHORT);

                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        openBusTracking(pendingTrackingType);
                    }
                });
                snackbar.show();


            } else {
                // Permission request was denied.
                Snackbar snackbar = Snackbar.make(bottomLinkbar, "Permission not granted. ", Snackbar.LENGTH_LONG);

                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                    }
                });
                snackbar.show();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Trip status is fetched whenever a pick or drop route id is stored, so the Tracking tile
        // can choose between the live map and the not-moving message.
        if (!TextUtils.isEmpty(SessionUtils.getDropRouteId(this)) || !TextUtils.isEmpty(SessionUtils.getPickRouteId(this))) {
            loadTripInfo();
        }

        if (SessionUtils.isLoggedIn(this)) {
            // Tiles are rebuilt from local data on every resume, before any server refresh, so
            // badge counts read from the badge table are current whenever the screen returns.
            if (userType.equalsIgnoreCase("parent") || userType.equalsIgnoreCase("student")) {
                if (showBackNav)
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                loadStudentModules();
            } else if (userType.equalsIgnoreCase("teacher")) {
                setupTeacherView();
                loadTeacherModules();
            } else if (userType.equalsIgnoreCase("admin") || userType.equalsIgnoreCase("Director")) {
                showAdminLayout();
                loadAdminModules();
            } else if (userType.equalsIgnoreCase("transportIncharge")) {
                loadTransportModules();
            } else if (userType.equalsIgnoreCase("Accounts")) {
                loadAccountsModules();
            } else if (userType.equalsIgnoreCase("Academic")) {
                showChatAdminLayout();
                loadAcademicModules();
            } else if (userType.equalsIgnoreCase("Administrative")) {
                loadAdministrativeModules();
            } else if (userType.equalsIgnoreCase("Events")) {
                loadEventsModules();
            }

            // An empty auth token means the session cannot call the server. The API client and
            // session are cleared in separate try blocks so one failure does not block the other,
            // and CLEAR_TOP with CLEAR_TASK drops this screen from the back stack before login
            // opens.
            if (TextUtils.isEmpty(SessionUtils.getAuthToken(this))) {
                try {
                    ApiClient.getInstance(this).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SessionUtils.clear(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // Refresh the dashboard from the server only if the last sync is at least 10 minutes old
                if (!TextUtils.isEmpty(SessionUtils.getLastSyncTime(this))) {
                    String oldSyncDate = SessionUtils.getLastSyncTime(this);
                    // The stored time is parsed with the same pattern loadDashboardData uses to
                    // save it, so the two patterns must stay the same. For example, a sync nine
                    // minutes ago gives 540000 ms, which is under 600000, so the refresh is
                    // skipped.
                    long lastSyncDelay = DateUtils.getCurrentTimeMillis() - DateUtils.toMillis("MM/dd/yyyy HH:mm:ss", oldSyncDate);
                    if (lastSyncDelay < 600000L || !NetworkUtils.isNetworkAvailable(this))
                        return;
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    return;
                }

                loadDashboardData();
            }
        }
    }

    /**
     * For row i, prints 5 - i spaces and then 2i - 1 asterisks. Row 1 is four spaces and one star,
     * row 3 is two spaces and five stars, and row 5 is nine stars.
     */
    public static void printPyramid() {

        for (int i = 1; i <= 5; i++) {

            for (int j = 4; j >= i; j--) {

                System.out.print(" ");
            }

            for (int k = 1; k <= 2 * i - 1; k++) {

                System.out.print("*");
            }
            System.out.println("");
        }
    }

    /**
     * Chooses a screen by the tile's title, ignoring case, in several stages. Need Help comes
     * first for all roles. Then the finance and admin roles get two chains that may set an intent.
     * Then a shared chain handles titles such as Profile and Settings, and otherwise a
     * role-specific chain runs. A last block handles transport tiles. For example, an Accounts
     * user tapping Fee Collection gets the intent from the first chain, and it passes untouched to
     * the launch at the end.
     */
    private void onModuleClicked(DashboardItem item) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Read once, so that all leave-related tiles below use the same permission value. When it
        // is false they show a toast and open nothing.
        boolean canApproveWork = SessionUtils.canApproveWork(this);
        if (item.getTitle().equalsIgnoreCase("Need Help")) {
            openWhatsApp();
            return;
        }
        // This chain and the one after it serve the Accounts, Administrative, admin and Director
        // roles. Intents set here survive the later role chain, because that chain ends with an
        // intent == null check instead of a plain else.
        if (userType.equalsIgnoreCase("Accounts") || userType.equalsIgnoreCase("Administrative")
                || userType.equalsIgnoreCase("admin") || userType.equalsIgnoreCase("Director")) {
            if (item.getTitle().equalsIgnoreCase("Defaulters")) {
                intent = new Intent(this, DefaulterActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Appointment")) {
                intent = new Intent(this, AppointmentListActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Fee Collection")) {
                intent = new Intent(this, CollectionActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Daily Fee Summary")) {
                intent = new Intent(this, DailyFeeSummaryActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Outpasses")) {
                bundle = new Bundle();
                intent = new Intent(this, AdminOutpassActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Fee Details")) {
                // The SettingsStore flag IsEasyFee picks the easy-fee details screen over the
                // standard fee details screen.
                boolean isEasyFee = new SettingsStore().getBoolean(this, "IsEasyFee");
                if (isEasyFee) {
                    intent = new Intent(this, AdminEasyFeeDetailsActivity.class);
                } else {
                    intent = new Intent(this, FeeDetailsActivity.class);

                }

            }
            // Runs whether or not the chain above matched. A title such as Calendar set here may
            // be set again by the admin chain below with the same target.
            if (item.getTitle().equalsIgnoreCase("Calendar")) {
                intent = new Intent(this, CalendarActivity.class);
                bundle.putString("extra_activity_from", "Calendar");
            } else if (item.getTitle().equalsIgnoreCase("Contact numbers")) {
                intent = new Intent(this, ContactNumberTabActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Contacts")) {
                intent = new Intent(this, ContactNumberTabActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Student Attendance")) {
                intent = new Intent(this, AdminAttendanceActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("About Us")) {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("IxbeTro.intent.extra.name", "About Us");
                // The page address is the base URL, "/AboutSchool/", the school code and ".html",
                // so each school gets its own about page.
                intent.putExtra(AppUtils.EXTRA_URL, SessionUtils.getBaseUrl(this) + "/AboutSchool/" + SessionUtils.getSchoolCode(this) + ".html");
            } else if (item.getTitle().equalsIgnoreCase("Online Schedule")) {
                intent = new Intent(this, OnlineScheduleActivity.class);
            } else if (item.getTitle().equalsIgnoreCase("Facebook")) {
                String facebookUrl;
                // Two specific school codes choose their own page, and any other code gets the
                // default page.
                if (SessionUtils.getSchoolCode(this).equalsIgnoreCase("MCB")) {
                    facebookUrl = "https://www.facebook.com/RiversideSchool/";

                } else if (SessionUtils.getSchoolCode(this).equalsIgnoreCase("MCM")) {
                    facebookUrl = "https://www.facebook.com/LakesideSchoolOfficial/";

                } else {
                    facebookUrl = "https://www.facebook.com/HillviewSchool/";
                }
                Uri uri = Uri.parse(facebookUrl);
                PackageManager pm = this.getApplication().getPackageManager();
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
                    if (applicationInfo.enabled)
                        uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);

                // resolveActivity returns null when nothing can handle the view intent; in that
                // case nothing opens, and the method returns either way.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

                return;
            } else if (item.getTitle().equalsIgnoreCase("YouTube")) {
                openYouTube();
                return;
            }
        }
        // Titles shared by every role. A match here skips the role chains below, so a shared title
        // such as Settings behaves the same for all roles.
        if (item.getTitle().equalsIgnoreCase("Profile")) {
            if (userType.equalsIgnoreCase("parent")) {
                intent = new Intent(this, StudentProfileActivity.class);

            } else {
                intent = new Intent(this, ProfileActivity.class);

            }
        } else if (item.getTitle().equalsIgnoreCase("Messaging")) {
            intent = new Intent(this, MessagingActivty.class);
        } else if (item.getTitle().equalsIgnoreCase("Admin Note")) {
            // Admin notes have no screen to open from here
        } else if (item.getTitle().equalsIgnoreCase("Gallery")) {
            intent = new Intent(this, GalleryActivity.class);
            bundle.putString("extra_activity_from", "Gallery");
        } else if (item.getTitle().equalsIgnoreCase("Events")) {
            intent = new Intent(this, GalleryActivity.class);
            bundle.putString("extra_activity_from", "Gallery");
        } else if (item.getTitle().equalsIgnoreCase("Achievements")) {
            intent = new Intent(this, GalleryActivity.class);
            bundle.putString("extra_activity_from", "Achievements");
        } else if (item.getTitle().equalsIgnoreCase("Settings")) {
            intent = new Intent(this, SettingsActivity.class);
            bundle.putString("extra_activity_from", "Settings");
        } else if (item.getTitle().equalsIgnoreCase("Teacher Attendance")) {
            intent = new Intent(this, TeacherAttendanceActivity.class);
        } else {
            // Teacher chain. Any title not listed shows "Coming soon" and returns, so new teacher
            // tiles need a branch here.
            if (userType.equalsIgnoreCase("teacher")) {
                if (item.getTitle().equalsIgnoreCase("timetable")) {
                    intent = new Intent(this, TimeTableActivity.class);
                    // TimeTableActivity gets the teacher id as an int, so the stored teacher id
                    // must be a numeric string for Integer.parseInt.
                    bundle.putInt("IxbeTro.intent.extra.TEACHER_ID", Integer.parseInt(SessionUtils.getTeacherId(this)));
                } else if (item.getTitle().equalsIgnoreCase("Calendar")) {
                    intent = new Intent(this, CalendarActivity.class);
                    bundle.putString("extra_activity_from", "Calendar");
                } else if (item.getTitle().equalsIgnoreCase("Teachers Work")) {
                    intent = new Intent(this, ApproveWorkTabActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Notice")) {
                    intent = new Intent(this, NoticeDashboardTabActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Performance")) {
                    // Performance, Tests and Class Performance all open the class list in
                    // teacherPerformance mode.
                    intent = new Intent(this, ClassListActivity.class);

                    bundle.putString("extra_activity_from", "teacherPerformance");
                } else if (item.getTitle().equalsIgnoreCase("Tests")) {
                    intent = new Intent(this, ClassListActivity.class);

                    bundle.putString("extra_activity_from", "teacherPerformance");
                } else if (item.getTitle().equalsIgnoreCase("Class Performance")) {
                    intent = new Intent(this, ClassListActivity.class);

                    bundle.putString("extra_activity_from", "teacherPerformance");
                } else if (item.getTitle().equalsIgnoreCase("Study Videos")) {
                    bundle.putString("extra_activity_from", "Study Videos");

                    intent = new Intent(this, ClassListActivity.class);

                } else if (item.getTitle().equalsIgnoreCase("Study Links")) {
                    bundle.putString("extra_activity_from", "Study Links");

                    intent = new Intent(this, ClassListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Contact numbers")) {
                    intent = new Intent(this, ContactNumberTabActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Contacts")) {
                    intent = new Intent(this, ContactNumberTabActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Syllabus")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Syllabus Summary");
                } else if (item.getTitle().equalsIgnoreCase("Downloads")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "teacherDownload");
                } else if (item.getTitle().equalsIgnoreCase("Settings")) {
                    intent = new Intent(this, SettingsActivity.class);
                    bundle.putString("extra_activity_from", "Settings");
                } else if (item.getTitle().equalsIgnoreCase("notify")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "teacher");
                } else if (item.getTitle().equalsIgnoreCase("Contact Us")) {
                    intent = new Intent(this, ContactUsActivity.class);
                    bundle.putString("extra_activity_from", "Contact Us");
                    bundle.putString(AppUtils.EXTRA_CONTACT_DETAILS, contactDetails);
                } else if (item.getTitle().equalsIgnoreCase("Planner")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "teacherDiary");
                } else if (item.getTitle().equalsIgnoreCase("Class Incharge")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "Classes");
                } else if (item.getTitle().equalsIgnoreCase("Homework Summary")) {
                    intent = new Intent(this, AdminHomeworkActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Homework")) {
                    intent = new Intent(this, AdminHomeworkActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Notice Summary")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Notices")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Attendance Summary")) {
                    intent = new Intent(this, AdminAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Attendance")) {
                    intent = new Intent(this, AdminAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Student Attendance")) {
                    intent = new Intent(this, AdminAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Warning Cards")) {
                    // Warning and appreciation cards share the same fragment host and tag. Card
                    // type "W" or "A" picks the list, and CALL_FROM "Teacher" with the teacher id
                    // scopes it.
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                    intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(this));
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                } else if (item.getTitle().equalsIgnoreCase("Appreciation Cards")) {
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                    intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", SessionUtils.getTeacherId(this));
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                } else if (item.getTitle().equalsIgnoreCase("Leave Form")) {
                    // Leave tiles are gated on canApproveWork. When it is false, a not-available
                    // toast is shown and the method returns before any intent exists.
                    if (canApproveWork)
                        intent = new Intent(this, LeaveApplicationsActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Leave Summary")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Applied Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Student Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This runs only after the gate above has set the intent, because the false
                    // branch returns, so the intent is non-null here.
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                } else if (item.getTitle().equalsIgnoreCase("Teacher Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                } else if (item.getTitle().equalsIgnoreCase("About Us")) {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.name", "About SJS");
                    intent.putExtra(AppUtils.EXTRA_URL, SessionUtils.getBaseUrl(this) + "/AboutSchool/" + SessionUtils.getSchoolCode(this) + ".html");
                } else if (item.getTitle().equalsIgnoreCase("Online Schedule")) {
                    intent = new Intent(this, OnlineScheduleActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Test DB")) {
                    try {
                        // The Test DB address is host, path, a slash and database name.
                        // URLUtil.isValidUrl decides between opening it in a viewer and showing
                        // the assembled text in a toast. Any exception is printed, and the method
                        // returns on every path.
                        if (URLUtil.isValidUrl(SessionUtils.getTestDbHost(this) + SessionUtils.getTestDbPath(this) + "/" + SessionUtils.getTestDbName(this))
                                ) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(SessionUtils.getTestDbHost(this) + SessionUtils.getTestDbPath(this) + "/" + SessionUtils.getTestDbName(this)));
                            startActivity(i);
                        } else {
                            Toast.makeText(this, "Not a valid link (" + SessionUtils.getTestDbHost(this) + SessionUtils.getTestDbPath(this) + "/" + SessionUtils.getTestDbName(this) + ")", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                } else if (item.getTitle().equalsIgnoreCase("Facebook")) {
                    // Teachers, like the admin and parent chains below, always get the default
                    // page, without the per-school choice made in the first chain.
                    Uri uri = Uri.parse("https://www.facebook.com/HillviewSchool/");
                    PackageManager pm = this.getApplication().getPackageManager();
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
                        if (applicationInfo.enabled)
                            uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/HillviewSchool/");
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                } else if (item.getTitle().equalsIgnoreCase("YouTube")) {
                    openYouTube();
                    return;
                } else {
                    Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;

                }
            } else if (userType.equalsIgnoreCase("admin") || userType.equalsIgnoreCase("Academic")
                    || userType.equalsIgnoreCase("Director") || userType.equalsIgnoreCase("Administrative")) {
                if (item.getTitle().equalsIgnoreCase("Notice")) {
                    Intent noticeIntent = new Intent(this, NoticeTabActivity.class);
                    bundle.putBoolean("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD", true);
                    startActivity(noticeIntent.putExtras(bundle));
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Drivers")) {
                    intent = new Intent(this, DriverListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Syllabus")) {
                    intent = new Intent(this, SyllabusCoveredActivity.class);
                    intent.putExtra("extra_activity_from", "Admin");
                } else if (item.getTitle().equalsIgnoreCase("Directories")) {
                    intent = new Intent(this, SearchDirectoryActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Buses")) {
                    intent = new Intent(this, BusesActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Calendar")) {
                    intent = new Intent(this, CalendarActivity.class);
                    bundle.putString("extra_activity_from", "Calendar");
                } else if (item.getTitle().equalsIgnoreCase("Classes")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "Classes");
                } else if (item.getTitle().equalsIgnoreCase("Timetable")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "Classes");
                } else if (item.getTitle().equalsIgnoreCase("Teachers")) {
                    intent = new Intent(this, TeacherListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Contact numbers") || item.getTitle().equalsIgnoreCase("Contacts")) {
                    intent = new Intent(this, ContactNumberTabActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Syllabus Update")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Syllabus Summary");
                } else if (item.getTitle().equalsIgnoreCase("Syllabus Summary")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Syllabus Summary");
                } else if (item.getTitle().equalsIgnoreCase("Performance")) {
                    intent = new Intent(this, ClassListActivity.class);
                    bundle.putString("extra_activity_from", "TestAdmin");
                } else if (item.getTitle().equalsIgnoreCase("Downloads")) {
                    intent = new Intent(this, ClassListActivity.class);
                    // This extra goes on the intent, not the bundle; putExtras(bundle) at the
                    // launch merges the bundle in, so both routes deliver their extras.
                    intent.putExtra("extra_activity_from", "fromAdminForDownload");
                } else if (item.getTitle().equalsIgnoreCase("Notify")) {
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Contact Us")) {
                    intent = new Intent(this, ContactUsActivity.class);
                    bundle.putString("extra_activity_from", "Contact Us");
                    bundle.putString(AppUtils.EXTRA_CONTACT_DETAILS, contactDetails);
                } else if (item.getTitle().equalsIgnoreCase("Homework")) {
                    intent = new Intent(this, AdminHomeworkActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Attendance")) {
                    intent = new Intent(this, AdminAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Student Attendance")) {
                    intent = new Intent(this, AdminAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Teacher Notice")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Notices")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Teacher Notices")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Planner Summary")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Planner Summary");
                } else if (item.getTitle().equalsIgnoreCase("Teacher Attendance")) {
                    intent = new Intent(this, TeacherAttendanceActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Warning Cards")) {
                    intent = new Intent(this, AdminWaningCardActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Students Warning Cards")) {
                    intent = new Intent(this, AdminWaningCardActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                } else if (item.getTitle().equalsIgnoreCase("Students Appreciation Cards")) {
                    intent = new Intent(this, AdminWaningCardActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                } else if (item.getTitle().equalsIgnoreCase("Leave Summary")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Planner")) {
                    intent = new Intent(this, AdminNoticeActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Planner Summary");
                } else if (item.getTitle().equalsIgnoreCase("Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Applied Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Student Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                } else if (item.getTitle().equalsIgnoreCase("Teacher Leaves")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveSummaryActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Teacher");
                } else if (item.getTitle().equalsIgnoreCase("Tests")) {
                    bundle.putString("extra_activity_from", "TestAdmin");
                    intent = new Intent(this, ClassListActivity.class);

                } else if (item.getTitle().equalsIgnoreCase("Class Performance")) {
                    bundle.putString("extra_activity_from", "TestAdmin");
                    intent = new Intent(this, ClassListActivity.class);

                } else if (item.getTitle().equalsIgnoreCase("Teachers Appreciation Cards")) {
                    // Teacher-directed cards use a separate screen, and the bundle's card_type "A"
                    // or "W" picks appreciation or warning cards.
                    intent = new Intent(this, TeacherWarningAppreciationCardActivity.class);
                    bundle.putString("IxbeTro.intent.extra.card_type", "A");
                } else if (item.getTitle().equalsIgnoreCase("Teachers Warning Cards")) {
                    intent = new Intent(this, TeacherWarningAppreciationCardActivity.class);
                    bundle.putString("IxbeTro.intent.extra.card_type", "W");
                } else if (item.getTitle().equalsIgnoreCase("Study Videos")) {
                    bundle.putString("extra_activity_from", "AdminVideos");
                    intent = new Intent(this, ClassListActivity.class);

                } else if (item.getTitle().equalsIgnoreCase("Study Links")) {
                    bundle.putString("extra_activity_from", "AdminLinks");

                    intent = new Intent(this, ClassListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("About Us")) {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.name", "About SJS");
                    intent.putExtra(AppUtils.EXTRA_URL, SessionUtils.getBaseUrl(this) + "/AboutSchool/" + SessionUtils.getSchoolCode(this) + ".html");
                } else if (item.getTitle().equalsIgnoreCase("Appointment")) {
                    intent = new Intent(this, AppointmentListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Online Schedule")) {
                    intent = new Intent(this, OnlineScheduleActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Birthdays")) {
                    intent = new Intent(this, BirthdayListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Facebook")) {
                    Uri uri = Uri.parse("https://www.facebook.com/HillviewSchool/");
                    PackageManager pm = this.getApplication().getPackageManager();
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
                        if (applicationInfo.enabled)
                            uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/HillviewSchool/");
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                } else if (item.getTitle().equalsIgnoreCase("YouTube")) {
                    openYouTube();
                    return;
                } else if (intent == null) {
                    Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (userType.equalsIgnoreCase("parent") ||
                    userType.equalsIgnoreCase("student")) {
                if (item.getTitle().equalsIgnoreCase("Calendar")) {
                    intent = new Intent(this, CalendarActivity.class);
                    bundle.putString("extra_activity_from", "Calendar");
                } else if (item.getTitle().equalsIgnoreCase("Assessment")) {
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Homework")) {
                    intent = new Intent(this, ParentHomeworkNoticeActivity.class);
                    // Homework and Notice both open the same screen. REPORT_TYPE DUE or PENDING
                    // picks the list, and the student id is parsed to an int.
                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));

                    bundle.putString("IxbeTro.intent.extra.REPORT_TYPE", "DUE");
                    bundle.putString("extra_activity_from", "Homework");
                } else if (item.getTitle().equalsIgnoreCase("Notice")) {
                    intent = new Intent(this, ParentHomeworkNoticeActivity.class);

                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));

                    bundle.putString("IxbeTro.intent.extra.REPORT_TYPE", "PENDING");
                    bundle.putString("extra_activity_from", "Notice");
                } else if (item.getTitle().equalsIgnoreCase("Study Videos")) {
                    bundle.putString("extra_activity_from", "Videos");
                    intent = new Intent(this, VideoSubjectActivity.class);

                } else if (item.getTitle().equalsIgnoreCase("Study Links")) {
                    bundle.putString("extra_activity_from", "Links");
                    intent = new Intent(this, VideoSubjectActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("trackingonline")) {
                    // Tracking entries run now when the permission is held. Otherwise the type is
                    // saved in pendingTrackingType so onRequestPermissionsResult can run it after
                    // a grant.
                    if (Permissions.hasPermissions(this, Permissions.REQUIRED_PERMISSIONS)) {
                        openBusTracking(3);
                    } else {
                        pendingTrackingType = 3;
                        requestTrackingPermission();
                    }
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Timetable")) {
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", AllTeacherTimeTableFragment.tag);
                    intent.putExtra("IxbeTro.intent.extra.CLASS_ID", SessionUtils.getClassId(this));
                } else if (item.getTitle().equalsIgnoreCase("Pick & Drop Setting")) {
                    if (Permissions.hasPermissions(this, Permissions.REQUIRED_PERMISSIONS)) {
                        openBusTracking(1);
                    } else {
                        pendingTrackingType = 1;
                        requestTrackingPermission();
                    }
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Tracking")) {
                    if (Permissions.hasPermissions(this, Permissions.REQUIRED_PERMISSIONS)) {
                        // An empty trip id means type 2, which openBusTracking shows as the
                        // not-moving message. A trip id from loadTripInfo means type 3, which
                        // opens the live tracking screen.
                        openBusTracking(TextUtils.isEmpty(SessionUtils.getTripId(this)) ? 2 : 3);
                    } else {
                        pendingTrackingType = TextUtils.isEmpty(SessionUtils.getTripId(this)) ? 2 : 3;
                        requestTrackingPermission();
                    }
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Syllabus")) {
                    intent = new Intent(this, SyllabusCoveredActivity.class);
                    // SyllabusCoveredActivity gets the class id as an int. loadDashboardData saves
                    // that id as a string made from an int, so it parses.
                    bundle.putInt("IxbeTro.intent.extra.CLASS_ID", Integer.parseInt(SessionUtils.getClassId(this)));

                } else if (item.getTitle().equalsIgnoreCase("Performance")) {
                    intent = new Intent(this, PerformanceActivity.class);
                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    bundle.putString("extra_activity_from", "ParentPerformance_1");
                } else if (item.getTitle().equalsIgnoreCase("Tests")) {
                    intent = new Intent(this, PerformanceActivity.class);
                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    bundle.putString("extra_activity_from", "ParentPerformance_1");
                } else if (item.getTitle().equalsIgnoreCase("Notices")) {
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Results")) {
                    intent = new Intent(this, PerformanceActivity.class);
                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    bundle.putString("extra_activity_from", "ParentPerformance_1");
                } else if (item.getTitle().equalsIgnoreCase("Exam Results")) {
                    intent = new Intent(this, PerformanceActivity.class);
                    bundle.putInt("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    bundle.putString("extra_activity_from", "ParentPerformance_1");
                } else if (item.getTitle().equalsIgnoreCase("Settings")) {
                    intent = new Intent(this, SettingsActivity.class);
                    bundle.putString("extra_activity_from", "Settings");
                } else if (item.getTitle().equalsIgnoreCase("Fee")) {
                    // The same IsEasyFee flag as on the admin side chooses between the parent
                    // easy-fee screen and the fee payment screen.
                    boolean isEasyFee = new SettingsStore().getBoolean(this, "IsEasyFee");
                    if (isEasyFee) {
                        intent = new Intent(this, ParentEasyFeeDetailsActivity.class);
                    } else {
                        intent = new Intent(this, FeePaymentActivity.class);
                    }
                } else if (item.getTitle().equalsIgnoreCase("Fee Payment")) {
                    // Fee Payment appears only when a payment link is stored (see
                    // loadStudentModules), and that link is opened outside the app.
                    openPaymentLink();
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Contact Us")) {
                    intent = new Intent(this, ContactUsActivity.class);
                    bundle.putString("extra_activity_from", "Contact Us");
                    bundle.putString(AppUtils.EXTRA_CONTACT_DETAILS, contactDetails);
                } else if (item.getTitle().equalsIgnoreCase("Communication")) {
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Downloads")) {
                    intent = new Intent(this, DownloadsActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Attendance")) {
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", Integer.parseInt(SessionUtils.getStudentId(this)));
                    intent.putExtra("IxbeTro.intent.extra.name", "Attendance");
                } else if (item.getTitle().equalsIgnoreCase("Leave Form")) {
                    if (canApproveWork)
                        intent = new Intent(this, LeaveApplicationsActivity.class);
                    else {
                        Toast.makeText(this, getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.getTitle().equalsIgnoreCase("Warning Cards")) {
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                    intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(this));
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                } else if (item.getTitle().equalsIgnoreCase("Appreciation Cards")) {
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.STUDENT_ID", SessionUtils.getStudentId(this));
                    intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Student");
                } else if (item.getTitle().equalsIgnoreCase("Outpass")) {
                    intent = new Intent(this, OutpassActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("About Us")) {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.name", "About SJS");
                    intent.putExtra(AppUtils.EXTRA_URL, SessionUtils.getBaseUrl(this) + "/AboutSchool/" + SessionUtils.getSchoolCode(this) + ".html");
                } else if (item.getTitle().equalsIgnoreCase("Online Schedule")) {
                    intent = new Intent(this, OnlineScheduleActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Facebook")) {
                    Uri uri = Uri.parse("https://www.facebook.com/HillviewSchool/");
                    PackageManager pm = this.getApplication().getPackageManager();
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
                        if (applicationInfo.enabled)
                            uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/HillviewSchool/");
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                } else if (item.getTitle().equalsIgnoreCase("YouTube")) {
                    openYouTube();
                    return;
                } else if (item.getTitle().equalsIgnoreCase("Appointment")) {
                    intent = new Intent(this, AppointmentListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Web Portal")) {
                    // Starts the scan and returns. The code is sent to the server from
                    // onActivityResult.
                    qrScanner.initiateScan();
                    return;
                } else {
                    Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Runs after the role chains. For transportIncharge, no chain above matches Buses or
            // Drivers, so this block alone maps them; for Administrative it sets the same target a
            // second time.
            if (userType.equalsIgnoreCase("transportIncharge") || userType.equalsIgnoreCase("Administrative")) {
                if (item.getTitle().equalsIgnoreCase("Drivers")) {
                    intent = new Intent(this, DriverListActivity.class);
                } else if (item.getTitle().equalsIgnoreCase("Buses")) {
                    intent = new Intent(this, BusesActivity.class);
                }
            }
        }


        // The bundle is merged into the chosen intent. A null intent, as for Admin Note, opens
        // nothing.
        if (intent != null)
            startActivity(intent.putExtras(bundle));
    }

    /**
     * Opens the stored payment link in whatever app handles it. Any failure, such as an unparsable
     * link or no handler, is printed and ignored.
     */
    private void openPaymentLink() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(SessionUtils.getPaymentLink(this)));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed channel page in a viewer app or browser.
     */
    private void openYouTube() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
        startActivity(i);
    }

    /**
     * Posts the scanned code with the current DbCon and auth token. Retrofit delivers the
     * callbacks on the main thread, so they can show toasts directly.
     */
    private void submitQrCode(String qrCode) {
        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbCon(this));
        params.addProperty("QRCode", qrCode);
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().scanQrCode(AppUtils.getAuthToken(DashboardActivityUna.this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        // A status of OK ends quietly, Success shows a confirmation, and any other
                        // status shows nothing.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                            return;
                        }
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(DashboardActivityUna.this, "QR code scanned successfully.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A successful HTTP reply with an empty body, like an HTTP error, reports
                        // the response's status message in a toast.
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        Toast.makeText(DashboardActivityUna
                                .this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(DashboardActivityUna.this);
                    }
                    Toast.makeText(DashboardActivityUna
                            .this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(DashboardActivityUna.this);
                }
                Toast.makeText(DashboardActivityUna
                        .this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

            }

        });
    }

    private void requestLocationPermission() {
        // Request code 2 ties this request to the check in onRequestPermissionsResult. Changing
        // one without the other would leave tracking permissions unanswered.
        ActivityCompat.requestPermissions(this, Permissions.REQUIRED_PERMISSIONS, 2);
    }

    /**
     * Tells the server about a new push token. Nothing is sent when the token is empty, but the
     * value is still stored.
     */
    private void registerFcmToken(String fcmToken) {
        try {
            if (!TextUtils.isEmpty(fcmToken)) {
                JsonArray dbCons = new JsonArray();
                // When a students JSON list is stored, there is one DbCon entry per student, taken
                // from each entry's dbcon field. Otherwise a single entry holds the current DbCon,
                // so the token is registered in every database the user belongs to.
                if (!TextUtils.isEmpty(SessionUtils.getStudentsJson(getApplicationContext()))) {
                    dbCons = AppUtils.parseJsonArray(SessionUtils.getStudentsJson(getApplicationContext()));

                }
                JsonArray dbConsparams = new JsonArray();
                if (dbCons.size() > 0) {
                    for (int i = 0; i < dbCons.size(); i++) {
                        JsonObject object = new JsonObject();
                        object.addProperty("DbCon", dbCons.get(i).getAsJsonObject().get("dbcon").getAsString());
                        dbConsparams.add(object);

                    }
                } else {
                    JsonObject object = new JsonObject();
                    object.addProperty("DbCon", SessionUtils.getDbCon(this));
                    dbConsparams.add(object);
                }
                JsonObject params = new JsonObject();
                params.add("DbCons", dbConsparams);
                params.addProperty("DeviceTypeId", "1");
                // Parents (type 2) send their parent id, and every other type sends the teacher
                // id.
                params.addProperty("Id", SessionUtils.getUserType(getApplicationContext()) != 2 ? SessionUtils.getTeacherId(getApplicationContext()) : SessionUtils.getParentId(getApplicationContext()));
                params.addProperty("NewFCMToken", fcmToken);
                // The old token is read before setFcmToken overwrites it below. That order lets
                // the server replace the old registration.
                params.addProperty("OldFCMToken", SessionUtils.getFcmToken(getApplicationContext()));
                params.addProperty("UserTypeId", SessionUtils.getUserType(getApplicationContext()));
                Call<JsonObject> call = ApiClient.getInstance(this).getApiService().updateFcmToken(AppUtils.getAuthToken(DashboardActivityUna.this), params);
                // The server's answer is ignored. The new token is stored whether or not the call
                // succeeds.
                call.enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }

                });
            }
            SessionUtils.setFcmToken(getApplicationContext(), fcmToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateBadgeCounts() {
        int countWc = 0;
        // In Leaves mode the button is not about warning cards, so its count stays 0 and the badge
        // is hidden.
        if (!btnWarningCards.getText().toString().equalsIgnoreCase("Leaves")) {
            countWc = getBadgeCount("WCards");
        }
        if (countWc == 0) {
            txtCountWc.setVisibility(View.INVISIBLE);
        } else {
            // Badges cap at two characters. For example, a count of 12 shows "9+", and 4 shows
            // "4".
            if (countWc > 9) {
                txtCountWc.setText("9+");
            } else {
                txtCountWc.setText(String.valueOf(countWc));
            }
            txtCountWc.setVisibility(View.VISIBLE);
        }
        int countMessage = getBadgeCount("Messaging");
        int countAnnouncements = getBadgeCount("Notices");

        if (countMessage == 0) {
            txtCountMessage.setVisibility(View.INVISIBLE);
            txtChatCount.setVisibility(View.INVISIBLE);
        } else {
            // The message button badge caps at "9+", but the chat count shows the full number. For
            // example, 12 messages show "9+" on the button and "12 New" on the chat row.
            if (countMessage > 9) {
                txtCountMessage.setText("9+");
                txtChatCount.setText(String.valueOf(countMessage) + " New");
            } else {
                txtCountMessage.setText(String.valueOf(countMessage));
                txtChatCount.setText(String.valueOf(countMessage) + " New");
            }

            txtCountMessage.setVisibility(View.VISIBLE);
            txtChatCount.setVisibility(View.VISIBLE);
        }
        // The announcement badge shows the full count with "New" and no cap.
        if (countAnnouncements == 0) {
            txtAnnouncementsCount.setVisibility(View.INVISIBLE);
        } else {
            txtAnnouncementsCount.setText(String.valueOf(countAnnouncements) + " New");
            txtAnnouncementsCount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the header from the launching intent. The search box is hidden, and the photo is
     * loaded with Glide memory and disk caching turned off so a photo replaced at the same address
     * is fetched again.
     */
    private void showStudentHeader(DiaryItem diaryItem) {
        edtSearch.setVisibility(View.GONE);
        if (getIntent().getExtras().containsKey(AppUtils.EXTRA_IMAGE_URL))
            Glide.with(getApplicationContext()).load(getIntent().getExtras().getString(AppUtils.EXTRA_IMAGE_URL)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImgStudent);
        else mImgStudent.setImageResource(R.drawable.person_image_empty);

        txtStudentName.setText(getIntent().getExtras().getString("IxbeTro.intent.extra.name"));
        // Without a diary item, the admission line is hidden and the class line keeps whatever
        // text it already had.
        if (diaryItem != null) {
            txtAdmissionCode.setText("Admission no. : " + diaryItem.getAdmissionNo());
            txtClassSection.setText("Class Name : " + diaryItem.getClassName());
            txtAdmissionCode.setVisibility(View.VISIBLE);
        } else txtAdmissionCode.setVisibility(View.GONE);
    }


    /**
     * Prepares the header for teachers. The button text must be set before updateBadgeCounts,
     * which reads it to decide whether warning cards get a badge.
     */
    private void setupTeacherView() {
        layoutWarningCards.setVisibility(View.GONE);
        txtPresent.setVisibility(View.GONE);
        if (SessionUtils.isClassTeacher(this)) {
            btnWarningCards.setText("Leaves");
            layoutButtons.setVisibility(View.VISIBLE);
        } else
            layoutButtons.setVisibility(View.GONE);
        updateBadgeCounts();
        showStudentProfile();
    }


    /**
     * Reuses the student header for the signed-in teacher, showing the stored name and a photo
     * from the base URL, "Pics/", the school code and the file name. Any error is printed and the
     * header is left as it was.
     */
    private void showStudentProfile() {
        try {
            layoutStudentProfile.setVisibility(View.VISIBLE);
            layoutPresentWarningCard.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(SessionUtils.getTeacherName(this)))
                txtStudentName.setText(SessionUtils.getTeacherName(this));
            if (!TextUtils.isEmpty(SessionUtils.getProfilePic(this)))
                Glide.with(getApplicationContext()).load(SessionUtils.getBaseUrl(this) + "Pics/" + SessionUtils.getSchoolCode(this) + "/" + SessionUtils.getProfilePic(this)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImgStudent);
            else mImgStudent.setImageResource(R.drawable.person_image_empty);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the current DbCon in the school config table. Parents (type 2) see the app name in
     * the action bar and no school title. Other types see the school name, or the app name if that
     * is empty. Without a matching row, nothing changes.
     */
    private void setToolbarTitle() {
        try {

            Cursor cursor = contentResolver.query(SchoolConfigTable.CONTENT_URI, new String[]{"dbCon", "name"}, "dbCon =? ", new String[]{SessionUtils.getDbCon(this)}, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (SessionUtils.getUserType(this) == 2) {
                    mTxtTitle.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(getString(R.string.app_name));

                } else {
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitle.setText(cursor.getString(cursor.getColumnIndex("name")));
                    mTxtTitle.setSelected(true);
                    if (TextUtils.isEmpty(mTxtTitle.getText().toString()))
                        mTxtTitle.setText(getString(R.string.app_name));
                }
            }
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the menu is inflated. The session item is visible only for user types 1, 9 and
     * 10, which map to ADMIN, ACADEMIC and ADMINISTRATIVE in loadDashboardData. The notification
     * item is reused as a contacts shortcut.
     */
    private void setupMenuItems(Menu menu) {
        MenuItem item1 = menu
                .findItem(R.id.action_notification);
        MenuItem item = menu
                .findItem(R.id.action_session);
        if (SessionUtils.getUserType(this) == 1 || SessionUtils.getUserType(this) == 9 || SessionUtils.getUserType(this) == 10)
            item.setVisible(true);
        else
            item.setVisible(false);
        item1.setVisible(true);
        item1.setIcon(AppUtils.getDrawable(this, R.drawable.ic_contact_phone_white));
        item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                startActivity(new Intent(DashboardActivityUna.this, ContactUsActivity.class));
                return true;

            }
        });
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item1) {
                // Request code 300 is matched in onActivityResult, which reloads userType after a
                // session is chosen.
                startActivityForResult(new Intent(DashboardActivityUna.this, SessionListActivity.class), 300);
                return true;

            }
        });
    }

    /**
     * Sends a logout for every database the user belongs to, built as in registerFcmToken but
     * skipping null entries, along with the push token, parent id, user type and device id. The
     * actual sign-out happens only if the server reports Success.
     */
    private void logout() {
        JsonArray dbCons = new JsonArray();
        if (!TextUtils.isEmpty(SessionUtils.getStudentsJson(this))) {
            dbCons = AppUtils.parseJsonArray(SessionUtils.getStudentsJson(this));

        }
        // The list and the schools array are used later inside the callback, so they must not be
        // reassigned after this point.
        final JsonArray finalDbCons = dbCons;
        JsonArray schools = AppUtils.parseJsonArray(SessionUtils.getSchoolsJson(this));

        JsonArray dbConsparams = new JsonArray();
        if (finalDbCons.size() > 0) {
            for (int i = 0; i < finalDbCons.size(); i++) {
                if (!finalDbCons.get(i).isJsonNull()) {
                    JsonObject object = new JsonObject();
                    object.addProperty("DbCon", finalDbCons.get(i).getAsJsonObject().get("dbcon").getAsString());
                    dbConsparams.add(object);
                }
            }
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("DbCon", SessionUtils.getDbCon(this));
            dbConsparams.add(object);
        }
        JsonObject params = new JsonObject();

        params.add("DbCons", dbConsparams);
        params.addProperty("FCMToken", FirebaseInstanceId.getInstance().getToken());
        params.addProperty("UserId", SessionUtils.getParentId(this));
        params.addProperty("UserTypeId", SessionUtils.getUserType(this));
        params.addProperty("DeviceId", DeviceUtils.getInstance().getDeviceId());
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().logout(AppUtils.getAuthToken(DashboardActivityUna.this), params);

        call.enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        // The progress dialog is already dismissed at this point. Any status other
                        // than Success only shows a "Failed" toast and keeps the session.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(DashboardActivityUna.this, "Logout Successfully",
                                    Toast.LENGTH_SHORT).show();
                            // Unsubscribes from the school-wide topic first. Then, for each
                            // student whose StudentId and SchoolCode match a school entry, it
                            // unsubscribes from topics named from the school code. For example,
                            // code ABC and class 7 give ABC_CLASS_7, and a pick bus 12 gives
                            // ABC_BUS_12. Bus topics are skipped when the bus id is 0 or less.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(SessionUtils.getSchoolCode(DashboardActivityUna.this) + "_SCHOOL");
                            if (finalDbCons.size() > 0) {
                                for (int i = 0; i < finalDbCons.size(); i++) {
                                    if (!finalDbCons.get(i).isJsonNull()) {
                                        JsonObject object = finalDbCons.get(i).getAsJsonObject();
                                        if (schools.size() > 0) {
                                            for (int j = 0; j < schools.size(); j++) {
                                                JsonObject school = schools.get(j).getAsJsonObject();
                                                if ((object.get("StudentId").getAsInt() == school.get("StudentId").getAsInt()) && (object.get("SchoolCode")
                                                        .getAsString().equalsIgnoreCase(school.get("Code").getAsString()))) {
                                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(school.get("Code").getAsString() + "_CLASS_" + object.get("ClassId").getAsInt());
                                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(school.get("Code").getAsString() + "_SCHOOL_" + school.get("Code").getAsString());
                                                    if (object.get("PickBusId").getAsInt() > 0)
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(school.get("Code").getAsString() + "_BUS_" + object.get("PickBusId").getAsInt());
                                                    if (object.get("DropBusId").getAsInt() > 0)
                                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(school.get("Code").getAsString() + "_BUS_" + object.get("DropBusId").getAsInt());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            Intent intent = null;


                            // A single-school user has the session cleared and goes to login. A
                            // multi-school user keeps the session, has the selected school reset
                            // to 0, and goes to the school picker. Both clear the API client and
                            // the task so this screen cannot be reached with Back.
                            if (!SessionUtils.isMultiSchool(DashboardActivityUna.this)) {
                                SessionUtils.clear(DashboardActivityUna.this);
                                ApiClient.getInstance(DashboardActivityUna.this).clear();
                                intent = new Intent(DashboardActivityUna.this, LoginActivity.class);
                            } else {
                                SessionUtils.setSelectedSchool(DashboardActivityUna.this, 0);
                                ApiClient.getInstance(DashboardActivityUna.this).clear();
                                intent = new Intent(DashboardActivityUna.this, SchoolActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(DashboardActivityUna.this, "Failed",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        Toast.makeText(DashboardActivityUna.this, response.message(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(DashboardActivityUna.this);
                    }
                    Toast.makeText(DashboardActivityUna.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(DashboardActivityUna.this);
                }
                Toast.makeText(DashboardActivityUna
                                .this, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Asks the server for the current trip on the stored pick and drop routes. The saved trip id
     * decides how the Tracking tile behaves.
     */
    private void loadTripInfo() {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbCon(this));
        params.addProperty("DropRouteId", SessionUtils.getDropRouteId(this));
        params.addProperty("PickRouteId", SessionUtils.getPickRouteId(this));
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getTripStatus(AppUtils.getAuthToken(DashboardActivityUna.this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        // A status of OK ends quietly. Success saves the trip id and refreshes
                        // mainAdapter. Both paths return before the error toast at the end.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                            return;
                        }
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            String tripId;
                            // Prefers the pick trip over the drop trip and saves an empty id when
                            // neither is positive. For example, PickTripId 0 and DropTripId 57
                            // save "57".
                            if (response.body().get("PickTripId").getAsInt() <= 0 && response.body().get("DropTripId").getAsInt() <= 0) {
                                tripId = "";
                            } else {
                                JsonElement tripElement;
                                if (response.body().get("PickTripId").getAsInt() > 0) {
                                    tripElement = response.body().get("PickTripId");
                                } else {
                                    tripElement = response.body().get("DropTripId");
                                }
                                tripId = tripElement.getAsString();
                            }
                            SessionUtils.setTripId(DashboardActivityUna.this, tripId);
                            mainAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(DashboardActivityUna.this);
                    }
                } else if (progressDialog != null) {
                    progressDialog.dismissDialog(DashboardActivityUna.this);
                }
                Toast.makeText(DashboardActivityUna.this, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(DashboardActivityUna.this);
                }
                Toast.makeText(DashboardActivityUna
                                .this, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the dashboard request with the role entity, ids, stored credentials and app version
     * code, then applies the reply to the session and rebuilds the tiles.
     */
    private void loadDashboardData() {
        PackageInfo pInfo = null;
        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionUtils.getDbCon(this));
        params.addProperty("DeviceTypeId", "1");
        String entity = null;
        // Maps the numeric user type to the server's entity name; types 2 and 5 both map to
        // PARENT. The chosen entity and id are stored in the session before the call.
        switch (SessionUtils.getUserType(this)) {
            case 1:
                entity = "ADMIN";
                break;
            case 2:
            case 5:
                entity = "PARENT";
                break;
            case 3:
                entity = "TEACHER";
                break;
            case 4:
                entity = "DRIVER";
                break;
            case 6:
                entity = "TRANSPORTINCHARGE";
                break;
            case 7:
                entity = "Events";
                break;
            case 8:
                entity = "ACCOUNTS";
                break;
            case 9:
                entity = "ACADEMIC";
                break;
            case 10:
                entity = "ADMINISTRATIVE";
                break;
        }
        params.addProperty("Entity", entity);
        SessionUtils.setEntity(this, entity);
        if (entity.equalsIgnoreCase("PARENT")) {
            params.addProperty("EntityId", SessionUtils.getParentId(this));
            SessionUtils.setEntityId(this, SessionUtils.getParentId(this));
        } else {
            params.addProperty("EntityId", SessionUtils.getTeacherId(this));
            SessionUtils.setEntityId(this, SessionUtils.getTeacherId(this));
        }
        // Credentials are stored as user:password. For example, "u:p" gives username "u" and
        // password "p", so the stored value must contain a colon.
        params.addProperty("Pwd", SessionUtils.getCredentials(this).split(":")[1]);
        params.addProperty("StudentId", SessionUtils.getStudentId(this));
        params.addProperty("UserId", SessionUtils.getUserId(this));
        params.addProperty("Username", SessionUtils.getCredentials(this).split(":")[0]);

        PackageManager packageManager = this.getPackageManager();
        try {
            pInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.addProperty("Ver", pInfo.versionCode);
        params.addProperty("StudentId", SessionUtils.getStudentId(this));
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getDashboardInfo(AppUtils.getAuthToken(DashboardActivityUna.this), params);

        call.enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A null or OK status returns right away, skipping the sync-time update
                        // and the tile rebuild at the end of this callback.
                        if (response.body().get("Status").isJsonNull()) {
                            return;
                        }
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                            return;
                        }
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                            int statusCode = response.body().get("ID").getAsInt();

                            // The sync time is saved before the status code is handled, so even a
                            // reply that ends in logout or exit counts as a sync for the
                            // ten-minute check in onResume.
                            SessionUtils.setLastSyncTime(DashboardActivityUna.this, DateUtils.getCurrentDate("MM/dd/yyyy HH:mm:ss"));
                            if (SessionUtils.getUserType(DashboardActivityUna.this) == 3) {
                                SessionUtils.setCoordinator(DashboardActivityUna.this, response.body().get("IsCord").getAsBoolean());
                            }

                            // A count of 0 hides the notification badge. For example, 3 shows "3
                            // New". invalidateOptionsMenu then makes onCreateOptionsMenu run again
                            // with the current session.
                            String notificationCount = String.valueOf(response.body().get("NotificationCount").getAsInt());
                            if (!TextUtils.isEmpty(notificationCount) && !notificationCount.equalsIgnoreCase("0")) {
                                txtNotificationsCount.setText(notificationCount + " New");
                                txtNotificationsCount.setVisibility(View.VISIBLE);
                            } else
                                txtNotificationsCount.setVisibility(View.GONE);
                            DashboardActivityUna.this.invalidateOptionsMenu();
                            String message = response.body().get("Message").getAsString();
                            // ID -2 shows a dialog that cannot be dismissed and whose OK button
                            // logs out, and the return skips the rest of this reply. ID -1 asks
                            // for an update. ID 0 shows the message and exits on OK. ID 1 shows
                            // any message as a toast and carries on.
                            if (statusCode == -2) {
                                new AlertDialog.Builder(DashboardActivityUna.this)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                logout();
                                            }

                                        }).setMessage(message)
                                        .setCancelable(false).create().show();
                                return;
                            } else if (statusCode == -1) {

                                try {
                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivityUna.this);
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {
                                                // Tries the store app's market scheme first.
                                                // ActivityNotFoundException falls back to the web
                                                // store page, and the process then exits whichever
                                                // page opened.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pInfo.packageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pInfo.packageName)));
                                            }
                                            System.exit(0);
                                        }

                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }

                                    }).setMessage(message).setCancelable(false).create().show();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else if (statusCode == 0) {
                                new AlertDialog.Builder(DashboardActivityUna.this)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                            }

                                        }).setMessage(message)
                                        .setCancelable(false).create().show();
                            } else if (statusCode == 1) {
                                if (!TextUtils.isEmpty(message))
                                    Toast.makeText(DashboardActivityUna.this, message, Toast.LENGTH_SHORT).show();
                            }

                            // Only the first school entry is read here, for the student photo-edit
                            // permission.
                            if (!response.body().get("SchoolInfoObj").isJsonNull()) {
                                JsonArray schoolInfo = response.body().get("SchoolInfoObj").getAsJsonArray();
                                if (schoolInfo.size() > 0) {
                                    JsonObject schoolObj = schoolInfo.get(0).getAsJsonObject();
                                    SessionUtils.setCanStudentEditPic(DashboardActivityUna.this, schoolObj.get("CanStudentEditPic").getAsBoolean());
                                }

                            }
                            // The instanceof test fails for a missing key and for JSON null, so
                            // the role-specific block below runs only when a real object came
                            // back.
                            JsonObject extraInfoObj = response.body().get("ExtraInfoObj") instanceof JsonObject ? response.body().getAsJsonObject("ExtraInfoObj") : null;
                            if (extraInfoObj != null) {
                                if (SessionUtils.getUserType(DashboardActivityUna.this) == 2) {
                                    if (extraInfoObj.has("PaymentLink"))
                                        SessionUtils.setPaymentLink(DashboardActivityUna.this, extraInfoObj.get("PaymentLink").getAsString());
                                    if (extraInfoObj.has("EnId"))
                                        SessionUtils.setEnId(DashboardActivityUna.this, extraInfoObj.get("EnId").getAsString());

                                    // Colours the attendance chip. Absent gives a red background
                                    // with white text, Present a green background with red text,
                                    // and any other text a yellow background with red text. The
                                    // cast needs txtPresent's background to be a GradientDrawable.
                                    if (!extraInfoObj.get("AttendanceStatus").isJsonNull() && !TextUtils.isEmpty(extraInfoObj.get("AttendanceStatus").getAsString())) {
                                        GradientDrawable bgShape = (GradientDrawable) txtPresent.getBackground();
                                        if (extraInfoObj.get("AttendanceStatus").getAsString().equalsIgnoreCase("Absent")) {
                                            bgShape.setColor(Color.RED);
                                            txtPresent.setTextColor(Color.WHITE);
                                        } else if (extraInfoObj.get("AttendanceStatus").getAsString().equalsIgnoreCase("Present")) {
                                            bgShape.setColor(AppUtils.getColor(DashboardActivityUna.this, R.color.green));

                                            txtPresent.setTextColor(Color.RED);
                                        } else {
                                            txtPresent.setTextColor(Color.RED);

                                            bgShape.setColor(Color.YELLOW);
                                        }

                                        txtPresent.setText(extraInfoObj.get("AttendanceStatus").getAsString());
                                        txtPresent.setVisibility(View.VISIBLE);
                                    } else {
                                        txtPresent.setVisibility(View.GONE);
                                    }
                                    txtClassSection.setText("Class Name : " + (extraInfoObj.get("ClassName").isJsonNull() ? "" : extraInfoObj.get("ClassName").getAsString()));
                                    // Class id is saved as a string of the int. The parent tile
                                    // handlers later parse it back with Integer.parseInt.
                                    SessionUtils.setClassId(DashboardActivityUna.this, String.valueOf(extraInfoObj.get("ClassId").getAsInt()));
                                    if (!extraInfoObj.get("AdmNo").isJsonNull() && !TextUtils.isEmpty(extraInfoObj.get("AdmNo").getAsString())) {
                                        txtAdmissionCode.setText("Admission no. : " + extraInfoObj.get("AdmNo").getAsString());
                                        txtAdmissionCode.setVisibility(View.VISIBLE);
                                    }
                                } else if (SessionUtils.getUserType(DashboardActivityUna.this) == 3) {
                                    if (extraInfoObj.has("EnId")) {
                                        SessionUtils.setEnId(DashboardActivityUna.this, extraInfoObj.get("EnId").getAsString());

                                    }
                                    // A missing or empty name is stored as "--" so the teacher
                                    // header always has a name.
                                    if (extraInfoObj.get("Name").isJsonNull() || TextUtils.isEmpty(extraInfoObj.get("Name").getAsString()))
                                        SessionUtils.setTeacherName(DashboardActivityUna.this, "--");
                                    else SessionUtils.setTeacherName(DashboardActivityUna.this, extraInfoObj.get("Name").getAsString());
                                    if (!extraInfoObj.get("Pic").isJsonNull() && !TextUtils.isEmpty(extraInfoObj.get("Pic").getAsString())) {
                                        SessionUtils.setProfilePic(DashboardActivityUna.this, extraInfoObj.get("Pic").getAsString());
                                    }
                                    // For teachers, the admission text view shows the contact
                                    // number. The class line shows the class they are in charge
                                    // of, or is hidden when the class name is null.
                                    txtAdmissionCode.setText(extraInfoObj.get("ContactNo").getAsString());
                                    if (extraInfoObj.get("ClassName").isJsonNull()) {
                                        txtClassSection.setVisibility(View.GONE);
                                    } else {
                                        txtClassSection.setText("Class incharge of " + extraInfoObj.get("ClassName").getAsString());
                                        txtClassSection.setVisibility(View.VISIBLE);
                                    }
                                    // Redraws the teacher header now that the name and photo in
                                    // the session have been updated.
                                    showStudentProfile();
                                }
                            }

                            // Save data into settings table
                            try {
                                // A null school list is saved as an empty array. This save and the
                                // startup-info save below have their own try blocks, so one
                                // failing does not stop the other.
                                JsonArray schoolObject = new JsonArray();
                                if (!response.body().get("SchoolInfoObj").isJsonNull())
                                    schoolObject = response.body().get("SchoolInfoObj").getAsJsonArray();
                                new SettingsStore().saveSchoolInfo(schoolObject, DashboardActivityUna.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Save startup tabs to settings store
                            try {
                                new SettingsStore().saveStartupInfo(response.body().getAsJsonObject("StartupInfo"), DashboardActivityUna.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(DashboardActivityUna.this);
                        }
                        Toast.makeText(DashboardActivityUna
                                .this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(DashboardActivityUna.this);
                    }
                    Toast.makeText(DashboardActivityUna
                            .this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // After any HTTP reply that gets this far, the tiles are rebuilt so values saved
                // above take effect. For example, the Fee Payment tile appears once a payment link
                // has been stored.
                if (SessionUtils.isLoggedIn(DashboardActivityUna.this)) {

                    if (userType.equalsIgnoreCase("parent") || userType.equalsIgnoreCase("student")) {
                        if (showBackNav)
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        loadStudentModules();
                    } else if (userType.equalsIgnoreCase("teacher")) {
                        setupTeacherView();
                        loadTeacherModules();
                    } else if (userType.equalsIgnoreCase("admin")) {
                        showAdminLayout();
                        loadAdminModules();
                    } else if (userType.equalsIgnoreCase("transportIncharge")) {
                        loadTransportModules();
                    } else if (userType.equalsIgnoreCase("Academic")) {
                        showChatAdminLayout();
                        loadAcademicModules();
                    } else if (userType.equalsIgnoreCase("Administrative")) {
                        loadAdministrativeModules();
                    } else if (userType.equalsIgnoreCase("Events")) {
                        loadEventsModules();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(DashboardActivityUna.this);
                }
                Toast.makeText(DashboardActivityUna
                                .this, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Directors do not get the chat-with-admin row. Other admins do, and the messages row is
     * hidden for both before the badges are refreshed.
     */
    private void showAdminLayout() {
        if (userType.equalsIgnoreCase("Director")) {
            layoutChatAdmin.setVisibility(View.GONE);
        } else {
            layoutChatAdmin.setVisibility(View.VISIBLE);
        }
        layoutMessages.setVisibility(View.GONE);
        updateBadgeCounts();
    }

    private void showChatAdminLayout() {
        layoutChatAdmin.setVisibility(View.VISIBLE);
        layoutMessages.setVisibility(View.GONE);
        updateBadgeCounts();
    }

    /**
     * Builds the student and parent tiles. The button is switched to Leaves mode before
     * updateBadgeCounts so the warning-card badge stays hidden, and the analysis and cards
     * sections are removed.
     */
    private void loadStudentModules() {
        btnWarningCards.setText("Leaves");
        updateBadgeCounts();
        recyclerAnalysis.setVisibility(View.GONE);
        txtDailyAnalysis.setVisibility(View.GONE);
        viewAnalysis.setVisibility(View.GONE);
        recyclerCards.setVisibility(View.GONE);
        mTxtCards.setVisibility(View.GONE);
        viewCards.setVisibility(View.GONE);
        mLayoutHelpNeeded.setVisibility(View.VISIBLE);

        txtMainModule.setText(Html.fromHtml("Academics"));
        dashboardItems = new ArrayList<>();


        dashboardItems.add(new DashboardItem(R.drawable.ic_student_attendance_color,
                "Attendance"));
        // Badge counts come from BadgeCountTable rows named Works, Tests, ACards and WCards. A
        // missing row gives 0.
        dashboardItems.add(new DashboardItem(R.drawable.ic_homework_color,
                "Homework", getBadgeCount("Works")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_syllabus_color,
                "Syllabus"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_calendar_color,
                "Calendar"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_test_color,
                "Exam Results", getBadgeCount("Tests")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                "Timetable"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                "Appreciation Cards", getBadgeCount("ACards")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                "Warning Cards", getBadgeCount("WCards")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_outpass_color,
                "Outpass"));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SchoolConfigTable.CONTENT_URI, new String[]{"dbCon", "isFee", "is_principal_note",
                    "is_Ext_attandance", "name"}, "dbCon =? ", new String[]{SessionUtils.getDbCon(this)}, null, null);

            // On a new cursor, moveToNext lands on the first row. isFee equal to 1 adds the Fee
            // tile; otherwise Fee Payment is added only when a payment link is stored.
            if (cursor != null && cursor.moveToNext()) {
                mTxtTitle.setText(cursor.getString(cursor.getColumnIndex("name")));
                mTxtTitle.setSelected(true);
                if (cursor.getInt(cursor.getColumnIndex("isFee")) == 1) {
                    dashboardItems.add(new DashboardItem(R.drawable.ic_fees_collection_color,
                            "Fee"));
                } else {
                    if (!TextUtils.isEmpty(SessionUtils.getPaymentLink(this)))
                        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_collection_color,
                                "Fee Payment"));
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Tracking appears when the stored pick or drop route id parses as a number greater than
        // 0. For example, "0" with an empty drop id adds no tile.
        if ((!TextUtils.isEmpty(SessionUtils.getPickRouteId(this)) && Float.valueOf(SessionUtils.getPickRouteId(this)) > 0)
                || (!TextUtils.isEmpty(SessionUtils.getDropRouteId(this)) && Float.valueOf(SessionUtils.getDropRouteId(this)) > 0))
            dashboardItems.add(new DashboardItem(R.drawable.ic_bus_color,
                    "Tracking"));
        if (SessionUtils.isAppointmentEnabled(this)) {
            dashboardItems.add(new DashboardItem(R.drawable.ic_appointment,
                    "Appointment"));
        }
        dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                "Online Schedule"));
        if (SessionUtils.isWebPortalEnabled(this))
            dashboardItems.add(new DashboardItem(R.drawable.ic_student_portal,
                    "Web Portal"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_youtube,
                "YouTube"));
        // Titles added here must match the parent and student chain in onModuleClicked, or tapping
        // them shows "Coming soon".
        mainSectionAdapter.setItems(dashboardItems);
        mainSectionAdapter.notifyDataSetChanged();
        mRecyclerMainModule.setAdapter(mainSectionAdapter);

        dashboardItems = new ArrayList<>();
        dashboardItems.add(new DashboardItem(R.drawable.ic_gallery_color,
                "Gallery", getBadgeCount("Events")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_achievements_color,
                "Achievements", getBadgeCount("Achievements")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_download_color_new,
                "Downloads", getBadgeCount("Downloads")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_video_color,
                "Study Videos"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_study_links,
                "Study Links"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                "Settings"));
        generalsAdapter.setItems(dashboardItems);
        generalsAdapter.notifyDataSetChanged();
        recyclerGenerals.setAdapter(generalsAdapter);
    }

    /**
     * Builds the teacher tiles. Attendance, Homework, Class Performance, Syllabus and Notices are
     * added only for class teachers. Class teachers also get Class Incharge, and other teachers
     * get Leave Form.
     */
    private void loadTeacherModules() {
        recyclerAnalysis.setVisibility(View.GONE);
        txtDailyAnalysis.setVisibility(View.GONE);
        viewAnalysis.setVisibility(View.GONE);
        recyclerCards.setVisibility(View.GONE);
        mTxtCards.setVisibility(View.GONE);
        viewCards.setVisibility(View.GONE);

        dashboardItems = new ArrayList<>();
        if (SessionUtils.isClassTeacher(this)) {
            dashboardItems.add(new DashboardItem(R.drawable.ic_student_attendance_color,
                    "Student Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_homework_color,
                    "Homework", getBadgeCount("Works")));

        }
        dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                "Timetable"));
        if (SessionUtils.isClassTeacher(this)) {
            dashboardItems.add(new DashboardItem(R.drawable.ic_test_color,
                    "Class Performance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_syllabus_color,
                    "Syllabus"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_notice_color,
                    "Notices", getBadgeCount("Notices")));
        }

        dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                "Appreciation Cards", getBadgeCount("ACards")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                "Warning Cards", getBadgeCount("WCards")));
        if (SessionUtils.isClassTeacher(this)) {
            layoutButtons.setVisibility(View.VISIBLE);
            dashboardItems.add(new DashboardItem(R.drawable.ic_class_teacher_color,
                    "Class Incharge"));
        } else {
            dashboardItems.add(new DashboardItem(R.drawable.ic_leave_color,
                    "Leave Form"));
        }

        dashboardItems.add(new DashboardItem(R.drawable.ic_notice_color,
                "Notify"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_calendar_color,
                "Calendar"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_contact_color,
                "Contacts"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                "Online Schedule"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                "Test DB"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_youtube,
                "YouTube"));
        mainSectionAdapter.setItems(dashboardItems);
        mainSectionAdapter.notifyDataSetChanged();
        mRecyclerMainModule.setAdapter(mainSectionAdapter);

        dashboardItems = new ArrayList<>();
        dashboardItems.add(new DashboardItem(R.drawable.ic_gallery_color,
                "Gallery", getBadgeCount("Events")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_video_color,
                "Study Videos"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_study_links,
                "Study Links"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_achievements_color,
                "Achievements", getBadgeCount("Achievements")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_download_color_new,
                "Downloads", getBadgeCount("Downloads")));
        dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                "Settings"));
        generalsAdapter.setItems(dashboardItems);
        generalsAdapter.notifyDataSetChanged();
        recyclerGenerals.setAdapter(generalsAdapter);
        // Subscribes to the school-wide topic that logout unsubscribes. The name is the school
        // code followed by "_SCHOOL".
        FirebaseMessaging.getInstance().subscribeToTopic(SessionUtils.getSchoolCode(this) + "_SCHOOL");

    }


    /**
     * Transport staff get a three-tile list in the two-column main grid. Buses and Drivers are
     * routed by the last block of onModuleClicked.
     */
    private void loadTransportModules() {
        dashboardItems = new ArrayList<>();


        dashboardItems.add(new DashboardItem(R.drawable.busses,
                "Buses"));
        dashboardItems.add(new DashboardItem(R.drawable.driver,
                "Drivers"));
        dashboardItems.add(new DashboardItem(R.drawable.settings_main,
                "Settings"));
        mainAdapter.setItems(dashboardItems);
        mainAdapter.notifyDataSetChanged();

    }

    /**
     * Builds all four admin sections. The whole method is in one try block, so an error, such as a
     * failed query, stops the remaining sections from being filled.
     */
    private void loadAdminModules() {
        layoutWc.setVisibility(View.GONE);
        btnMessages.setBackground(null);
        layoutMessages.setBackground(AppUtils.getDrawable(this, R.drawable.rounded_corners_notifications));

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SchoolConfigTable.CONTENT_URI, new String[]{"dbCon", "isFee", "is_principal_note",
                    "is_Ext_attandance", "name"}, "dbCon =? ", new String[]{SessionUtils.getDbCon(this)}, null, null);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_class_color,
                    "Classes"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                    "Timetable"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_teacher_color,
                    "Teachers"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_syllabus_color,
                    "Syllabus"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_calendar_color,
                    "Calendar"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_driver_color,
                    "Drivers"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_contact_color,
                    "Contacts"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                    "Online Schedule"));
            // The fee tiles are added only when the school config row has isFee equal to 1.
            // Without a row, the school title is also left unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                mTxtTitle.setText(cursor.getString(cursor.getColumnIndex("name")));
                mTxtTitle.setSelected(true);
                if (cursor.getInt(cursor.getColumnIndex("isFee")) == 1) {
                    dashboardItems.add(new DashboardItem(R.drawable.ic_fees_collection_color,
                            "Fee Collection"));
                    dashboardItems.add(new DashboardItem(R.drawable.ic_fees_summary_color,
                            "Daily Fee Summary"));
                    dashboardItems.add(new DashboardItem(R.drawable.ic_fees_details_color,
                            "Fee Details"));
                    dashboardItems.add(new DashboardItem(R.drawable.ic_defaulters_color,
                            "Defaulters"));
                }
            }
            dashboardItems.add(new DashboardItem(R.drawable.ic_diary_color,
                    "Directories"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_outpass_color,
                    "Outpasses"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_gift,
                    "Birthdays"));
            if (SessionUtils.isAppointmentEnabled(this)) {
                dashboardItems.add(new DashboardItem(R.drawable.ic_appointment,
                        "Appointment"));
            }
            dashboardItems.add(new DashboardItem(R.drawable.ic_youtube,
                    "YouTube"));

            mainSectionAdapter.setItems(dashboardItems);
            mainSectionAdapter.notifyDataSetChanged();
            mRecyclerMainModule.setAdapter(mainSectionAdapter);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_student_attendance_color,
                    "Student Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_teacher_attendance,
                    "Teacher Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_homework_color,
                    "Homework"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_syllabus_color,
                    "Syllabus Summary"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_notice_color,
                    "Teacher Notices"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_leave_color,
                    "Student Leaves"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_leave_color,
                    "Teacher Leaves"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_result,
                    "Class Performance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_diary_color,
                    "Planner"));
            // Attendance, notices, leaves, performance and planner tiles fill the analysis grid.
            analysisAdapter.setItems(dashboardItems);
            analysisAdapter.notifyDataSetChanged();
            recyclerAnalysis.setAdapter(analysisAdapter);


            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_video_color,
                    "Study Videos"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_gallery_color,
                    "Gallery", getBadgeCount("Events")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_study_links,
                    "Study Links"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_achievements_color,
                    "Achievements", getBadgeCount("Achievements")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_download_color_new,
                    "Downloads", getBadgeCount("Downloads")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_bus_color,
                    "Buses"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                    "Settings"));
            FirebaseMessaging.getInstance().subscribeToTopic(SessionUtils.getSchoolCode(this) + "_SCHOOL");
            generalsAdapter.setItems(dashboardItems);
            generalsAdapter.notifyDataSetChanged();
            recyclerGenerals.setAdapter(generalsAdapter);

            mTxtCards.setText(Html.fromHtml("CARDS"));
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                    "Students Appreciation Cards", getBadgeCount("ACards")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                    "Students Warning Cards", getBadgeCount("WCards")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                    "Teachers Appreciation Cards"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                    "Teachers Warning Cards"));
            // Student cards show badge counts. The teacher card tiles are added without a count,
            // so their badge is 0.
            cardsAdapter.setItems(dashboardItems);
            cardsAdapter.notifyDataSetChanged();
            recyclerCards.setAdapter(cardsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


    }

    /**
     * Accounts staff get the fee tiles in the two-column main grid. The first finance chain of
     * onModuleClicked routes them.
     */
    private void loadAccountsModules() {
        dashboardItems = new ArrayList<>();
        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_collection_color,
                "Fee Collection"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_defaulters_color,
                "Defaulters"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_summary_color,
                "Daily Fee Summary"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_details_color,
                "Fee Details"));
        dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                "Settings"));
        mainAdapter.setItems(dashboardItems);
        mainAdapter.notifyDataSetChanged();


    }

    /**
     * Builds the academic sections. The attendance section adapter fills the main-module grid, the
     * analysis section is hidden, and cards and generals are filled as for admins.
     */
    private void loadAcademicModules() {
        layoutWc.setVisibility(View.GONE);
        btnMessages.setBackground(null);
        layoutMessages.setBackground(AppUtils.getDrawable(this, R.drawable.rounded_corners_notifications));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SchoolConfigTable.CONTENT_URI, new String[]{"dbCon", "isFee", "is_principal_note",
                    "is_Ext_attandance", "name"}, "dbCon =? ", new String[]{SessionUtils.getDbCon(this)}, null, null);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_student_attendance_color,
                    "Student Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_teacher_attendance,
                    "Teacher Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_homework_color,
                    "Homework"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_notice_color,
                    "Teacher Notices"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_syllabus_color,
                    "Syllabus"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_diary_color,
                    "Planner"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                    "Online Schedule"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_leave_color,
                    "Student Leaves"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_leave_color,
                    "Teacher Leaves"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_time_table_color,
                    "Timetable"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_gift,
                    "Birthdays"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_youtube,
                    "YouTube"));

            attendanceSectionAdapter.setItems(dashboardItems);
            attendanceSectionAdapter.notifyDataSetChanged();
            mRecyclerMainModule.setAdapter(attendanceSectionAdapter);

            recyclerAnalysis.setVisibility(View.GONE);
            txtDailyAnalysis.setVisibility(View.GONE);
            viewAnalysis.setVisibility(View.GONE);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_bus_color,
                    "Buses"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_driver_color,
                    "Drivers"));

            dashboardItems = new ArrayList<>();
            mTxtCards.setText(Html.fromHtml("CARDS"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                    "Students Appreciation Cards", getBadgeCount("ACards")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                    "Students Warning Cards", getBadgeCount("WCards")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_appreciation_color,
                    "Teachers Appreciation Cards"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_warning,
                    "Teachers Warning Cards"));
            cardsAdapter.setItems(dashboardItems);
            cardsAdapter.notifyDataSetChanged();
            recyclerCards.setAdapter(cardsAdapter);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_class_color,
                    "Classes"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_teacher_color,
                    "Teachers"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_result,
                    "Class Performance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_download_color_new,
                    "Downloads", getBadgeCount("Downloads")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_achievements_color,
                    "Achievements", getBadgeCount("Achievements")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_calendar_color,
                    "Calendar"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_gallery_color,
                    "Gallery", getBadgeCount("Events")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_contact_color,
                    "Contacts"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                    "Settings"));
            FirebaseMessaging.getInstance().subscribeToTopic(SessionUtils.getSchoolCode(this) + "_SCHOOL");
            generalsAdapter.setItems(dashboardItems);
            generalsAdapter.notifyDataSetChanged();
            recyclerGenerals.setAdapter(generalsAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


    }

    /**
     * Builds the Administrative layout. Search is shown, the button row, sub grid and
     * announcements are hidden, and chat with admin replaces the messages row.
     */
    private void loadAdministrativeModules() {
        edtSearch.setVisibility(View.VISIBLE);
        layoutButtons.setVisibility(View.GONE);
        mRecyclerViewSub.setVisibility(View.GONE);
        mLayoutAnnouncements.setVisibility(View.GONE);
        layoutWc.setVisibility(View.GONE);
        btnMessages.setBackground(null);
        layoutMessages.setBackground(AppUtils.getDrawable(this, R.drawable.rounded_corners_notifications));
        layoutMessages.setVisibility(View.GONE);
        layoutChatAdmin.setVisibility(View.VISIBLE);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(SchoolConfigTable.CONTENT_URI, new String[]{"dbCon", "isFee", "is_principal_note",
                    "is_Ext_attandance", "name"}, "dbCon =? ", new String[]{SessionUtils.getDbCon(this)}, null, null);
            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_student_attendance_color,
                    "Student Attendance"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_teacher_attendance,
                    "Teacher Attendance"));
            attendanceSectionAdapter.setItems(dashboardItems);
            attendanceSectionAdapter.notifyDataSetChanged();
            mRecyclerMainModule.setAdapter(attendanceSectionAdapter);
            // The fee section uses the analysis grid with a FEE header, but only when the config
            // row has isFee equal to 1. If there is no row, or the flag is off, the section and
            // its divider are hidden.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mTxtTitle.setText(cursor.getString(cursor.getColumnIndex("name")));
                    mTxtTitle.setSelected(true);
                    if (cursor.getInt(cursor.getColumnIndex("isFee")) == 1) {
                        dashboardItems = new ArrayList<>();
                        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_collection_color,
                                "Fee Collection"));
                        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_summary_color,
                                "Daily Fee Summary"));
                        dashboardItems.add(new DashboardItem(R.drawable.ic_fees_details_color,
                                "Fee Details"));
                        dashboardItems.add(new DashboardItem(R.drawable.ic_defaulters_color,
                                "Defaulters"));
                        feeAnalysisAdapter.setItems(dashboardItems);
                        feeAnalysisAdapter.notifyDataSetChanged();
                        recyclerAnalysis.setAdapter(feeAnalysisAdapter);
                        txtDailyAnalysis.setVisibility(View.VISIBLE);
                        txtDailyAnalysis.setText(Html.fromHtml("FEE"));
                    } else {
                        txtDailyAnalysis.setVisibility(View.GONE);
                        recyclerAnalysis.setVisibility(View.GONE);
                        viewAnalysis.setVisibility(View.GONE);
                    }
                } else {
                    txtDailyAnalysis.setVisibility(View.GONE);
                    recyclerAnalysis.setVisibility(View.GONE);
                    viewAnalysis.setVisibility(View.GONE);
                }
            }

            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_bus_color,
                    "Buses"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_driver_color,
                    "Drivers"));

            mTxtCards.setVisibility(View.GONE);
            recyclerCards.setVisibility(View.GONE);
            viewCards.setVisibility(View.GONE);

            dashboardItems = new ArrayList<>();
            dashboardItems.add(new DashboardItem(R.drawable.ic_download_color_new,
                    "Downloads", getBadgeCount("Downloads")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_achievements_color,
                    "Achievements", getBadgeCount("Achievements")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_calendar_color,
                    "Calendar"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_gallery_color,
                    "Gallery", getBadgeCount("Events")));
            dashboardItems.add(new DashboardItem(R.drawable.ic_contact_color,
                    "Contacts"));
            dashboardItems.add(new DashboardItem(R.drawable.ic_settings_color,
                    "Settings"));
            FirebaseMessaging.getInstance().subscribeToTopic(SessionUtils.getSchoolCode(this) + "_SCHOOL");
            generalsAdapter.setItems(dashboardItems);
            generalsAdapter.notifyDataSetChanged();
            recyclerGenerals.setAdapter(generalsAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


    }

    /**
     * Reads the count for one badge name. A missing row, or a count that Integer.parseInt rejects
     * such as an empty string, gives 0. For example, a stored "3" gives 3. The cursor is closed in
     * finally on every path.
     */
    private int getBadgeCount(String table) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BadgeCountTable.CONTENT_URI, new String[]{"count"},
                    "name =? ", new String[]{table}, null, null);
            if (cursor.moveToNext()) {

                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("count")));
            } else return 0;
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Type 2 shows a bus-not-moving toast. Type 3 opens the live tracking screen with the stored
     * trip id. Any other type does nothing. It is public because the permission callback calls it
     * after a grant.
     */
    public void openBusTracking(int type) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (type) {
            case 2:
                Toast.makeText(this, "This feature not available at this time as bus is not moving.", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                intent = new Intent(this, BusTrackingActivity.class);
                intent.putExtra("IxbeTro.intent.extra.IS_ON_TRIP", true);
                intent.putExtra("IxbeTro.intent.extra.TRIP_ID", SessionUtils.getTripId(this));
                break;

            default:
                break;
        }

        if (intent != null)
            startActivity(intent.putExtras(bundle));

    }

    /**
     * Events staff get two tiles in the main grid. Teacher Attendance is handled by the shared
     * chain in onModuleClicked, and Gallery shows the Events badge count.
     */
    private void loadEventsModules() {
        dashboardItems = new ArrayList<>();
        dashboardItems.add(new DashboardItem(R.drawable.event, "Teacher Attendance"));
        dashboardItems.add(new DashboardItem(R.drawable.event, "Gallery", getBadgeCount("Events")));
        mainAdapter.setItems(dashboardItems);
        mainAdapter.notifyDataSetChanged();
    }

}
