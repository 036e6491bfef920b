/*
 * Opens BusTripActivity directly from an intent that carries bus, trip and route extras, and
 * checks its two tabs. page() finds the fragment of a given class among the activity's fragments
 * and returns its arguments. The tests use it to check which extras each page gets: the trip page
 * gets all five, and the students page gets the bus id and route id but no trip id. The second
 * test checks that the tab strip and the pager stay in step in both directions and that Up
 * finishes the screen.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixbetro.Fragment.BusTripFragment;
import com.ixbetro.Fragment.VehicleStudent;
import com.ixbetro.ui.BusTripActivity;

import org.junit.Test;

/** BusTripActivity, started by its intent (no screen of the app opens it): TRIP and STUDENTS tabs. */
public class BusTripTest extends AppTestBase {
    private BusTripActivity open() {
        // The extra types matter: BUS_ID and TRIP_ID are ints and ROUTE_ID is a string, and the
        // page assertions read them back with getInt and getString.
        return open(BusTripActivity.class, new Intent(context, BusTripActivity.class)
                .putExtra(K + "BUS_NUMBER", "DL 1P 4521").putExtra(K + "BUS_ID", 1).putExtra(K + "TRIP_ID", 11)
                .putExtra(K + "ROUTE_ID", "1").putExtra(K + "IS_ON_TRIP", true));
    }

    private static Bundle page(BusTripActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match, not instanceof, so a subclass page does not count. If no page
            // matches, an AssertionError is thrown instead of returning null.
            if (fragment.getClass() == type) {
                return fragment.getArguments();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** BR1: the bus number as title, tabs TRIP and STUDENTS, each page with the trip's arguments. */
    @Test
    public void tripAndStudentPages() {
        BusTripActivity activity = open();
        assertEquals("DL 1P 4521", activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("TRIP", tabs.getTabAt(0).getText().toString());
        assertEquals("STUDENTS", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        Bundle trip = page(activity, BusTripFragment.class);
        assertEquals(1, trip.getInt(K + "BUS_ID"));
        assertEquals(11, trip.getInt(K + "TRIP_ID"));
        assertEquals("DL 1P 4521", trip.getString(K + "BUS_NUMBER"));
        assertEquals("1", trip.getString(K + "ROUTE_ID"));
        assertTrue(trip.getBoolean(K + "IS_ON_TRIP"));
        Bundle students = page(activity, VehicleStudent.class);
        assertEquals(1, students.getInt(K + "BUS_ID"));
        assertEquals("1", students.getString(K + "ROUTE_ID"));
        // The students page is built without the trip id.
        assertFalse(students.containsKey(K + "TRIP_ID"));
    }

    /** BR2, BR3: a tab tap turns the pager, a swipe selects the tab; Up closes the screen. */
    @Test
    public void tabsAndPagerInStep() {
        BusTripActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);

        // Selecting tab 1 must move the pager.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Setting the pager back to 0 must select tab 0.
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
