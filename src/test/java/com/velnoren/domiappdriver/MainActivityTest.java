/*
 * Drives MainActivity under Robolectric against the test backend that TestSupport resets and
 * seeds. Each test signs up a driver and writes its profile with driver(). It then opens the
 * screen through launch() and checks the views, the nodes under Drivers/<uid> and the activities
 * started. launch() closes any activity from an earlier launch first, so a test can change the
 * stored data and relaunch to see a fresh load. A location permission granted in launch() stays
 * granted on the shared application until a test denies it. tearDown() destroys whichever activity
 * was launched last.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.velnoren.domiappdriver.login.welcome;
import com.velnoren.domiappdriver.service.LocationNotificationHelper;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.HistorialServicios;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen of a signed-in, active driver. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The one application object for every launch; permissions granted or denied on its shadow,
     * and the LocationManager read by updates(), both come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first launch(); after that it holds the most recent activity, which
     * tearDown() takes through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        uid = signUp("secret1");
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before launching. launch() also calls this to
        // retire the previous activity, so only one MainActivity is alive at a time.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity launch(boolean permission) {
        // This only grants. A false argument leaves any earlier grant in place, which is why the
        // permission test denies explicitly before calling launch(false).
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tearDown();
        // setup() runs the activity through create, start, resume and visible; the idle() after it
        // lets the data the screen asked for arrive before anything is checked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Selects the row as a user taps it, then presses the dialog's positive button. */
    private static void choose(MaterialDialog dialog, int index) {
        // The first wait lets the dialog lay out its list. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out, so the row is scrolled into view and given
        // another 100 ms before it is clicked.
        idleFor(100);
        RecyclerView list = dialog.getRecyclerView();
        list.scrollToPosition(index);
        idleFor(100);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Positive is pressed only after the row click, because the tests show that positive alone
        // leaves the dialog open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Draws the screen frame by frame, as the display would while the drawer slides. */
    private static void frames(DrawerLayout drawer) {
        // The bitmap takes the drawer's laid-out size, so the drawer must already be measured; one
        // bitmap is reused for every frame.
        Bitmap bitmap = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        // At most 50 frames of 20 ms, one second of clock time, ending early once the drawer
        // reports closed; the caller then asserts that it did close.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            idleFor(20);
            drawer.getRootView().draw(new Canvas(bitmap));
        }
    }

    private java.util.List<android.app.PendingIntent> updates() {
        // Lists the PendingIntents registered with the shadow LocationManager: one entry means
        // updates are on, and an empty list means they were removed.
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdatePendingIntents();
    }

    private String estado() {
        // The availability the screen writes: "1" after the switch turns the driver on, and "0"
        // after it turns them off or fails to turn on.
        return read("Drivers/" + uid + "/estadoDriver", String.class);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsDriverAndStatsAndGoesAvailable() {
        driver(uid, "San Gil", "12-SA", true);
        // Three services today, two with estadoServicio 3 and one with 2. The screen is expected
        // to count 2 and show a balance of 2 times precioServicio, so the state-2 service counts
        // toward neither.
        root().child("Driver-Servicios-Dia/" + uid + "/" + DriverUtils.getCurrentDate()).updateChildren(
                Map.of("a/estadoServicio", 3, "b/estadoServicio", 3, "c/estadoServicio", 2));
        MainActivity activity = launch(true);

        // A driver who already has a city and a number is left with no setup dialog showing.
        assertFalse(latestDialog().isShowing());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ana Rojas", text(nav.getHeaderView(0), R.id.header_txtNombreDriver));
        assertEquals(4.5f, ((RatingBar) nav.getHeaderView(0).findViewById(R.id.header_rtnCali)).getRating(), 0.01f);
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.txtNumServiciosDia));
        assertEquals(2f * activity.getResources().getInteger(R.integer.precioServicio),
                activity.txtBalanceDia.getAmount(), 0.01f);

        // With the permission granted, turning on must register exactly one location update and
        // mark the driver available in both the database and the home label.
        activity.findViewById(R.id.swActivar).performClick();
        idle();
        assertTrue(LocationNotificationHelper.isLocationUpdatesRequested(activity));
        assertEquals(1, updates().size());
        assertEquals("1", estado());
        assertEquals("Disponible", text(activity.getWindow().getDecorView(), R.id.txtHomeEstado));
    }

    @Test
    public void asksMissingCityAndNumberAndSavesTheChoices() {
        // Only c1 and c2 carry a nombre; c3 has just a codigo and must not appear in the city
        // list.
        root().child("ciudades").updateChildren(Map.of("c1/nombre", "San Gil", "c2/nombre", "Socorro", "c3/codigo", "BU"));
        driver(uid, null, "", true);
        launch(true);

        // No city yet: the number dialog opens with the suffix "SO", then the city dialog over it.
        MaterialDialog numbers = (MaterialDialog) ShadowDialog.getShownDialogs().get(1);
        // Item 49 is the last of 50 numbers; each label is the 1-based position, a dash and the
        // suffix.
        assertEquals("50-SO", numbers.getItems().get(49).toString());
        MaterialDialog city = latestDialog();
        assertEquals("[San Gil, Socorro]", city.getItems().toString());
        // Positive with no row selected leaves the dialog showing, so the choice cannot be
        // skipped.
        city.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(city.isShowing());
        choose(city, 1);
        assertEquals("Socorro", read("Drivers/" + uid + "/ciudad", String.class));

        // Relaunching with a city but an empty number opens only the number dialog, now with the
        // SA suffix. Row 11 saves as "12-SA" because labels count from 1.
        driver(uid, "San Gil", "", true);
        launch(true);
        numbers = latestDialog();
        assertEquals(50, numbers.getItems().size());
        assertEquals("1-SA", numbers.getItems().get(0).toString());
        numbers.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(numbers.isShowing());
        choose(numbers, 11);
        assertEquals("12-SA", read("Drivers/" + uid + "/numDriver", String.class));
    }

    @Test
    public void switchOffStopsUpdatesAndWithoutPermissionStaysOff() {
        driver(uid, "San Gil", "12-SA", true);
        MainActivity activity = launch(true);
        Switch sw = activity.findViewById(R.id.swActivar);
        // Two clicks turn the driver on and then off; the off path must unregister the pending
        // intent and write "0".
        sw.performClick();
        sw.performClick();
        idle();
        assertFalse(LocationNotificationHelper.isLocationUpdatesRequested(activity));
        assertTrue(updates().isEmpty());
        assertEquals("0", estado());
        assertEquals("No Disponible", text(activity.getWindow().getDecorView(), R.id.txtHomeEstado));

        // A saved location moves the marker there.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // All three keys are written together, and idle() runs before the check, so the screen has
        // reacted to the change before the marker is read.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("location-update-result_latitud", "6.55")
                .putString("location-update-result_longitud", "-73.13")
                .putString("location-update-result_time", "10:00").apply();
        idle();
        assertEquals(new LatLng(6.55, -73.13), map.get().getMarkers().get(0).getPosition());

        // Denied on the shared application before relaunching, since the grant from the first
        // launch would otherwise still hold.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = launch(false);
        sw = activity.findViewById(R.id.swActivar);
        // Without the permission the click must leave the switch unchecked, register nothing and
        // keep the driver at "0".
        sw.performClick();
        idle();
        assertFalse(sw.isChecked());
        assertFalse(LocationNotificationHelper.isLocationUpdatesRequested(activity));
        assertTrue(updates().isEmpty());
        assertEquals("0", estado());
        assertEquals("No Disponible", text(activity.getWindow().getDecorView(), R.id.txtHomeEstado));
    }

    @Test
    public void drawerFabAndOccupiedDriverLeaveTheScreen() {
        driver(uid, "San Gil", "12-SA", true);
        MainActivity activity = launch(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The four drawer entries, in the order their intents are checked below.
        int[] items = {R.id.nav_central, R.id.nav_gananciasSemanales, R.id.nav_historialServicios, R.id.nav_grupo};
        Intent[] opened = new Intent[items.length];
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation on each pass, so frames() only has to draw
            // the closing slide triggered by the menu action.
            drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(items[i], 0);
            frames(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Each entry must start exactly one activity. nextStarted() takes it off the queue, so
            // the next pass reads its own.
            opened[i] = nextStarted();
        }
        // Entry 0 opens the chat link built from the phoneCentral string. Entry 1 opens
        // GananciasSemanales with the driver's city as the ciudad extra.
        assertEquals("https://api.whatsapp.com/send?phone=" + activity.getString(R.string.phoneCentral),
                opened[0].getDataString());
        assertEquals(GananciasSemanales.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("San Gil", opened[1].getStringExtra("ciudad"));
        assertEquals(HistorialServicios.class.getName(), opened[2].getComponent().getClassName());
        assertTrue(opened[3].getDataString().startsWith("https://chat.whatsapp.com/"));

        // The fab signs the driver out, starts welcome and finishes; the assertNull after it shows
        // that nothing else was started.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(welcome.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());

        // A fresh account with a service saved in DriverPreferences makes the screen forward to
        // Servicio and finish as soon as it launches.
        uid = signUp("secret1");
        driver(uid, "San Gil", "12-SA", true);
        DriverPreferences.getInstance(app).saveService(new ServiceRequest());
        activity = launch(true);
        assertEquals(Servicio.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
