/*
 * Shows notice screens as fragments inside one container, either a view for creating a notice or a
 * list of previous notices. onCreate reads the launching intent's extras. It uses the session user
 * type and a teacher-dashboard flag to choose between two visible tabs and one hidden tab, copies
 * selected extras into an argument bundle and places the first fragment. Tab selection rebuilds
 * the chosen fragment through showTabFragment, which repeats the same mapping from extras to
 * arguments, and replaceFragment attaches the shared fragmentArgs bundle. Back presses go to
 * attached fragments before the default handling. TabPagerAdapter maps the same extras for
 * ViewPager pages.
 */
package com.ixbetro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixbetro.Fragment.NewNoticeFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.SessionUtils;

import common.base.ui.BackPressHandler;
import core.base.activity.BaseActivity;

public class NoticeTabActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Shared argument bundle. replaceFragment always applies this field to the fragment it shows,
     * so the field must hold the intended arguments before each call. onCreate fills the initial
     * instance, and showTabFragment replaces it with a new one.
     */
    Bundle fragmentArgs = new Bundle();
    /**
     * Stays empty unless the launch extra equals AdminTeacher or AdminTeacherNotice, ignoring
     * case. A non-empty value makes the previous-notices arguments carry the teacher ids.
     */
    private String activityFrom = "";


    /**
     * Layout that must contain the tab_layout, pager and pagerNew views that the binding looks up.
     */
    @Override
    protected int getLayoutResource() {

        return R.layout.activity_tab_homework;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binding has to happen before tabLayout, viewPager or mPager are used below, because
        // those fields are null until it runs.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Messages");

        }

        // Overrides the Messages title set above. With a class name extra of 5A the title becomes
        // "Announcements - 5A"; without one it uses the AppUtils text for Announcements.
        if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_NAME"))
            getSupportActionBar().setTitle("Announcements - " + getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
        else
            getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));

        // Any user type other than 1 gets two visible tabs, Create at position 0 and Previous at
        // position 1. Type 1 gets them too when the teacher-dashboard flag is present. For
        // example, type 2 always gets both tabs, while type 1 without the flag takes the else
        // branch.
        if (!(SessionUtils.getUserType(this) == 1) || getIntent().getExtras().containsKey("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD")) {
            tabLayout.addTab(tabLayout.newTab().setText("Create"));
            tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        } else {
            // Type 1 without the flag gets a single blank tab with a transparent indicator, and
            // the whole tab strip is hidden so only the list fragment shows. The tab count is then
            // 1 rather than 2.
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        }
        // Selected and unselected tabs use the same text colour, so only the indicator marks the
        // current tab.
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_activity_from")) {
            // Only these two launch sources are remembered. Any other value leaves activityFrom
            // empty, and the teacher-id forwarding below is then skipped.
            if (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher") || getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
        }

        // The initial fragment follows the same decision as the tabs: the previous list in the
        // hidden-tab case, and otherwise the create view that belongs to tab 0.
        Fragment selectedFragment = null;
        if ((SessionUtils.getUserType(this) == 1) && !getIntent().getExtras().containsKey("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD")) {
            selectedFragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                // Ids are copied only when their key exists. An absent key stays absent from the
                // arguments instead of turning into the -1 default.
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));
                fragmentArgs.putString("IxbeTro.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                // Every fragment built on this hidden-tab branch is told it is in admin mode.
                fragmentArgs.putBoolean("IxbeTro.intent.extra.is_admin", true);

                // Teacher ids are forwarded only for the two admin launch sources, and
                // extra_activity_from becomes a boolean true only for AdminTeacherNotice. For
                // example, an AdminTeacher launch forwards both ids without setting that flag.
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("IxbeTro.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("IxbeTro.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.USer_TEACHER_ID"));
                }
                selectedFragment.setArguments(fragmentArgs);
            }
        } else {
            // The create view receives the class ids and DATE, plus SUBID and AppUtils.EXTRA_KEY
            // when present. It gets no class name or admin flag.
            selectedFragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));

                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.SUBID"))
                    fragmentArgs.putString("IxbeTro.intent.extra.SUBID", getIntent().getExtras().getString("IxbeTro.intent.extra.SUBID"));

                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_KEY))
                    fragmentArgs.putBoolean(AppUtils.EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.EXTRA_KEY, false));
                selectedFragment.setArguments(fragmentArgs);
            }

        }

        // The first tab added is selected before the listener below is attached, so no selection
        // callback shows it; this direct call does.
        replaceFragment(selectedFragment);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fragments go into the pagerNew container through transactions. The ViewPager stays
        // hidden, so swiping does not change pages.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        // Each selection builds a new fragment instance with fresh arguments. Unselect and
        // reselect are ignored, so tapping the current tab does not reload it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab) {

            }

            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Builds the fragment for a tab position and swaps it in. In the hidden-tab case the position
     * is ignored and the list view is always rebuilt. Otherwise position 0 gives the create view,
     * position 1 the previous list, and any other position returns without changing the screen.
     */
    private void showTabFragment(int position) {
        // A new bundle keeps arguments from the previously shown tab, such as SUBID from the
        // create view, out of the next fragment. This matters because replaceFragment reads this
        // field.
        fragmentArgs = new Bundle();
        Fragment fragment = null;
        if ((SessionUtils.getUserType(this) == 1) && !getIntent().getExtras().containsKey("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                    fragmentArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));
                fragmentArgs.putString("IxbeTro.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                fragmentArgs.putBoolean("IxbeTro.intent.extra.is_admin", true);

                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("IxbeTro.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("IxbeTro.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.USer_TEACHER_ID"));
                }

                fragment.setArguments(fragmentArgs);
            }
        } else {
            switch (position) {
                case 0:

                    fragment = new NewNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                            fragmentArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                        fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                        if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                            fragmentArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));

                        if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.SUBID"))
                            fragmentArgs.putString("IxbeTro.intent.extra.SUBID", getIntent().getExtras().getString("IxbeTro.intent.extra.SUBID"));
                        if (getIntent().getExtras().containsKey(AppUtils.EXTRA_KEY))
                            fragmentArgs.putBoolean(AppUtils.EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.EXTRA_KEY, false));
                        fragment.setArguments(fragmentArgs);
                    }
                    break;
                case 1:

                    fragment = new PreviousNoticeFragment();

                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                            fragmentArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                        fragmentArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                        // In the two-tab layout the Previous tab gets APPROVAL_STATUS true and
                        // only the class id and DATE. The hidden-tab list instead gets the class
                        // name, is_admin and teacher ids.
                        fragmentArgs.putBoolean("IxbeTro.intent.extra.APPROVAL_STATUS", true);
                        fragment.setArguments(fragmentArgs);
                    }
                    break;
                default:
                    // Unknown positions leave the current fragment in place, and replaceFragment
                    // is never reached with a null fragment.
                    return;
            }
        }
        replaceFragment(fragment);
    }

    // Shows the given fragment in the pagerNew container
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently occupies pagerNew, so only one notice
        // fragment is attached there at a time.
        ft.replace(R.id.pagerNew, fragment);
        // Arguments come from the fragmentArgs field here and replace any bundle the caller
        // already set. Callers therefore build into fragmentArgs first. setArguments runs before
        // commit, while the fragment is still unattached.
        fragment.setArguments(fragmentArgs);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction rather than running it at once, so the new fragment
        // appears on a later pass of the main thread.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // Offers the back press to each attached fragment that implements BackPressHandler, in the
        // manager's order. The first one that returns true stops the loop. Because of that break,
        // handled is true only if some handler took the press.
        for (Object f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BackPressHandler) {
                handled = ((BackPressHandler) f).handleBackPress();
                if (handled) {
                    break;
                }
            }
        }

        // The default behaviour, normally finishing the activity, runs only when no fragment
        // consumed the press.
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so fragments can intercept it
                // just like the hardware back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // When an adapter exists and ViewDetailsActivity has flagged a refresh, this rebuilds the
        // adapter with the current tab count, jumps to page 1, and clears the static flag so the
        // rebuild happens once per request.
        if (pagerAdapter != null && ViewDetailsActivity.refreshNeeded) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.refreshNeeded = false;
        }
    }

    /*Fragment adapter class*/
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Page count reported to the pager, taken from the tab count at construction: 1 in the
         * hidden-tab case and 2 otherwise.
         */
        int tabCount;

        public TabPagerAdapter(FragmentManager fm, int tabCount) {

            super(fm);
            this.tabCount = tabCount;

        }

        @Override
        public Fragment getItem(int pos) {
            Bundle bundleArgs = new Bundle();
            // The hidden-tab case returns the previous list for every position, with is_admin true
            // and teacher ids when activityFrom is set.
            if ((SessionUtils.getUserType(NoticeTabActivity.this) == 1) && !getIntent().getExtras().containsKey("IxbeTro.intent.extra.IS_TEACHER_DASHBORAD")) {

                Fragment fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                        bundleArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                    bundleArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                        bundleArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));
                    bundleArgs.putString("IxbeTro.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
                    bundleArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                    bundleArgs.putBoolean("IxbeTro.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            bundleArgs.putBoolean("extra_activity_from", true);
                        }
                        bundleArgs.putString("IxbeTro.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.TEACHER_ID"));
                        bundleArgs.putString("IxbeTro.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.USer_TEACHER_ID"));
                    }
                    fragment.setArguments(bundleArgs);
                }
                return fragment;
            } else {

                switch (pos) {
                    case 0:

                        Fragment fragment = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                                bundleArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                            bundleArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_ID"))
                                bundleArgs.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.CLASS_ID", -1));

                            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.SUBID"))
                                bundleArgs.putString("IxbeTro.intent.extra.SUBID", getIntent().getExtras().getString("IxbeTro.intent.extra.SUBID"));
                            if (getIntent().getExtras().containsKey(AppUtils.EXTRA_KEY))
                                bundleArgs.putBoolean(AppUtils.EXTRA_KEY, getIntent().getBooleanExtra(AppUtils.EXTRA_KEY, false));
                            fragment.setArguments(bundleArgs);
                        }
                        return fragment;
                    case 1:

                        Fragment fragment2 = new PreviousNoticeFragment();

                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_CLASS_ID"))
                                bundleArgs.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxbeTro.intent.extra.TEACHER_CLASS_ID", -1));
                            bundleArgs.putBoolean("IxbeTro.intent.extra.DATE", getIntent().getBooleanExtra("IxbeTro.intent.extra.DATE", false));
                            // Page 1 is marked with APPROVAL_STATUS true, matching the Previous
                            // tab built in showTabFragment.
                            bundleArgs.putBoolean("IxbeTro.intent.extra.APPROVAL_STATUS", true);
                            fragment2.setArguments(bundleArgs);
                        }
                        return fragment2;

                    default:
                        return null;

                }
            }
        }

        @Override
        public int getCount() {

            return tabCount;

        }

    }
}
