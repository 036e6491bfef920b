/*
 * Shows one bus trip on a Google map, in one of two modes picked by the IS_ON_TRIP extra. In
 * on-trip mode the bus's latest position is fetched every 15 seconds and the camera is centred on
 * a single marker. Otherwise the trip's logged route is fetched once and drawn as start, middle
 * and end markers, with the camera fitted around them. onCreate reads the extras before it asks
 * for the map, so tripId and isOnTrip are set by the time onMapReady starts a load. Both loaders
 * share loadingDialog, zoomLevel, lastLocation and routeMarker. The polling is driven by a Handler
 * that re-posts refreshRunnable; the pause, stop and resume callbacks remove or re-post it, but
 * only in on-trip mode.
 */
package com.ixbetro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.api.ApiClient;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.LocationHelper;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusTrackingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.txt_bus_number)
    TextView mTxtBusNumber;
    /**
     * Read from the TRIP_ID extra and sent as "TripId" in both requests; it stays null when the
     * intent has no extras.
     */
    private  String tripId ;
    /**
     * Defaults to true when the extra is absent; it selects polling or route mode and gates every
     * Handler call in the lifecycle methods.
     */
    private  boolean isOnTrip;
    /**
     * Holds the "lat,lng" text of the entry being processed and is overwritten for each log entry;
     * empty values are skipped before any marker is drawn.
     */
    private  String lastLocation;
    /**
     * Created in onCreate on the main thread, so the refresh runnables it posts run on the UI
     * thread where the map may be touched.
     */
    private Handler handler;
    // placeholder until the map is ready: only keeps rescheduling the current runnable
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts whatever refreshRunnable holds when it runs; onMapReady removes it before
            // it replaces the field and starts the loading chain itself.
            handler.postDelayed(refreshRunnable, 15 * 1000);
        }
    };
    private GoogleMap googleMap;
    /**
     * The marker added most recently; the route loop reads the marker back from it to grow the
     * camera bounds.
     */
    private Marker routeMarker;

    /**
     * onMapReady starts a load only while this is false.
     */
    private boolean approvalChecked = false;



    /**
     * Shown before each request and dismissed on every response branch and on failure; onDestroy
     * dismisses it as well, so it never outlives the activity.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_bus_tracking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind views
        ButterKnife.bind(this);

        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle(AppUtils.formatTitle(getString(R.string.bus_trip)));
        loadingDialog = new LoadingDialog(this, "Please wait...");
        // Must exist before the map callback or onResume uses it.
        handler = new Handler();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only string extras are read here; a trip id stored under this key as another type
            // reads as null.
            tripId = bundle.getString("IxbeTro.intent.extra.TRIP_ID");
            if (bundle.containsKey("IxbeTro.intent.extra.APPROVAL_STATUS")) {
                approvalChecked = false;
            }
            if( bundle.containsKey("IxbeTro.intent.extra.BUS_NUMBER")){
                // With BUS_NUMBER "12" the label reads "Bus Number: 12"; an empty or null value
                // clears the label instead.
                mTxtBusNumber.setText(!TextUtils.isEmpty(bundle.getString("IxbeTro.intent.extra.BUS_NUMBER"))? "Bus Number: "+bundle.getString("IxbeTro.intent.extra.BUS_NUMBER") : "");
            }
            isOnTrip = bundle.getBoolean("IxbeTro.intent.extra.IS_ON_TRIP", true);

        }

        // The map arrives asynchronously, so nothing that needs googleMap may run before
        // onMapReady stores it.
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Stored on the activity so that the loaders and the runnable can reach the
                    // map later.
                    BusTrackingActivity.this.googleMap = googleMap;

                    LocationHelper locationHelper = new LocationHelper(BusTrackingActivity.this);
                    // When no location can be had, the user is sent to the location settings; the
                    // trip data still loads either way.
                    if (locationHelper.canGetLocation()) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude()), 15);
                    } else {
                        locationHelper.requestLocationSettings();
                    }

                    if (!approvalChecked) {
                        if (isOnTrip) {
                            loadLatestLocation();
                            // Replaces the placeholder runnable. Each run copies a value from the
                            // map into zoomLevel, raising anything below 15 to 15 (for example 12
                            // becomes 15, while 17 stays 17), loads the latest position, and then
                            // schedules itself again 15 seconds later while isOnTrip holds. The
                            // pending placeholder is removed first, so only this chain polls.
                            handler.removeCallbacks(refreshRunnable);
                            refreshRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (BusTrackingActivity.this.googleMap != null) {
                                        zoomLevel = BusTrackingActivity.this.googleMap.getCameraPosition().zoom;
                                    }
                                    if (zoomLevel < 15) {
                                        zoomLevel = 15;
                                    }
                                    loadLatestLocation();
                                    if (isOnTrip) {
                                        handler.postDelayed(refreshRunnable, 15 * 1000); // in case of on trip auto refresh on every 15 seconds
                                    }
                                }
                            };
                            // Runs the first cycle at once instead of waiting 15 seconds.
                            refreshRunnable.run();
                        } else { // not on trip: the whole route is loaded once
                            loadRouteLocations();
                        }
                    }
                }
            });
        }
        SessionUtils.init(this);
        ArrayList<LatLng> locations = new ArrayList<>();
        // Clears the stored server timestamp; each successful response stores a new "TimeStamp"
        // value.
        SessionUtils.setTimeStamp(BusTrackingActivity.this, "");

    }
    /**
     * parse location into LatLng object.
     *
     * @param location
     *            LatLng string.
     * @return the parsed position, or null if the string is empty
     */
    public LatLng parseLatLng(String location) {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(location)) {
            // Expects "lat,lng", for example "31.1,76.5" gives LatLng(31.1, 76.5). Text without a
            // comma throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException.
            String LatLongArr[] = location.split(",");
            latLng = new LatLng(Double.parseDouble(LatLongArr[0]), Double.parseDouble(LatLongArr[1]));
        }
        return latLng;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_map, menu);
        // Returning true shows menu_map, whose action_refresh item is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes any pending refresh first, so a scheduled run cannot fire against a destroyed
        // activity.
        handler.removeCallbacks(refreshRunnable);

        if(loadingDialog != null) {
            loadingDialog.dismissDialog(BusTrackingActivity.this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_refresh:
                // A manual refresh always calls the latest-location loader; in route mode its
                // response draws nothing, because drawing there also requires isOnTrip.
                loadLatestLocation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOnTrip) { // handling runnable only in case of On Trip
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnTrip ) { // handling runnable only in case of On Trip
            // The first resume comes before the map is ready, so the placeholder is what gets
            // posted; it keeps rescheduling until onMapReady removes it and replaces the field.
            handler.postDelayed(refreshRunnable, 15 * 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isOnTrip) { // handling runnable only in case of On Trip
            handler.removeCallbacks(refreshRunnable);
        }
    }


    /**
     * Starts at 15; polling overwrites it from the map, and both responses raise values below 5
     * back to 15.
     */
    private float zoomLevel = 15;



    /**
     * Fetches the trip's full location log once and draws it. The request carries an empty
     * ServerDateTime, the session DbCon and tripId; the Retrofit call is queued, so the result
     * arrives later in the callback.
     */
    private void loadRouteLocations() {
        // When offline, it shows a toast and returns before the dialog is shown, so there is
        // nothing to dismiss.
        if (!NetworkUtils.isNetworkAvailable(BusTrackingActivity.this)) {
            Toast.makeText(BusTrackingActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

         loadingDialog.show();

        //Obtain an instance of Retrofit by calling the static method.
        JsonObject params = new JsonObject();
        params.addProperty("ServerDateTime", "");
        params.addProperty("DbCon", SessionUtils.getDbCon(BusTrackingActivity.this));
        params.addProperty("TripId", tripId);

        Call<JsonObject> call = ApiClient.getInstance(BusTrackingActivity.this).getApiService().getRouteLocations(AppUtils.getAuthToken(BusTrackingActivity.this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Every branch ends by dismissing the dialog. Status "OK" only dismisses it,
                // "Success" draws the route, and any other status, a missing body or a failed HTTP
                // call shows a toast.
                if (response.isSuccessful()) {
                    if (response.body() != null ) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                        }else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            JsonArray locationLogArray = response.body().getAsJsonArray("LocationLog");

                            SessionUtils.setTimeStamp(BusTrackingActivity.this, response.body().get("TimeStamp").getAsString());
                            int locSize = locationLogArray.size();

                            // Nothing is drawn, and the camera does not move, when the log is
                            // empty.
                            if (locSize > 0 ) {
                                if (googleMap != null) {
                                    googleMap.clear();
                                }
                                BitmapDescriptor startMarkerIcon;

                                BitmapDescriptor endMarkerIcon;

                                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                                boolean pointIncluded = false;


                                // Entries are drawn in server order: index 0 gets the route_start
                                // icon and index locSize-1 gets route_end, so with 3 entries index
                                // 2 is the end marker.
                                for (int i = 0; i < locSize; i++) {
                                    JsonObject locationLogObject = locationLogArray.get(i).getAsJsonObject();

                                    lastLocation = locationLogObject.get("Location").getAsString();

                                    if (!TextUtils.isEmpty(lastLocation)) {

                                        JsonObject vehicleDataObject = response.body().get("VehicleData").getAsJsonObject();
                                         // Collapses runs of spaces into one, so the text matches
                                         // the single-spaced input pattern.
                                         String dateTime = locationLogObject.get("DateTimeAtDt").getAsString().replaceAll(" +", " ");
                                        String dateTimeLocal= DateUtils.convertDate("MMM dd yyyy h:mma", dateTime, "MMM dd yyyy hh:mma");
                                        if (vehicleDataObject != null) {
                                            // The same label is rewritten from RegNo for every
                                            // drawn entry, so the last value wins.
                                            mTxtBusNumber.setText("Bus No :"+ vehicleDataObject.get("RegNo").getAsString());
                                        }
                                        if (googleMap != null) {
                                            if (i == 0) {
                                                startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.route_start);

                                                routeMarker = googleMap.addMarker(new MarkerOptions()
                                                        .position(parseLatLng(locationLogObject.get("Location").getAsString()))
                                                        .title(dateTimeLocal)
                                                        .icon(startMarkerIcon));

                                            }


                                            else if (i == locSize - 1) {
                                                endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.route_end);

                                                routeMarker = googleMap.addMarker(new MarkerOptions()
                                                        .position(parseLatLng(locationLogObject.get("Location").getAsString()))
                                                        .title(dateTimeLocal)
                                                        .icon(endMarkerIcon));
                                            } else {

                                                routeMarker = googleMap.addMarker(new MarkerOptions()
                                                        .position(parseLatLng(locationLogObject.get("Location").getAsString()))
                                                        .title(dateTimeLocal));
                                            }
                                            // Keeps the value from being too small when it is
                                            // later handed to the camera update.
                                            if (zoomLevel < 5) {
                                                zoomLevel = 15;
                                            }


                                            // Only entries that actually received a marker extend
                                            // the bounds.
                                            boundsBuilder.include(routeMarker.getPosition());
                                            pointIncluded = true;

                                        }


                                    }
                                }
                                // Built only after the loop, so the camera fits every drawn point
                                // in one move rather than moving once per marker; with no drawn
                                // point (every location empty) the camera stays.
                                if (pointIncluded) {
                                    LatLngBounds bounds = boundsBuilder.build();

                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, (int) zoomLevel);
                                    googleMap.moveCamera(cameraUpdate);
                                }
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                            // Shows the server's "Message" text for any status other than OK or
                            // Success.
                            Toast.makeText(BusTrackingActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(BusTrackingActivity.this);
                        }
                        Toast.makeText(BusTrackingActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(BusTrackingActivity.this);
                    }
                    Toast.makeText(BusTrackingActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(BusTrackingActivity.this);
                }
                Toast.makeText(BusTrackingActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Fetches only the newest position, using the same request body as loadRouteLocations but the
     * getLatestLocation endpoint; only entry 0 of the returned log is drawn.
     */
    private void loadLatestLocation() {
        if (!NetworkUtils.isNetworkAvailable(BusTrackingActivity.this)) {
            Toast.makeText(BusTrackingActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // A refresh tapped before onMapReady stores the map keeps the last zoom level.
        if (googleMap != null) {
            zoomLevel = googleMap.getCameraPosition().zoom;
        }
        // A failure to show the dialog is only printed, and the request still goes out.
        try {
            loadingDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }

        //Obtain an instance of Retrofit by calling the static method.
        JsonObject params = new JsonObject();
        params.addProperty("ServerDateTime", "");
        params.addProperty("DbCon", SessionUtils.getDbCon(BusTrackingActivity.this));
        params.addProperty("TripId", tripId);


        Call<JsonObject> call = ApiClient.getInstance(BusTrackingActivity.this).getApiService().getLatestLocation(AppUtils.getAuthToken(BusTrackingActivity.this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null ) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                        }else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            JsonArray locationLogArray = response.body().getAsJsonArray("LocationLog");

                            SessionUtils.setTimeStamp(BusTrackingActivity.this, response.body().get("TimeStamp").getAsString());
                            int locSize = locationLogArray.size();

                            // Draws only in on-trip mode, so a manual refresh in route mode
                            // updates the timestamp but leaves the map alone.
                            if (locSize > 0 && isOnTrip) {
                                BitmapDescriptor pointerMarkerIcon;

                                JsonObject locationLogObject = locationLogArray.get(0).getAsJsonObject();
                                lastLocation = locationLogObject.get("Location").getAsString();


                                // An empty location in the newest entry opens the no-data dialog,
                                // whose Ok button closes the screen.
                                if (!TextUtils.isEmpty(lastLocation)) {

                                    JsonObject vehicleDataObject = response.body().get("VehicleData").getAsJsonObject();
                                    if (vehicleDataObject != null) {
                                        mTxtBusNumber.setText("Bus No :"+ vehicleDataObject.get("RegNo").getAsString());
                                    }
                                    if (googleMap != null) {
                                        googleMap.clear();
                                        pointerMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
                                        // The time is parsed with "hh:mma" and written back out
                                        // with two spaces before the hour and a space before
                                        // AM/PM.
                                        String dateTime = locationLogObject.get("DateTimeAtDt").getAsString().replaceAll(" +", " ");
                                        Date currentTime = DateUtils.parseDate("MMM dd yyyy hh:mma", dateTime);
                                        dateTime = DateUtils.formatDate("MMM dd yyyy  h:mm a", currentTime);


                                        // A single marker with the bus icon; each poll adds a
                                        // new one.
                                        routeMarker = googleMap.addMarker(new MarkerOptions()
                                                .position(parseLatLng(locationLogObject.get("Location").getAsString()))
                                                .title(dateTime).icon(pointerMarkerIcon));

                                        if (zoomLevel < 5) {
                                            zoomLevel = 15;
                                        }
                                        // Centres the camera on the new point at zoomLevel, which
                                        // was copied from the map before the request, so the
                                        // user's zoom carries over between polls.
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(parseLatLng(locationLogObject.get("Location").getAsString()), zoomLevel);
                                        googleMap.moveCamera(cameraUpdate);
                                    }}
                                else {
                                    showNoDataDialog();
                                }
                            }

                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                        }

                        else {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(BusTrackingActivity.this);
                            }
                            Toast.makeText(BusTrackingActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(BusTrackingActivity.this);
                        }
                        Toast.makeText(BusTrackingActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(BusTrackingActivity.this);
                    }
                    Toast.makeText(BusTrackingActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(BusTrackingActivity.this);
                }
                Toast.makeText(BusTrackingActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Modal notice used when the newest entry has no location; pressing Ok dismisses it and
     * finishes the activity.
     */
    private void showNoDataDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(BusTrackingActivity.this);
        builder1.setTitle("Message");
        builder1.setMessage("No data found.");
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
