/*
 * Fills the Registro form and checks both its live validation and what pressing register leads to.
 * A valid form creates a new Auth user and a Drivers/<uid> record and routes through Splash.
 * Failures show one of the dialogs for a weak password, a malformed or taken email, or leaving
 * with unsaved data. The two cities seeded in setUp() feed the city spinner. Every activity
 * opened, including the Splash built from a started intent, is kept in opened so tearDown() can
 * destroy it.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.idleFor;
import static com.velnoren.domiappdriver.TestSupport.nextStarted;
import static com.velnoren.domiappdriver.TestSupport.read;
import static com.velnoren.domiappdriver.TestSupport.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velnoren.domiappdriver.login.Registro;
import com.velnoren.domiappdriver.login.RegistroComplete;
import com.velnoren.domiappdriver.login.welcome;
import com.velnoren.domiappdriver.util.driver.Driver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A driver registers on Registro. */
@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

    /**
     * The order of the form's fields. fill(), the good and bad arrays and the error list all index
     * into it, so they must stay aligned.
     */
    private static final int[] FIELDS = {R.id.etRegistroNombre, R.id.etRegistroApellido,
            R.id.etRegistroCedula, R.id.etRegistroTelefono, R.id.etRegistroEmail, R.id.etRegistroPass,
            R.id.etRegistroConfirmPass, R.id.etRegistroMarca, R.id.etRegistroPlaca1,
            R.id.etRegistroPlaca2, R.id.etRegistroModelo};
    /**
     * Static, so the counter keeps growing across tests. With nanoTime it makes each address
     * unique, since an address already registered leads to the "Correo ya existe" dialog instead.
     */
    private static int emails;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        root().child("ciudades/c1/nombre").setValue("San Gil");
        root().child("ciudades/c2/nombre").setValue("Socorro");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private Registro open() {
        ActivityController<Registro> c = Robolectric.buildActivity(Registro.class).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private static String newEmail() {
        return "reg" + (++emails) + System.nanoTime() + "@example.com";
    }

    /** Types the values into the fields in FIELDS order. */
    private static void fill(Registro a, String... values) {
        // Fewer values than FIELDS leave the remaining fields as they were; the
        // failed-registration test relies on this to keep the vehicle data between attempts.
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static Button button(Registro a) {
        return a.findViewById(R.id.btnRegistro);
    }

    private static MaterialDialog clickRegister(Registro a) {
        // Every submit first requires the button to be enabled, which means all the fields
        // currently pass validation.
        assertTrue(button(a).isEnabled());
        button(a).performClick();
        idle();
        // Returns the newest dialog, which is the error dialog when registration fails; callers
        // that succeed ignore it.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(MaterialDialog dialog, DialogAction which) {
        dialog.getActionButton(which).performClick();
        idle();
    }

    @Test
    public void validFormCreatesDriverAndSplashRoutesToRegistroComplete() {
        Registro a = open();
        Spinner city = a.findViewById(R.id.etRegistroCiudad);
        assertEquals(2, city.getCount());
        assertEquals("San Gil", city.getItemAtPosition(0));
        assertEquals("Socorro", city.getItemAtPosition(1));
        // Selecting the second city lets the saved ciudad show that the selection is used rather
        // than the first entry.
        city.setSelection(1);
        String email = newEmail();
        fill(a, "Ana", "Rojas", "12345", "3001234567", email, "secret1", "secret1",
                "Yamaha", "ABC", "123", "2019");
        clickRegister(a);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(email, user.getEmail());
        assertEquals("Ana Rojas", user.getDisplayName());
        Driver d = read("Drivers/" + user.getUid(), Driver.class);
        assertEquals(user.getUid(), d.getUniqueIdDriver());
        assertEquals("Ana", d.getNombreDriver());
        assertEquals("Rojas", d.getApellidoDriver());
        assertEquals("12345", d.getCedulaDriver());
        assertEquals("3001234567", d.getTelefonoDriver());
        assertEquals(email, d.getCorreoDriver());
        assertEquals("Yamaha", d.getMarcaVehiculo());
        // The two plate fields are joined with a dash: ABC and 123 give ABC-123.
        assertEquals("ABC-123", d.getPlacaVehiculo());
        assertEquals("2019", d.getModeloVehiculo());
        assertEquals("Socorro", d.getCiudad());
        // A new driver starts with caliDriver 5 and activo false.
        assertEquals(5f, d.getCaliDriver(), 0f);
        assertFalse(d.isActivo());
        assertTrue(a.isFinishing());

        Intent splash = nextStarted();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(Splash.class, splash).setup());
        // Splash waits on the clock; 3.5 s lets it route, and an inactive driver goes to
        // RegistroComplete.
        idleFor(3500);
        assertEquals(RegistroComplete.class.getName(), nextStarted().getComponent().getClassName());
        FirebaseAuth.getInstance().signOut();
        // Signing out and back in checks that the account was created with the typed password; the
        // task is expected to be complete without waiting.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }

    @Test
    public void eachRuleKeepsTheButtonDisabledAndShowsItsError() {
        Registro a = open();
        // Each good and bad pair sits on a boundary. For example, two letters fail where three
        // pass, nine phone digits fail where ten pass, a three-digit model fails where four pass,
        // and "1234" fails as the second plate part where "12D" passes.
        String[] good = {"Ana", "Rojas", "123", "3001234567", "ana.r@mail.co", "secret1",
                "secret1", "Kia", "ABC", "12D", "2019"};
        String[] bad = {"An", "Ro", "12", "300123456", "ana@mail", "abc", "secret2",
                "Ki", "AB", "1234", "201"};
        // A null entry means the field shows no error text, even though the button still disables.
        String[] errors = {null, null, null, "Debes introducir un número de telefono válido",
                "Correo Inválido", "La contraseña debe tener 6 o mas caracteres", "Las contraseñas no coinciden",
                "Debes ingresar los datos correctos", "Debes ingresar la placa correcta",
                "Debes ingresar la placa correcta", "Debes ingresar un año"};
        fill(a, good);
        assertTrue(button(a).isEnabled());
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = a.findViewById(FIELDS[i]);
            // Cleared first, so the assertion sees only the error raised by this bad value.
            field.setError(null);
            field.setText(bad[i]);
            assertFalse(bad[i], button(a).isEnabled());
            assertEquals(bad[i], errors[i], field.getError() == null ? null : field.getError().toString());
            // Restoring the good value must re-enable the button, which shows that one bad field
            // alone is enough to disable it.
            field.setText(good[i]);
            assertTrue(good[i], button(a).isEnabled());
        }
    }

    @Test
    public void namelessCityIsSkippedAndTheDriverIsSavedWithoutCity() {
        // Replaces the cities with one that has no nombre, leaving the spinner empty.
        root().child("ciudades").setValue(null);
        root().child("ciudades/c1/codigo").setValue("SA");
        Registro a = open();
        assertEquals(0, ((Spinner) a.findViewById(R.id.etRegistroCiudad)).getCount());
        fill(a, "Ana", "Rojas", "12345", "3001234567", newEmail(), "secret1", "secret1",
                "Yamaha", "ABC", "123", "2019");
        clickRegister(a);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertNull(read("Drivers/" + uid, Driver.class).getCiudad()); // the main screen asks for it
        assertEquals(Splash.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedRegistrationsAndBackShowTheirDialogs() {
        Registro a = open();
        fill(a, "Ana", "Rojas", "12345", "3001234567", newEmail(), "abc", "abc",
                "Yamaha", "ABC", "123", "2019");
        MaterialDialog weak = clickRegister(a);
        assertEquals("Password mal escrita", weak.getTitleView().getText().toString());
        // Positive on the weak-password dialog clears both password fields.
        click(weak, DialogAction.POSITIVE);
        assertEquals("", ((EditText) a.findViewById(R.id.etRegistroPass)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.etRegistroConfirmPass)).getText().toString());

        // The field's pattern lets a trailing line break through ($); the service refuses it.
        fill(a, "Ana", "Rojas", "12345", "3001234567", "ana@mail.co\n", "secret1", "secret1");
        MaterialDialog malformed = clickRegister(a);
        assertEquals("Correo mal escrito", malformed.getTitleView().getText().toString());
        click(malformed, DialogAction.POSITIVE);
        assertFalse(malformed.isShowing());
        // Dismissing the malformed-email dialog returns focus to the email field.
        assertTrue(a.findViewById(R.id.etRegistroEmail).isFocused());

        String taken = newEmail();
        // Creates the account through Auth directly and signs out, so registering the same address
        // afterwards fails as already existing.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(taken, "secret1");
        FirebaseAuth.getInstance().signOut();
        idle();
        fill(a, "Ana", "Rojas", "12345", "3001234567", taken, "secret9", "secret9");
        MaterialDialog exists = clickRegister(a);
        assertEquals("Correo ya existe", exists.getTitleView().getText().toString());
        assertEquals("Regresar", exists.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Negative only closes the dialog and keeps the driver on the form, starting nothing.
        click(exists, DialogAction.NEGATIVE);
        assertFalse(exists.isShowing());
        assertFalse(a.isFinishing());
        assertNull(nextStarted());

        // Submitting again reopens the same dialog, this time to take the positive path, which
        // goes to welcome and finishes.
        exists = clickRegister(a);
        assertEquals("Iniciar sesión", exists.getActionButton(DialogAction.POSITIVE).getText().toString());
        click(exists, DialogAction.POSITIVE);
        assertEquals(welcome.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A fresh form: pressing back asks before discarding, and positive finishes the activity.
        Registro b = open();
        b.onBackPressed();
        idle();
        MaterialDialog back = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("¡Tienes datos sin guardar!", back.getTitleView().getText().toString());
        click(back, DialogAction.POSITIVE);
        assertTrue(b.isFinishing());
    }
}
