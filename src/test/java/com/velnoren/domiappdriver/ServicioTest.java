/*
 * Drives the Servicio activity through one accepted service, seeded before each test as the same
 * ServiceRequest written under Servicios-All and saved to DriverPreferences before the activity is
 * built. Each test presses btnEstado, the call and chat buttons, or feeds location fixes through
 * shared preferences. It then checks the screen, the map markers, the database copies read back
 * through TestSupport.read, the started intents and the pushes the local FCM server received.
 * setUp must run reset before startFcm and signUp, and tearDown stops the activity before the
 * server and clears fcm.base.url so later test classes start unpointed.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.driver;
import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.nextStarted;
import static com.velnoren.domiappdriver.TestSupport.read;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static com.velnoren.domiappdriver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;

import java.util.Calendar;
import java.util.Collections;

import local.fcm.FcmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The accepted service, walked step by step to its end, with call, chat and the driver's position. */
@RunWith(RobolectricTestRunner.class)
public class ServicioTest {

    /**
     * The request's fechaSolicitud; copies() builds the per-day paths from it, so the test expects
     * the day copies under this date rather than the date the test runs.
     */
    private static final String DAY = "2024-05-10";
    private FcmServer fcm;
    /**
     * Uid of the account signed up in setUp; it is the request's idDriver and the only entry in
     * its driversList.
     */
    private String uid;
    private ActivityController<Servicio> servicio;
    /**
     * Written as the fix time by saveLocation and pre-incremented, so the values run 1, 2, 3 and
     * each call changes at least one stored key even when a position repeats.
     */
    private int time;

    @Before
    public void setUp() throws Exception {
        // Reset comes first because it signs out and empties the database, which would otherwise
        // wipe keyServer and the driver record written next.
        TestSupport.reset();
        fcm = TestSupport.startFcm();
        uid = signUp("secret1");
        driver(uid, "San Gil", "12-SA", true);
        ServiceRequest s = new ServiceRequest();
        s.idService = "s1";
        s.idUser = "user7";
        s.nombreUser = "Luis";
        s.telefonoUser = "3109876543";
        s.tokenUser = "tok-user7";
        s.fechaSolicitud = DAY;
        s.descripcionOrigen = "Casa azul";
        s.direccionOrigen = "Calle 10 # 5-20";
        s.latOrigen = 6.5560;
        s.lonOrigen = -73.1340;
        s.idDriver = uid;
        // Both states start at 1; the tests expect btnEstado to move estadoServicio to 2 and then
        // 3, and the last press to set estadoServicioGeneral to 2.
        s.estadoServicio = 1;
        s.estadoServicioGeneral = 1;
        s.driversList = Collections.singletonList(uid);
        root().child("Servicios-All/s1").setValue(s);
        DriverPreferences.getInstance(RuntimeEnvironment.getApplication()).saveService(s);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the work those steps posted to the main looper.
        servicio = Robolectric.buildActivity(Servicio.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        servicio.pause().stop().destroy();
        fcm.stop();
        // Undoes the property startFcm set, so the app's pushes are not pointed at a stopped
        // server.
        System.clearProperty("fcm.base.url");
    }

    private String text(int id) {
        return ((TextView) servicio.get().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        servicio.get().findViewById(id).performClick();
        idle();
    }

    /**
     * The stored number is unboxed to long, so a copy missing the field fails with a
     * NullPointerException rather than an assertion.
     */
    private long estado(String path) {
        return read(path + "/s1/estadoServicio", Long.class);
    }

    /**
     * The five places the service is stored, each holding it under the child s1; every status
     * change is expected to reach all of them.
     */
    private String[] copies() {
        return new String[] {"Servicios-All", "User-Servicios/user7", "Driver-Servicios/" + uid,
                "Driver-Servicios-Dia/" + uid + "/" + DAY, "Servicios/" + DAY};
    }

    /**
     * The loop reads map[0] straight after getMapAsync, so it needs the callback to have run at
     * once; when no marker has the title the result is null.
     */
    private Marker marker(String title) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) servicio.get().getSupportFragmentManager().findFragmentById(R.id.mapService))
                .getMapAsync(m -> map[0] = m);
        for (Marker m : map[0].getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** What LocationNotificationHelper.saveLocation stores for a new fix. */
    private void saveLocation(double lat, double lon) {
        // Writes the latitude, longitude and time keys, then idles so work posted to the main
        // looper runs before the test checks the map or the database.
        PreferenceManager.getDefaultSharedPreferences(servicio.get()).edit()
                .putString("location-update-result_latitud", String.valueOf(lat))
                .putString("location-update-result_longitud", String.valueOf(lon))
                .putString("location-update-result_time", String.valueOf(++time))
                .apply();
        idle();
    }

    @Test
    public void driverWalksTheServiceToItsEnd() {
        // Cycles the activity through pause, stop, restart and resume first, so every check below
        // is made after the screen returns to the foreground.
        servicio.pause().stop().restart().resume();
        assertEquals("Luis", text(R.id.txtNombreUser));
        assertEquals("Llegué por Luis", text(R.id.btnEstado));
        click(R.id.btnEstado);
        assertEquals("Luis en Destino", text(R.id.btnEstado));
        click(R.id.btnEstado);
        assertEquals("Terminar Servicio", text(R.id.btnEstado));
        // The third press ends the service: the general state becomes 2 and MainActivity is the
        // next started screen.
        click(R.id.btnEstado);

        assertEquals(Long.valueOf(2), read("Servicios-All/s1/estadoServicioGeneral", Long.class));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachStepIsWrittenToEveryCopyAndFinishingFreesTheDriver() {
        assertEquals("Casa azul", text(R.id.txtDescripcionOrigen));
        assertEquals("Calle 10 # 5-20", text(R.id.txtDireccionOrigen));
        // At step 1 the first circle is expected to be tinted with the light green colour using
        // SRC_ATOP.
        int green = ContextCompat.getColor(servicio.get(), R.color.verder_claro);
        assertEquals(new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) servicio.get().findViewById(R.id.circle1)).getColorFilter());
        Marker user = marker("Usuario");
        assertTrue(user.isVisible());

        // After the first press every copy holds estadoServicio 2 and the user's marker is hidden.
        click(R.id.btnEstado);
        for (String path : copies()) assertEquals(path, 2, estado(path));
        assertFalse(user.isVisible());
        click(R.id.btnEstado);
        for (String path : copies()) assertEquals(path, 3, estado(path));

        click(R.id.btnEstado);
        Calendar c = Calendar.getInstance();
        // Built from the same Calendar fields the app is expected to use; a run in week 19 of
        // 2024, for example, reads Driver-Servicios-Y/<uid>/2024/19.
        String yearly = "Driver-Servicios-Y/" + uid + "/" + c.get(Calendar.YEAR) + "/" + c.get(Calendar.WEEK_OF_YEAR);
        for (String path : copies()) {
            assertEquals(path, Long.valueOf(2), read(path + "/s1/estadoServicioGeneral", Long.class));
        }
        assertEquals(Long.valueOf(2), read(yearly + "/s1/estadoServicioGeneral", Long.class));
        assertEquals(Long.valueOf(3), read(yearly + "/s1/estadoServicio", Long.class));
        // Finishing is expected to set the driver's estadoDriver back to the string "1", clear the
        // occupied flag and finish the activity.
        assertEquals("1", read("Drivers/" + uid + "/estadoDriver", String.class));
        assertFalse(DriverPreferences.getInstance(servicio.get()).isOccupied());
        assertTrue(servicio.get().isFinishing());
    }

