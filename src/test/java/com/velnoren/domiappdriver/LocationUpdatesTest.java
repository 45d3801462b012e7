/*
 * Robolectric tests that run LocationUpdatesIntentService on a built location intent and then read
 * what it wrote: the Drivers and User-Servicios records, the saved location strings and the posted
 * notifications. The driver state written depends on two inputs: a service saved in
 * DriverPreferences, and the location-updates-requested flag that setUp turns on. The background
 * test runs the handler on its own threads, because the handler sleeps while it listens for new
 * services. It then checks that ending the handler also ends the notifications for new services.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.read;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static com.velnoren.domiappdriver.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.velnoren.domiappdriver.service.LocationNotificationHelper;
import com.velnoren.domiappdriver.service.LocationUpdatesIntentService;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Location results reach the database, preferences and notifications; new services in the background. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesTest {

    private Application app;
    private NotificationManager nm;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        uid = signUp("secret1");
        // Requested by default; the second test turns it off to get state 0.
        LocationNotificationHelper.setLocationUpdatesRequested(app, true);
    }

    /** The intent LocationManager hands to the service's PendingIntent (MainActivity.buildLocationPendingIntent). */
    private Intent fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        // The Location travels under KEY_LOCATION_CHANGED, the extra LocationManager uses when it
        // fires a PendingIntent with a single fix.
        return new Intent(app, LocationUpdatesIntentService.class)
                .setAction("com.velnoren.domiappdriver.service.locationupdatespendingintent.action.PROCESS_UPDATES")
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, l);
    }

    private void deliver(Intent intent) {
        // handleIntent runs onHandleIntent on the test thread, so this returns only after the
        // intent has been fully handled.
        Robolectric.buildIntentService(LocationUpdatesIntentService.class, intent).create().handleIntent().destroy();
        idle();
    }

    private String title(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // Null when nothing is posted under that id, which lets tests assert that a notification
        // did not appear.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void locationResultUpdatesDriverServiceAndNotifies() {
        ServiceRequest service = new ServiceRequest();
        service.idService = "srv1";
        service.idUser = "user1";
        // With a service saved, the driver gets state 2, and the user's copy of the service also
        // receives the coordinates.
        DriverPreferences.getInstance(app).saveService(service);

        deliver(fix(6.55, -73.13, 1557651907000L));

        assertEquals(6.55, read("Drivers/" + uid + "/latitudDriver", Double.class), 0);
        assertEquals(-73.13, read("Drivers/" + uid + "/longitudDriver", Double.class), 0);
        assertEquals(1557651907000L, (long) read("Drivers/" + uid + "/ultimaConexion", Long.class));
        assertEquals("2", read("Drivers/" + uid + "/estadoDriver", String.class));
        assertEquals(6.55, read("User-Servicios/user1/srv1/latDriver", Double.class), 0);
        assertEquals(-73.13, read("User-Servicios/user1/srv1/lonDriver", Double.class), 0);
        // Saved as three strings: latitude, longitude and the fix time in milliseconds.
        assertArrayEquals(new String[] {"6.55", "-73.13", "1557651907000"}, LocationNotificationHelper.getSavedLocation(app));
        assertEquals("Actualización de ubicación", title(0));
        String channel = shadowOf(nm).getNotification(0).getChannelId();
        assertNotNull(nm.getNotificationChannel(channel));
    }

    @Test
    public void driverStateFollowsServiceAndRequest() {
        // With no saved service the state is 1, and the coordinates still go to Drivers.
        deliver(fix(6.5, -73.1, 1000L));
        assertEquals("1", read("Drivers/" + uid + "/estadoDriver", String.class));
        assertEquals(6.5, read("Drivers/" + uid + "/latitudDriver", Double.class), 0);
        // Nothing at all is created under User-Servicios when no service is saved.
        assertNull(read("User-Servicios", Object.class));

        String other = signUp("secret1");
        LocationNotificationHelper.setLocationUpdatesRequested(app, false);
        deliver(fix(6.6, -73.2, 2000L));
        // With updates not requested, the second driver's record holds only estadoDriver, so the
        // fix's coordinates are not written.
        assertEquals(Collections.singletonMap("estadoDriver", "0"), read("Drivers/" + other, Map.class));
    }

    @Test
    public void inBackgroundNewServicesNotifyUntilServiceEnds() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        // IMPORTANCE_CACHED on the app's only process makes the app look as if it is not in the
        // foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        Intent intent = fix(6.55, -73.13, 3000L);
        IntentServiceController<LocationUpdatesIntentService> controller =
                Robolectric.buildIntentService(LocationUpdatesIntentService.class, intent).create();
        // Called through reflection on separate threads because the handler sleeps while it
        // listens and would block the test thread.
        Runnable handle = () -> ReflectionHelpers.callInstanceMethod(controller.get(), "onHandleIntent",
                ClassParameter.from(Intent.class, intent));
        // An earlier queued intent, handled by the same service: its listener must not outlive it.
        Thread first = new Thread(handle);
        first.start();
        // TIMED_WAITING means the thread has reached its timed sleep after posting notification 0.
        waitFor(() -> title(0) != null && first.getState() == Thread.State.TIMED_WAITING);
        // Interrupting ends the first handling before the second starts on the same service
        // instance.
        first.interrupt();
        first.join();
        Thread worker = new Thread(handle);
        worker.start();
        // Notified, listening and asleep: the service waits for new services.
        waitFor(() -> title(0) != null && worker.getState() == Thread.State.TIMED_WAITING);

        // A record already in state 2 posts nothing; the next one, in state 0, posts under id 1.
        root().child("Driver-Servicios/" + uid + "/a").setValue(Collections.singletonMap("estadoServicioGeneral", 2));
        idle();
        assertNull(title(1));
        root().child("Driver-Servicios/" + uid + "/b").setValue(Collections.singletonMap("estadoServicioGeneral", 0));
        idle();
        assertEquals("Nuevo servicio", title(1));
        // From API 26 the sound is the channel's: NotificationCompat drops the builder's tone.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(1).getChannelId()));

        // Ends the handler; after destroy and cancelAll, a new state-0 service must post nothing,
        // so the listener ended with the handler.
        worker.interrupt();
        worker.join();
        controller.destroy();
        nm.cancelAll();
        root().child("Driver-Servicios/" + uid + "/c").setValue(Collections.singletonMap("estadoServicioGeneral", 0));
        idle();
        assertNull(title(1));
    }
}
