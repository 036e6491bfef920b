/*
 * Shows a subject's performance in two swipeable tabs, a list and a chart, for either a class or a
 * single student. onCreate reads the class, subject, student and caller details from the intent
 * and adds both tabs. It then asks the server for class results or for a test list, depending on
 * the caller. A successful reply replaces the shared classResults JSON text and installs a new
 * pager adapter, whose fragments receive that text and the ids as arguments. Users of types 1 and
 * 3 can add a test from the menu, and an OK result reloads the data the same way.
 */
package com.ixbetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ixbetro.Fragment.CopyOfTestDetailFragment;
import com.ixbetro.Fragment.TestSubjectDetailFragment;
import com.ixbetro.R;
import com.ixbetro.api.ApiClient;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.chart)
    LineChart mChart;

    /**
     * Created in onCreate. Each load shows it, and both callbacks of that load dismiss it.
     */
    private LoadingDialog progressDialog;
    private String studentId;
    private String subjectId;
    private String classId, subject;
    private String className;
    private String activityFrom;
    /**
     * JSON array text handed to both tab fragments. It is first taken from the intent, then
     * overwritten by each successful load. It starts empty, but onCreate sets it to null when the
     * intent lacks the extra.
     */
    private String classResults = "";
    /**
     * Compared case-insensitively to "Term" to pick the term endpoints. It stays empty when the
     * intent has no type extra, and so picks the regular endpoints.
     */
    private String testType = "";


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_tab;
    }

    /**
     * Posts the DB connection, subject, class and session entity as a JSON body, with the auth
     * token, to the class-results endpoint or its term variant. On success it rebuilds the pager
     * from the returned ClassResults array. The call is asynchronous, so after onCreate the pager
     * has no adapter until the reply arrives.
     */
    private void loadClassResults() {

        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        jsonObject.addProperty("SubjectId", subjectId);
        jsonObject.addProperty("ClassId", classId);
        jsonObject.addProperty("Entity", SessionUtils.getEntity(this));
        jsonObject.addProperty("EntityId", SessionUtils.getEntityId(this));


        Call<JsonObject> call;
        if (testType.equalsIgnoreCase("Term")) {
            call = ApiClient.getInstance(this).getApiService().getTermClassResults(
                    AppUtils.getAuthToken(this), jsonObject);
        } else {
            call = ApiClient.getInstance(this).getApiService().getClassResults(
                    AppUtils.getAuthToken(this), jsonObject);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // There are three outcomes. An HTTP error toasts the HTTP message, and a Status
                // other than Success toasts the server's Message. Success with a JSON-null
                // ClassResults leaves the pager and classResults unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ClassResults").isJsonNull()) {
                            classResults = response.body().getAsJsonArray("ClassResults").toString();
                            // Setting a fresh adapter makes the pager call getItem again, so the
                            // fragments are built with the new classResults in their arguments.
                            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(pagerAdapter);
                        }

                    } else {
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every response branch. onFailure does the same for network
                // errors.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }
        });

    }


    /**
     * Follows the same request flow as loadClassResults, but sends a student id instead of the
     * class id and reads ListOfAllTest. The list lands in the same classResults field, so both
     * tabs read it under the same argument key.
     */
    private void loadTestList() {

        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionUtils.getDbCon(this));
        jsonObject.addProperty("SubjectId", subjectId);
        // User types 1 and 3 send the student id passed in the intent. Any other type, for example
        // 2, sends the session's own student id.
        jsonObject.addProperty("StudentId", SessionUtils.getUserType(this) == 1 || SessionUtils.getUserType(this) == 3 ? studentId : SessionUtils.getStudentId(this));
        jsonObject.addProperty("Entity", SessionUtils.getEntity(this));
        jsonObject.addProperty("EntityId", SessionUtils.getEntityId(this));


        Call<JsonObject> call;
        if (testType.equalsIgnoreCase("Term")) {
            call = ApiClient.getInstance(this).getApiService().getTermTestList(
                    AppUtils.getAuthToken(this), jsonObject);
        } else {
            call = ApiClient.getInstance(this).getApiService().getTestList(
                    AppUtils.getAuthToken(this), jsonObject);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ListOfAllTest").isJsonNull()) {
                            classResults = response.body().getAsJsonArray("ListOfAllTest").toString();
                            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(pagerAdapter);
                        }

                    } else {
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }
        });
    }

    /**
     * Any OK result, such as a test added from the menu, returns to the first tab and reloads
     * what this screen first loaded: class results or the test list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Selecting tab 0 also moves the pager to the first page through the tab listener set
            // in onCreate.
            tabLayout.getTabAt(0).select();
            // When offline, nothing is reloaded and, unlike in onCreate, no message is shown.
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (showsClassResults()) {
                    loadClassResults();
                } else {
                    loadTestList();
                }
            }
        }
    }

    /** The TestAdmin and teacherPerformance callers get class results; any other gets the test list. */
    private boolean showsClassResults() {
        // The literal comes first, so a null activityFrom returns false instead of throwing.
        return "TestAdmin".equalsIgnoreCase(activityFrom) || "teacherPerformance".equalsIgnoreCase(activityFrom);
    }

    @OnClick(value = {R.id.imgBack})
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before every use of tabLayout, viewPager and mChart below.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }


        // Must exist before either load runs, since both loads call show() on it without a null
        // check.
        progressDialog = new LoadingDialog(this, "Please wait...");
        // The activity's own chart view is hidden at once and not used again in this class.
        mChart.setVisibility(View.GONE);


        // Without extras, the ids stay null and the toolbar title is blank.
        if (getIntent().getExtras() != null) {
            if (hasToolbar()) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("IxbeTro.intent.extra.SUBJECT"));
            }

            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
            studentId = getIntent().getExtras().getString("IxbeTro.intent.extra.STUDENT_ID");
            subjectId = getIntent().getExtras().getString("IxbeTro.intent.extra.SUBID");
            classId = getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_ID");
            className = getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME");
            subject = getIntent().getExtras().getString("IxbeTro.intent.extra.SUBJECT");
            // May be null when the extra is absent. It is what the tabs show if no load succeeds.
            classResults = getIntent().getExtras().getString(AppUtils.KEY_TEST_RESULTS);
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TYPE")) {
                testType = getIntent().getExtras().getString("IxbeTro.intent.extra.TYPE");
            }

        } else {
            if (hasToolbar()) {
                getSupportActionBar().setTitle("");
            }
        }

        // Both tabs must exist before any adapter is built, because the page count is read from
        // getTabCount(). Here that count is 2, matching getItem's positions 0 and 1.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("PERFORMANCE LIST");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("PERFORMANCE CHART");
        tabLayout.addTab(tab);


        // activityFrom is only set when the intent carries extra_activity_from; without it the
        // screen loads the test list.
        if (showsClassResults()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadClassResults();
            } else {
                // When offline, the pager is built at once from the intent's classResults, so the
                // tabs still show whatever the caller passed.
                TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadTestList();
            } else {
                TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }


        // Swipes update the selected tab here, and the listener below moves the pager when a tab
        // is tapped, keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }


    //Adds the add-test menu item for user types 1 and 3, unless opened from the parent performance screen
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance")) {
            return true;
        } else {
            if (SessionUtils.getUserType(this) == 1 || SessionUtils.getUserType(this) == 3) {
                // onOptionsItemSelected matches item id 1 to open AddTestActivity. The title is
                // only the app name, and the plus icon is always shown.
                menu.add(0, 1, 1, R.string.app_name)
                        .setIcon(R.drawable.plus)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog left showing, for example when the screen closes while a request is
        // still in flight.
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }




    //Opens AddTestActivity for the current class and subject
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent(this, AddTestActivity.class);
                intent.putExtra("IxbeTro.intent.extra.CLASS_ID", classId);
                intent.putExtra("IxbeTro.intent.extra.SUBID", subjectId);
                intent.putExtra("IxbeTro.intent.extra.SUBJECT", subject);
                intent.putExtra("IxbeTro.intent.extra.CLASS_NAME", className);
                // The request code is 101, but onActivityResult reloads on any OK result
                // regardless of the code.
                startActivityForResult(intent, 101);
                return true;
            // The toolbar's up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




//Different Tabs in the Activity of PerformanceTabActivity to show the performance
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed at construction. getItem builds pages only for positions 0 and 1 and returns null
         * for any other position.
         */
        int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and copies the activity's current fields into its
            // arguments. A fragment therefore sees only the values present when it was created.
            Bundle bundle = new Bundle();
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new TestSubjectDetailFragment();
                    break;

                case 1:
                    fragment = new CopyOfTestDetailFragment();
                    break;

                default:
                    return null;
            }
            // Both fragments get the same JSON text under KEY_TEST_RESULTS, whether it came from
            // class results or from the test list.
            bundle.putString(AppUtils.KEY_TEST_RESULTS, classResults);
            bundle.putString("IxbeTro.intent.extra.CLASS_ID", classId);
            bundle.putString("IxbeTro.intent.extra.SUBID", subjectId);
            bundle.putString("IxbeTro.intent.extra.SUBJECT", subject);
            bundle.putString("IxbeTro.intent.extra.CLASS_NAME", className);
            bundle.putString("extra_activity_from", activityFrom);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Returning null keeps the pages' fragment states out of the saved instance state, so none
         * of them is restored later.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
