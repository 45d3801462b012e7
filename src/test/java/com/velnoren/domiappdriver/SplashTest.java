/*
 * Checks where Splash sends the current Firebase user after its delay: to welcome when signed out,
 * or when the user has no Drivers record (the user is then also signed out). An active driver goes
 * to MainActivity and an inactive one to RegistroComplete.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.driver;
import static com.velnoren.domiappdriver.TestSupport.idleFor;
import static com.velnoren.domiappdriver.TestSupport.nextStarted;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseAuth;
import com.velnoren.domiappdriver.login.RegistroComplete;
import com.velnoren.domiappdriver.login.welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher routes by the signed-in driver's record. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private String routeFromSplash() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Advances the main looper by 3.5 seconds so work Splash posts with a delay has run before
        // the next started intent is read; the result is null when nothing was started.
        idleFor(3500);
        android.content.Intent next = nextStarted();
        splash.pause().stop().destroy();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void routesEachDriverToItsScreen() {
        assertEquals(welcome.class.getName(), routeFromSplash());

        // Each signUp signs in a new account in place of the last one, so each route reflects only
        // the latest driver record.
        String active = signUp("secret1");
        driver(active, "San Gil", "12-SA", true);
        assertEquals(MainActivity.class.getName(), routeFromSplash());

        String inactive = signUp("secret1");
        driver(inactive, "San Gil", "12-SA", false);
        assertEquals(RegistroComplete.class.getName(), routeFromSplash());
    }

    @Test
    public void driverWithoutRecordIsSignedOutAndSentToWelcome() {
        signUp("secret1");
        assertEquals(welcome.class.getName(), routeFromSplash());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
