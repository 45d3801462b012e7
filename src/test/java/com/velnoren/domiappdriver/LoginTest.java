/*
 * Robolectric tests for signing in on welcome and requesting a password reset on e5. Each screen
 * is driven as a user would drive it, by typing into its TextInputLayouts and clicking. The tests
 * then read the MaterialDialog left showing, the current Firebase user and the next started
 * activity. Each bad case is closed with its dialog button before the next one is tried, so
 * dialog() always sees the dialog of the current case. open records the controller so that
 * tearDown can take down the last screen opened.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.driver;
import static com.velnoren.domiappdriver.TestSupport.emailOf;
import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.nextStarted;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.velnoren.domiappdriver.login.Registro;
import com.velnoren.domiappdriver.login.e5;
import com.velnoren.domiappdriver.login.welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sign in (welcome) and forgot password (e5). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Holds only the last opened screen; a screen opened earlier must be destroyed by the test
     * itself, as the reset test does with welcome.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        idle(); // lets ButterKnife's click debouncer re-enable clicks, which it holds statically
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        return c.get();
    }

    /** Types into the TextInputLayouts and clicks the button, as a user would. */
    private static void submit(Activity a, int button, Object... idsAndTexts) {
        // Arguments alternate view id and text; an odd count fails with
        // ArrayIndexOutOfBoundsException, and a non-Integer id fails with ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            TextInputLayout til = a.findViewById((Integer) idsAndTexts[i]);
            til.getEditText().setText((String) idsAndTexts[i + 1]);
        }
        // The click comes after all fields are set, so the screen reads the typed values.
        a.findViewById(button).performClick();
    }

    private static void signIn(Activity a, String email, String pass) {
        submit(a, R.id.btnIngresarE4, R.id.tilCorreoE4, email, R.id.tilPasswordE4, pass);
    }

    private static MaterialDialog dialog() {
        // The latest dialog may already be dismissed; asserting isShowing makes such a stale
        // dialog fail the test instead of being read.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** A registered driver, signed out, with a Drivers record; returns the e-mail. */
    private static String registeredDriver() {
        String uid = signUp("secret1");
        String email = emailOf(uid);
        driver(uid, "San Gil", "12-SA", true);
        // Signed out so that welcome starts with no current user and the sign-in has to go through
        // the form.
        FirebaseAuth.getInstance().signOut();
        idle();
        return email;
    }

    @Test
    public void registeredDriverSignsInAndGoesToSplash() {
        String email = registeredDriver();
        welcome w = open(welcome.class, null);

        signIn(w, email, "secret1");
        idle();

        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // Success starts Splash and finishes welcome, so going back does not return to the sign-in
        // form.
        assertEquals(Splash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void forgotPasswordLinkOpensE5WhichSendsTheResetMail() {
        String email = registeredDriver();
        welcome w = open(welcome.class, null);
        w.findViewById(R.id.txtOlvidoe4).performClick();
        idle();
        Intent next = nextStarted();
        assertEquals(e5.class.getName(), next.getComponent().getClassName());
        // welcome is taken down by hand because open replaces the controller that tearDown
        // destroys.
        controller.pause().stop().destroy();

        e5 f = open(e5.class, next);
        // e5 is opened with the intent that welcome started, as the system would deliver it.
        submit(f, R.id.btnContraseñaE5, R.id.tilContraseñaE5, email);
        idle();

        MaterialDialog d = dialog();
        assertEquals("Revisa tu correo electrónico", d.getTitleView().getText().toString());
        String content = d.getContentView().getText().toString();
        // The message names both the address the reset went to and the company name string
        // resource.
        assertTrue(content, content.contains(email)
                && content.contains(f.getString(R.string.empresa_name)));
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(f.isFinishing());
    }

    @Test
    public void signInRefusesEachBadCaseWithItsDialog() {
        String email = registeredDriver();
        welcome w = open(welcome.class, null);

        // Without '@' the dialog comes at once: neither the database nor Auth is asked.
        signIn(w, "driver.example.com", "secret1");
        // Read with no idle() in between, so the click itself shows the dialog.
        MaterialDialog bad = dialog();
        assertEquals("Correo mal escrito", bad.getTitleView().getText().toString());
        idle();
        // After idle() the same dialog is still the latest, so that attempt opened nothing else.
        assertSame(bad, ShadowDialog.getLatestDialog());
        bad.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // Auth refuses a malformed address and a wrong password, each with its own dialog.
        signIn(w, "ana@mail", "secret1");
        idle();
        assertEquals("Correo mal escrito", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        signIn(w, email, "wrong99");
        idle();
        assertEquals("Password mal escrita", dialog().getTitleView().getText().toString());
        // A wrong password leaves nobody signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // An account without a Drivers record is signed out again and offered registration.
        String noRecord = emailOf(signUp("secret1"));
        FirebaseAuth.getInstance().signOut();
        signIn(w, noRecord, "secret1");
        idle();
        assertEquals("Cuenta no existe", dialog().getTitleView().getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();

        // Unknown address: offers Registro, stacked on top of welcome.
        signIn(w, "nobody@example.com", "secret1");
        idle();
        MaterialDialog unknown = dialog();
        assertEquals("Cuenta no existe", unknown.getTitleView().getText().toString());
        unknown.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Registro.class.getName(), nextStarted().getComponent().getClassName());
        // Registro opens over welcome, which stays unfinished, unlike with the registrate link at
        // the end.
        assertFalse(w.isFinishing());

        // An address stored as a user (Usuarios/*/correo) is refused even with the right password.
        root().child("Usuarios").child("u1").child("correo").setValue(email);
        signIn(w, email, "secret1");
        idle();
        assertEquals("Correo ya existe", dialog().getTitleView().getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // No screen is started for this case.
        assertNull(nextStarted());
        dialog().dismiss();
        idle();

        // "registrate" replaces welcome with Registro.
        w.findViewById(R.id.txtRegistrate).performClick();
        assertEquals(Registro.class.getName(), nextStarted().getComponent().getClassName());
        // The link finishes welcome, which the dialog's POSITIVE button above left running.
        assertTrue(w.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordRefusesBadAddresses() {
        e5 f = open(e5.class, null);
        submit(f, R.id.btnContraseñaE5, R.id.tilContraseñaE5, "driver.example.com");
        idle();
        assertEquals("Correo mal escrito", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // A reset that the service refuses closes the loading dialog and says why.
        submit(f, R.id.btnContraseñaE5, R.id.tilContraseñaE5, "ana@mail");
        idle();
        assertEquals("Correo mal escrito", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // A well-formed address with no account gives the generic error title, and e5 stays open.
        submit(f, R.id.btnContraseñaE5, R.id.tilContraseñaE5, "nobody@example.com");
        idle();
        assertEquals("Upss!! Ha ocurrido un error", dialog().getTitleView().getText().toString());
        assertFalse(f.isFinishing());
    }
}
