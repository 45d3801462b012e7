/*
 * Helpers shared by the Robolectric tests. reset returns auth, the database and DriverPreferences
 * to an empty start, and startFcm points the app at a local push server. signUp and driver create
 * a signed-in account with a Drivers record, while read, idle, waitFor and nextStarted let a test
 * see what the app wrote or started. Most helpers idle the main looper before returning, so
 * callbacks posted there have run by the time a value is used; reset must be the first call in
 * each test's setup.
 */
package com.velnoren.domiappdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.driver.Driver;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import local.fcm.FcmServer;

import org.robolectric.RuntimeEnvironment;

/** What every test starts from: a fresh process's state, as a device would give it. */
final class TestSupport {

    private static final AtomicInteger accounts = new AtomicInteger();

    private TestSupport() {
    }

    /** Signed out, an empty database, no saved service, and the package's signing certificate. */
    static void reset() throws Exception {
        FirebaseAuth.getInstance().signOut();
        root().removeValue();
        // Sets the private static field instance to null through reflection, dropping the object
        // the previous test used and any service it saved.
        java.lang.reflect.Field instance = DriverPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Gives the package the same fixed signing certificate that Start installs, so code that
        // reads the signature finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("0102030405060708")};
        idle();
    }

    /** The local FCM stand-in, with the app pointed at it and its key stored as keyServer. */
    static FcmServer startFcm() throws java.io.IOException {
        // The same key is stored at keyServer, so the key the app reads from the database matches
        // the one the server was made with.
        FcmServer fcm = new FcmServer("server-key");
        System.setProperty("fcm.base.url", fcm.baseUrl());
        root().child("keyServer").setValue("server-key");
        return fcm;
    }

    static DatabaseReference root() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 20 ms sleep and an idle, about 10 seconds, so results from other
        // threads that post back to the main looper get delivered. The condition is checked once
        // more after the loop before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A new account, signed in; returns its uid. */
    static String signUp(String password) {
        String email = "driver" + accounts.incrementAndGet() + "@example.com";
        // The returned task is not awaited; the idle is what lets sign-in finish, and getUid
        // throws a NullPointerException if no user is signed in afterwards.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static String emailOf(String uid) {
        return FirebaseAuth.getInstance().getCurrentUser().getEmail();
    }

    /** A driver record as Registro writes it, with the given city, mobile number and state. */
    static Driver driver(String uid, String ciudad, String numDriver, boolean activo) {
        // Only uid, activo, numDriver, ciudad and the token tok-<uid> vary; the other fields are
        // fixed sample values.
        Driver driver = new Driver(uid, "Ana", "Rojas", "ana@example.com", "3001234567",
                0, 0, 0, 0, 6.55, -73.13, "null", "Yamaha", "12345", "ABC-123",
                "null", "null", "null", "null", "null", "null", 1L, "2019", activo, 1L,
                numDriver, 4.5f, 0, 0, 0, 0, 0, 0, "tok-" + uid, ciudad);
        root().child("Drivers").child(uid).setValue(driver);
        return driver;
    }

    /** The value stored at a path, read as the app reads it. */
    static <T> T read(String path, Class<T> type) {
        // Stays null when the path holds nothing or the read is cancelled, since onCancelled sets
        // nothing.
        AtomicReference<T> value = new AtomicReference<>();
        root().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is only called back on the main looper, so without this idle the value
        // would still be unset.
        idle();
        return value.get();
    }

    static Intent nextStarted() {
        // Each call removes and returns the oldest intent not yet taken, or null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
