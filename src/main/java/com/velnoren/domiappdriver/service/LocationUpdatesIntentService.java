/*
 * Handles location broadcasts on IntentService's single worker thread, one intent at a time. For
 * an intent with the process-updates action and a location result, it sends the last fix to the
 * driver record along with the occupied flag, service id and user id from DriverPreferences. It
 * then saves the fix and refreshes the location notification. After that, for every intent, it
 * builds a query for this driver's services whose estadoServicioGeneral equals 0. Only while the
 * app is in the background does it attach a listener that posts the new-service notification, then
 * it sleeps ten seconds so events can arrive, and onDestroy detaches the last listener.
 */
package com.velnoren.domiappdriver.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.Arrays;

public class LocationUpdatesIntentService extends IntentService  {

    /**
     * Reassigned on each handled intent and shared with onDestroy, which uses them to detach the
     * listener.
     */
    DatabaseReference dbRef;
    Query query;
    /**
     * Assigned only on the background path, so onDestroy removes nothing if no intent ran while
     * the app was in the background.
     */
    ChildEventListener listener;

    public LocationUpdatesIntentService() {
        // The string names the worker thread that IntentService creates.
        super("Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("Service", "onCreate");
        Log.i("Service", "isAppInBackground " + DriverUtils.isAppInBackground(this));
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            query.removeEventListener(listener);
            dbRef.removeEventListener(listener);
            Log.e("RemoveListener", "Removedd");
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Delegates to IntentService, which queues the intent for onHandleIntent and stops the
        // service once the queue is empty.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.velnoren.domiappdriver.service.locationupdatespendingintent.action.PROCESS_UPDATES".equals(action)) {

                // Returns null when the intent carries no location result, and then only the query
                // step below runs.
                LocationResult result = LocationResult.extractResult(intent);

                if (result != null) {
                    // The last location is the newest fix in the delivered batch.
                    Location location = result.getLastLocation();

                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    long time = location.getTime();

                    DriverUtils.updateDriverLocation(lat, lon, time,
                            DriverPreferences.getInstance(this).isOccupied(),
                            DriverPreferences.getInstance(this).getServiceId(),
                            DriverPreferences.getInstance(this).getUserId(),
                            this);
                    // Values are stored as text, so latitude 4.6 becomes "4.6" and the time is its
                    // epoch milliseconds written as digits.
                    LocationNotificationHelper.saveLocation(this, String.valueOf(lat), String.valueOf(lon), String.valueOf(time));
                    LocationNotificationHelper.showLocationNotification(this, LocationNotificationHelper.buildLastUpdateText(this, location));
                    Log.i("Service", Arrays.toString(LocationNotificationHelper.getSavedLocation(this)));
                }
            }

            dbRef = FirebaseDatabase.getInstance().getReference();
            // New services
            query = dbRef.child("Driver-Servicios")
                    .child(DriverUtils.getCurrentUid())
                    .orderByChild("estadoServicioGeneral")
                    .equalTo(0D);

            if (DriverUtils.isAppInBackground(this)) {
                ChildEventListener mlistener = new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        Log.e("Service", "onChildAdded");
                        Log.e("RemoveListener", "onChildAdded");
                        // Firebase calls onChildAdded once for each matching child already present
                        // when the listener is attached, not only for new ones, so attaching while
                        // pending services exist posts this notification right away.
                        LocationNotificationHelper.showNewServiceNotification(LocationUpdatesIntentService.this);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                        Log.e("Service", "onChildChanged");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }
                };

                // An earlier intent's listener is removed here, as the field only keeps the last one.
                if (listener != null) {
                    query.removeEventListener(listener);
                }
                query.addChildEventListener(mlistener);
                listener = mlistener;
                Log.e("RemoveListener", "Created");

                // keeps the service alive for a while so the listener can receive events
                try {
                    // The sleep blocks the worker thread, so queued intents wait behind it, and
                    // the service cannot stop until the queue drains, which keeps the listener
                    // attached for this window.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
