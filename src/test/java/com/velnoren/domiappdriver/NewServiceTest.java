/*
 * Checks how MainActivity handles a request written to the driver's Driver-Servicios node. It
 * covers the offer panel, the vibration and the "1.1" state while the offer waits, and what
 * accepting, declining or letting the countdown run out writes back. setUp() brings the screen up
 * with location permission and turns the switch on, so every test starts with an available driver.
 * It also starts a local FCM server whose received() list holds the pushes sent to users. offer()
 * runs main-looper tasks only until the panel appears, and each test drives the rest with click()
 * or idleFor().
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.driver;
import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.idleFor;
import static com.velnoren.domiappdriver.TestSupport.nextStarted;
import static com.velnoren.domiappdriver.TestSupport.read;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static com.velnoren.domiappdriver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.JsonObject;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;

import java.util.ArrayList;
import java.util.Arrays;

import local.fcm.FcmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A new request shows on the main screen; the driver accepts it, passes it on or lets it time out. */
@RunWith(RobolectricTestRunner.class)
public class NewServiceTest {

    /**
     * The fechaSolicitud of every offered request; the accept test expects it as the day segment
     * of the Servicios and Driver-Servicios-Dia paths.
     */
    private static final String DAY = "2024-05-10";
    private FcmServer fcm;
    private String uid;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        fcm = TestSupport.startFcm();
        uid = signUp("secret1");
        driver(uid, "San Gil", "12-SA", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The switch click below depends on the permission granted just above, because without it
        // the switch stays off.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.swActivar).performClick();
        idle();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the push endpoint property is cleared here to keep
        // this server's address out of later tests.
        main.pause().stop().destroy();
        fcm.stop();
        System.clearProperty("fcm.base.url");
    }

