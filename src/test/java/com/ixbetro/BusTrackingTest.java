/*
 * Drives BusTrackingActivity under Robolectric in its two modes, chosen by the IS_ON_TRIP extra:
 * live tracking, where one bus marker is redrawn by a 15 s poll, and the route view, where each
 * logged point of a trip gets a marker. The helpers start the screen for a signed-in parent, get
 * the map through the same async callback the activity uses, and read the markers, the bus label
 * and whether a LoadingDialog is still showing. A new poll is detected when the marker object is
 * replaced. A stopped poll is detected when the same object is still there after main-looper time
 * has passed. Other tests cover the refresh and Up items, the location-settings prompt, empty or
 * one-point data, server refusals and offline starts.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.ixbetro.ui.BusTrackingActivity;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** BusTrackingActivity: live tracking of the parent's trip and the route view of a trip. */
public class BusTrackingTest extends AppTestBase {
    /**
     * Extra keys for the trip id and the live/route switch. Tests that copy an intent override one
     * of these to change a single input.
     */
    private static final String TRIP = K + "TRIP_ID";
    private static final String ON_TRIP = K + "IS_ON_TRIP";

    /** The map stand-in of the screen (handed over like the app's own callback gets it). */
    private static GoogleMap map(BusTrackingActivity activity) {
        // A one-slot array lets the lambda store the map, because a captured local must be
        // effectively final. The wait then runs until the callback has filled the slot.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Asks the map again on each call, so a condition handed to waitFor is checked against the
     * markers present at that moment.
     */
    private static List<Marker> markers(BusTrackingActivity activity) {
        return map(activity).getMarkers();
    }

    private static String label(BusTrackingActivity activity) {
        return text(activity, R.id.txt_bus_number);
    }

    /**
     * Checks every dialog shown so far, not just the latest, because an alert may have opened
     * after the loading dialog. A dismissed loading dialog no longer counts, since isShowing() is
     * then false.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs the parent in before the intent is built, so the activity finds a session when it is
     * created. The trip id is passed as a string.
     */
    private Intent tracking(boolean onTrip, String tripId) {
        signIn("parent", "parent123");
        return new Intent(context, BusTrackingActivity.class).putExtra(ON_TRIP, onTrip).putExtra(TRIP, tripId);
    }

    private ActivityController<BusTrackingActivity> start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in order. settle() runs
        // before the controller is returned, so the test begins after the first requests have been
        // handled.
        ActivityController<BusTrackingActivity> controller = Robolectric.buildActivity(BusTrackingActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** BT1: the dashboard's tracking intent for the stored trip shows the bus and polls every 15 s. */
    @Test
    public void liveTrackingOfTheParentsTrip() {
        DashboardActivityUna dash = dashboard("parent");
        // Opening tracking depends on the dashboard having stored the parent's trip id, so the
        // test waits until SessionUtils holds a non-empty one.
        waitFor(() -> !SessionUtils.getTripId(context).isEmpty());
        dash.openBusTracking(3);
        Intent intent = shadowOf(dash).getNextStartedActivity();
        assertEquals(BusTrackingActivity.class.getName(), intent.getComponent().getClassName());
        BusTrackingActivity activity = start(intent).get();

        // Waits for both the single bus marker and the closed loading dialog. It then settles so
        // the later assertions do not race a pending update.
        waitFor(() -> markers(activity).size() == 1 && !loading());
        settle();
        Marker bus = markers(activity).get(0);
        assertEquals(new LatLng(28.6330, 77.2194), bus.getPosition());
        assertEquals(R.drawable.marker, bus.getIcon().getResourceId());
        // The title must be a three-letter month, a two-digit day and a four-digit year, then two
        // spaces and a 12-hour time with an unpadded hour and AM or PM. Passing the title as the
        // message shows the actual text if the match fails.
        assertTrue(bus.getTitle(), bus.getTitle().matches("[A-Z][a-z]{2} \\d{2} \\d{4}  \\d{1,2}:\\d{2} [AP]M"));
        // The camera is centred on the bus at zoom 15.
        assertEquals(bus.getPosition(), map(activity).getCameraPosition().target);
        assertEquals(15f, map(activity).getCameraPosition().zoom, 0f);
        assertEquals("Bus No :DL 1P 4521", label(activity));

        // Advancing the looper by exactly one poll interval must cause a fetch. The new marker is
        // a different object from bus, which shows a redraw even if the position has not changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> markers(activity).get(0) != bus);
    }

    /** BT2: the route view marks every logged point, start and end with their icons, camera fitted. */
    @Test
    public void routeViewOfATrip() {
        // Route mode (false) for trip 12, whose log holds three points.
        BusTrackingActivity activity = start(tracking(false, "12")).get();

        waitFor(() -> markers(activity).size() == 3);
        List<Marker> route = markers(activity);
        assertEquals(new LatLng(28.6330, 77.2194), route.get(0).getPosition());
        assertEquals(new LatLng(28.6129, 77.2295), route.get(2).getPosition());
        // The first point gets route_start and the last gets route_end. A point in between has no
        // icon, so getIcon() is null.
        assertEquals(R.drawable.route_start, route.get(0).getIcon().getResourceId());
        assertNull(route.get(1).getIcon());
        assertEquals(R.drawable.route_end, route.get(2).getIcon().getResourceId());
        // The target is the middle of the box around all the points. The longitudes run from
        // 77.2143, which belongs to the middle point, to 77.2295, so the centre is (28.62295,
        // 77.2219) and not the midpoint of the two end markers.
        assertEquals(new LatLng((28.6330 + 28.6129) / 2, (77.2143 + 77.2295) / 2), map(activity).getCameraPosition().target);
        assertEquals("Bus No :DL 1P 4521", label(activity));
        // No loading dialog may stay open once the route is drawn.
        assertFalse(loading());
    }

    /** BT3, BT4: the refresh menu asks for the latest position again (also before the map arrives); Up closes the screen. */
    @Test
    public void refreshAndUp() {
        // Only create() runs here, so the refresh item is clicked before onResume and before the
        // map exists. The rest of the lifecycle then continues and must still draw the first
        // marker.
        ActivityController<BusTrackingActivity> controller = Robolectric.buildActivity(BusTrackingActivity.class, tracking(true, "11")).create();
        BusTrackingActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        controller.start().resume().visible();
        waitFor(() -> markers(activity).size() == 1);
        // Settling first keeps the second refresh from being confused with a late reply to the
        // first one.
        settle();
        Marker before = markers(activity).get(0);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The refresh counts as done only when a new marker object replaces the one drawn before.
        waitFor(() -> markers(activity).get(0) != before);

        // The Up item (android.R.id.home) must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** Polling runs every 15 s while shown, stops in onPause/onStop (also before its first run) and starts again in onResume. */
    @Test
    public void pollingFollowsTheScreensLife() {
        ActivityController<BusTrackingActivity> controller = start(tracking(true, "11"));
        BusTrackingActivity activity = controller.get();
        waitFor(() -> markers(activity).size() == 1);
        settle();
        // Stopping right after the first draw, before the first 15 s tick, must cancel the pending
        // poll. 45 s of looper time is three intervals, yet the very same marker object is still
        // there at the assert.
        controller.pause().stop();
        Marker early = markers(activity).get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        settle();
        assertSame(early, markers(activity).get(0));
        // After restart and resume, a single 15 s interval must bring a new marker, which shows
        // onResume schedules the poll again.
        controller.restart().resume();
        Marker first = markers(activity).get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> markers(activity).get(0) != first);

        // A second pause/stop cycle checks the case where the poll has already run at least once.
        controller.pause().stop();
        settle();
        Marker paused = markers(activity).get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        settle();
        assertSame(paused, markers(activity).get(0));

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> markers(activity).get(0) != paused);
    }

    /** Location check at map ready: switched off → the location settings open; the bus loads anyway. */
    @Test
    public void locationSettingsWhenNoProviderIsOn() {
        LocationManager manager = (LocationManager) context.getSystemService(LocationManager.class);
        // With GPS on, the location check at map-ready time starts no other activity.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BusTrackingActivity on = start(tracking(true, "11")).get();
        assertNull(shadowOf(on).getNextStartedActivity());

        // Both providers must be off before the settings screen is opened.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A copy of the first intent starts a second screen for the same live trip 11.
        BusTrackingActivity off = start(new Intent(on.getIntent())).get();
        Intent settings = shadowOf(off).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The bus marker must still appear after the settings intent has been started.
        waitFor(() -> markers(off).size() == 1);
    }

    /** A trip without a logged position: "No data found." and Ok closes the screen. */
    @Test
    public void emptyLocationClosesTheScreen() {
        // Trip 14 has no logged position, so the live view shows an alert and draws no marker.
        BusTrackingActivity activity = start(tracking(true, "14")).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No data found.", shadowOf(dialog).getMessage().toString());
        assertTrue(markers(activity).isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking Ok only posts the finish, so the looper must run before isFinishing() turns
        // true.
        idle();
        assertTrue(activity.isFinishing());
    }

    /** A one-point route gets the start marker only; an empty route, or one with no location logged, draws nothing. */
    @Test
    public void shortRoutes() throws IOException {
        // Gson's parser reads leniently, so the single-quoted JSON is accepted. It adds trip 15,
        // whose two log entries have an empty Loc.
        reseed(d -> d.getAsJsonArray("Trips").add(JsonParser.parseString(
                "{'TripId':15,'RouteId':2,'Running':false,'Log':[{'Loc':'','MinAgo':20},{'Loc':'','MinAgo':10}]}")));
        // In route mode, trip 13 has a single logged point.
        BusTrackingActivity one = start(tracking(false, "13")).get();
        waitFor(() -> !markers(one).isEmpty() && !loading());
        settle();
        assertEquals(1, markers(one).size());
        assertEquals(R.drawable.route_start, markers(one).get(0).getIcon().getResourceId());
        // With one point, the camera centres on that point.
        assertEquals(markers(one).get(0).getPosition(), map(one).getCameraPosition().target);

        BusTrackingActivity empty = start(new Intent(one.getIntent()).putExtra(TRIP, "14")).get();
        // Waiting for the loading dialog to close makes sure the reply has arrived before the
        // empty map is checked.
        waitFor(() -> !loading());
        assertTrue(markers(empty).isEmpty());
        // Trip 15 has log entries but none with a location, so nothing is drawn.
        BusTrackingActivity unlocated = start(new Intent(one.getIntent()).putExtra(TRIP, "15")).get();
        waitFor(() -> !loading());
        assertTrue(markers(unlocated).isEmpty());
    }

    /** Offline: no_network and no dialog left open; a refused trip: the server's Message. */
    @Test
    public void offlineAndRefusals() {
        // Trip 999 is refused by the server, and the screen shows the server's Message as a toast.
        Intent live = tracking(true, "999");
        BusTrackingActivity refused = start(live).get();
        waitFor(() -> latestToast() != null && !loading());
        assertEquals("Trip not found.", latestToast());
        // The same intent in route mode gets the same refusal.
        BusTrackingActivity refusedRoute = start(new Intent(live).putExtra(ON_TRIP, false)).get();
        waitFor(() -> !loading());
        assertEquals("Trip not found.", latestToast());
        assertTrue(markers(refused).isEmpty() && markers(refusedRoute).isEmpty());

        goOffline();
        // Offline, the start already produces the no-network toast, so no wait is needed, and the
        // loading dialog must not stay open.
        start(new Intent(live).putExtra(TRIP, "11"));
        assertEquals(noNetwork(), latestToast());
        assertFalse(loading());
        // Route mode offline is checked only for the loading dialog.
        start(new Intent(live).putExtra(TRIP, "11").putExtra(ON_TRIP, false));
        assertFalse(loading());
    }
}