    @Test
    public void callAndChatReachTheUser() {
        click(R.id.imgServiceCall);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:3109876543", call.getDataString());

        click(R.id.imgServiceChat);
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The phone number is expected with the 57 prefix and followed by further query
        // parameters, so only the start of the link is compared.
        assertTrue(chat.getDataString(),
                chat.getDataString().startsWith("https://api.whatsapp.com/send?phone=573109876543&"));
    }

    @Test
    public void positionIsFollowedAndOnlyTheFirstArrivalIsPushed() throws Exception {
        // 6.5700 is 0.014 degrees of latitude, about 1.5 km, north of the origin at 6.5560: the
        // marker and the user's copy follow the fix, but no push is expected.
        saveLocation(6.5700, -73.1340);
        assertEquals(6.5700, marker("Mi Posición").getPosition().latitude, 1e-9);
        assertEquals(Double.valueOf(6.5700), read("User-Servicios/user7/s1/latDriver", Double.class));
        assertEquals(Double.valueOf(-73.1340), read("User-Servicios/user7/s1/lonDriver", Double.class));
        // The push would be sent off the main thread, so the test waits before asserting that none
        // arrived.
        Thread.sleep(300);
        assertTrue(fcm.received().isEmpty());

        // 6.5565 is 0.0005 degrees, about 55 m, from the origin; this fix must send exactly one
        // push, to the user's token tok-user7, carrying a notification.
        saveLocation(6.5565, -73.1340);
        waitFor(() -> fcm.received().size() == 1);
        assertEquals("tok-user7", fcm.received().get(0).get("to").getAsString());
        assertTrue(fcm.received().get(0).has("notification"));

        // A third fix near the origin still moves the marker, but the push count must stay at 1.
        saveLocation(6.5562, -73.1341);
        assertEquals(6.5562, marker("Mi Posición").getPosition().latitude, 1e-9);
        Thread.sleep(300);
        assertEquals(1, fcm.received().size());
    }
}