    /**
     * drivers gives the order in which the request is passed on. drivers[0] receives it first, so
     * at least one id is required.
     */
    private void offer(String id, String... drivers) {
        ServiceRequest s = new ServiceRequest();
        s.idService = id;
        s.idUser = "user7";
        s.nombreUser = "Luis";
        s.tokenUser = "tok-user7";
        s.fechaSolicitud = DAY;
        s.barrioOrigen = "Centro";
        s.descripcionOrigen = "Casa azul";
        s.direccionOrigen = "Calle 10 # 5-20";
        s.direccionStart = "Cra 9 # 12-01";
        s.latOrigen = 6.556;
        s.lonOrigen = -73.134;
        // After a pass, the next driver's copy holds only the ids after the current one; for
        // example, [uid, driverB] becomes [driverB].
        s.driversList = new ArrayList<>(Arrays.asList(drivers));
        // This write is all the test does to deliver the request; the screen must pick it up from
        // the database.
        root().child("Driver-Servicios").child(drivers[0]).child(id).setValue(s);
        // Events run one by one until the panel shows, as the driver sees it; the rest run later.
        for (int i = 0; i < 50 && !panelShown(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private String text(int id) {
        return ((android.widget.TextView) main.get().findViewById(id)).getText().toString();
    }

    private boolean panelShown() {
        return main.get().findViewById(R.id.lnNewService).getVisibility() == View.VISIBLE;
    }

    private int progress() {
        // The countdown bar; the decline test reads it near 100 at the start and about 50 halfway
        // through.
        return ((android.widget.ProgressBar) main.get().findViewById(R.id.progressNewService)).getProgress();
    }

    private boolean vibrating() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the shadow Vibrator, which shows whether the offer alert is still running.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private String state() {
        return read("Drivers/" + uid + "/estadoDriver", String.class);
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
        idle();
    }

    @Test
    public void requestShowsAndAcceptingOpensTheService() throws Exception {
        // While the offer is showing, the driver's state reads "1.1" and the phone vibrates.
        offer("s1", uid);

        assertTrue(panelShown());
        assertEquals("Centro", text(R.id.NewService_txtBarrio));
        assertEquals("Luis", text(R.id.NewService_txtNombreUser));
        assertTrue(vibrating());
        assertEquals("1.1", state());

        // Accepting hides the panel, marks the service 1, sets the driver to "2", sends one push
        // and hands over to Servicio. waitFor polls because the push reaches the server
        // asynchronously.
        click(R.id.NewService_btnAceptar);

        assertFalse(panelShown());
        assertEquals(Long.valueOf(1), read("Servicios-All/s1/estadoServicio", Long.class));
        assertEquals("2", state());
        waitFor(() -> fcm.received().size() == 1);
        assertEquals(Servicio.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void acceptAsSoonAsThePanelShowsWaitsForTheDriverProfile() throws Exception {
        offer("s1", uid);
        // The accept happens before any further looper task runs, so the driver name written
        // afterwards shows that the accept waited for the profile instead of writing empty fields.
        click(R.id.NewService_btnAceptar);

        assertEquals("Ana Rojas", read("Servicios-All/s1/nombreDriver", String.class));
        assertEquals("2", state());
        waitFor(() -> fcm.received().size() == 1);
        assertEquals(Servicio.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void acceptFillsTheDriverEverywhereAndPushesItToTheUser() throws Exception {
        offer("s1", uid);
        // The driver's stored token, read before accepting, is what every copy must carry as
        // tokenDriver.
        String token = read("Drivers/" + uid + "/token", String.class);

        click(R.id.NewService_btnAceptar);

        // The accept writes the same driver data into all five copies of the service: the global
        // node, the user's copy, the day's list, the driver's day list and the driver's own entry.
        // The path is the assertion message, so a failure names the copy.
        for (String path : new String[] {"Servicios-All/s1", "User-Servicios/user7/s1", "Servicios/" + DAY + "/s1",
                "Driver-Servicios-Dia/" + uid + "/" + DAY + "/s1", "Driver-Servicios/" + uid + "/s1"}) {
            ServiceRequest s = read(path, ServiceRequest.class);
            assertEquals(path, "Ana Rojas", s.nombreDriver);
            assertEquals(path, "3001234567", s.telefonoDriver);
            assertEquals(path, uid, s.idDriver);
            assertEquals(path, "ABC-123", s.placaVehiculo);
            assertEquals(path, "Yamaha", s.marcaVehiculo);
            assertEquals(path, 6.55, s.latDriver, 1e-9);
            assertEquals(path, token, s.tokenDriver);
            assertEquals(path, 1, s.estadoServicio);
            assertEquals(path, 1, s.estadoServicioGeneral);
        }
        // tokenUser survives the update, so the accept keeps fields it does not fill.
        assertEquals("tok-user7", read("Servicios-All/s1/tokenUser", String.class));

        waitFor(() -> fcm.received().size() == 1);
        // The single push goes to the user's token and carries the driver's name and plate in its
        // data block.
        JsonObject push = fcm.received().get(0);
        assertEquals("tok-user7", push.get("to").getAsString());
        assertEquals("Ana Rojas", push.getAsJsonObject("data").get("nombreDriver").getAsString());
        assertEquals("ABC-123", push.getAsJsonObject("data").get("placaVehiculo").getAsString());

        // The local store now records an occupied driver at step 1 for this service and user; this
        // is the same store that makes a launch forward to Servicio.
        DriverPreferences prefs = DriverPreferences.getInstance(main.get());
        assertTrue(prefs.isOccupied());
        assertEquals(1, prefs.getStep());
        assertEquals("s1", prefs.getServiceId());
        assertEquals("user7", prefs.getUserId());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void declineOrCountdownEndPassesTheRequestToTheNextDriver() {
        offer("s1", uid, "driverB");
        // Declining with driverB next removes the request from this driver and writes it under
        // driverB, with driversList shrunk to [driverB] and estadoServicioGeneral 0. It also
        // returns the driver to "1" and stops the alert.
        click(R.id.NewService_btnCancelar);

        assertNull(read("Driver-Servicios/" + uid + "/s1", Object.class));
        ServiceRequest passed = read("Driver-Servicios/driverB/s1", ServiceRequest.class);
        assertEquals(Arrays.asList("driverB"), passed.driversList);
        assertEquals(0, passed.estadoServicioGeneral);
        assertEquals("1", state());
        assertFalse(panelShown());
        assertFalse(vibrating());

        offer("s2", uid, "driverC");
        assertTrue(panelShown());
        assertTrue(vibrating());
        assertEquals("Casa azul", text(R.id.NewService_txtDescripcionDestino));
        assertEquals("Calle 10 # 5-20", text(R.id.NewService_txtDireccionOrigen));
        assertEquals("Cra 9 # 12-01", text(R.id.NewService_txtDireccionStart));
        // The readings bound the countdown. At 0.6 s the bar is still at 97 or more, and at 22.6 s
        // it sits between 48 and 52, which fits roughly 45 s; for example, 22.6 of 45 s gone
        // leaves about 50.
        idleFor(600);
        int start = progress();
        idleFor(22_000);
        int half = progress();
        assertTrue("start " + start, start >= 97);
        assertTrue("half " + half, half >= 48 && half <= 52);
        assertTrue(panelShown());
        assertEquals("1.1", state());
        // 23 s more brings the total to 45.6 s, past the countdown. The timeout takes the same
        // path as a decline and sends no push.
        idleFor(23_000);

        assertFalse(panelShown());
        assertFalse(vibrating());
        assertNull(read("Driver-Servicios/" + uid + "/s2", Object.class));
        assertEquals(Arrays.asList("driverC"),
                read("Driver-Servicios/driverC/s2", ServiceRequest.class).driversList);
        assertEquals("1", state());
        // The bar is back at 100 once the panel closes, ready for the next offer.
        assertEquals(100, progress());
        assertTrue(fcm.received().isEmpty());
    }

    @Test
    public void lastDriverDecliningClosesTheRequest() {
        // With only this driver in driversList there is nobody to pass to. A toast explains this,
        // both states become 10, the entry is removed and no activity starts.
        offer("s1", uid);
        click(R.id.NewService_btnCancelar);

        assertEquals("No se puede cancelar el servicio, no hay mas conductores disponibles",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Long.valueOf(10), read("Servicios-All/s1/estadoServicio", Long.class));
        assertEquals(Long.valueOf(10), read("Servicios-All/s1/estadoServicioGeneral", Long.class));
        assertNull(read("Driver-Servicios/" + uid + "/s1", Object.class));
        assertEquals("1", state());
        assertNull(nextStarted());
    }
}
