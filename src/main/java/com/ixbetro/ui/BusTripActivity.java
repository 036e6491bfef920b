/*
 * Hosts a trip screen with two tabs, TRIP and STUDENTS, over a ViewPager. TripPagerAdapter builds
 * a BusTripFragment for position 0 and a VehicleStudent for position 1, copying the bus, trip,
 * route and on-trip extras from the launching intent into each fragment's argument bundle. The
 * tabs and the pager are kept in step both ways: a page-change listener moves the tab, and the
 * tab-selection listener moves the pager. The toolbar title is the BUS_NUMBER extra, set only when
 * the intent has extras.
 */
package com.ixbetro.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixbetro.Fragment.BusTripFragment;
import com.ixbetro.Fragment.VehicleStudent;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.base.activity.BaseActivity;

public class BusTripActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tab_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind views
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));

        // Tabs are added in the same order as the adapter's positions: TRIP is 0 and STUDENTS is
        // 1.
        tabLayout.addTab(tabLayout.newTab().setText("TRIP"));
        tabLayout.addTab(tabLayout.newTab().setText("STUDENTS"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (getIntent().getExtras() != null) {
            getSupportActionBar().setTitle(getIntent().getExtras().getString("IxbeTro.intent.extra.BUS_NUMBER"));
        }

        // The count is read after both tabs are added, so the adapter is given 2.
        final TripPagerAdapter adapter = new TripPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping pages updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Only the onTabSelected callback does anything: it moves the pager to match the tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // handle clicks on action bar my menu
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * Serves exactly tabCount pages and builds a new fragment with fresh arguments each time a
     * page is requested.
     */
    public class TripPagerAdapter extends FragmentStatePagerAdapter {
        int tabCount;

        public TripPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle(2);
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new BusTripFragment();
                    args.putInt("IxbeTro.intent.extra.BUS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.BUS_ID"));
                    args.putInt("IxbeTro.intent.extra.TRIP_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.TRIP_ID"));
                    args.putString("IxbeTro.intent.extra.BUS_NUMBER", getIntent().getExtras().getString("IxbeTro.intent.extra.BUS_NUMBER"));
                    args.putString("IxbeTro.intent.extra.ROUTE_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.ROUTE_ID"));
                    args.putBoolean("IxbeTro.intent.extra.IS_ON_TRIP", getIntent().getExtras().getBoolean("IxbeTro.intent.extra.IS_ON_TRIP"));
                    fragment.setArguments(args);

                    return fragment;

                case 1:
                    // The students page gets no trip id or on-trip flag, only the bus and route
                    // values.
                    fragment = new VehicleStudent();
                    args.putInt("IxbeTro.intent.extra.BUS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.BUS_ID"));
                    args.putString("IxbeTro.intent.extra.BUS_NUMBER", getIntent().getExtras().getString("IxbeTro.intent.extra.BUS_NUMBER"));
                    args.putString("IxbeTro.intent.extra.ROUTE_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.ROUTE_ID"));
                    fragment.setArguments(args);
                    return fragment;

            }
            // Positions outside 0 and 1 produce no fragment.
            return null;
        }



        @Override
        public int getCount() {
            return tabCount;


        }
    }

}
