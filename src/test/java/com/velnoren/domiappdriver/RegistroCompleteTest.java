/*
 * Runs RegistroComplete for a signed-up driver whose profile has activo false, and checks the
 * document upload flow end to end. Each picture is chosen through pick(), which asserts the
 * chooser the activity starts and answers it with a real JPEG. The upload lands as a file in the
 * temporary folder that the firebase.storage.dir property points storage at, and its address is
 * saved in the matching Drivers/<uid> field. Fields read as the string "null" until they are set,
 * which is how waitFor sees an upload finish. Native graphics mode makes Bitmap encode and decode
 * real pixels, so the size of the stored image can be checked.
 */
package com.velnoren.domiappdriver;

import static com.velnoren.domiappdriver.TestSupport.idle;
import static com.velnoren.domiappdriver.TestSupport.read;
import static com.velnoren.domiappdriver.TestSupport.root;
import static com.velnoren.domiappdriver.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.Profile;
import com.velnoren.domiappdriver.login.RegistroComplete;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver completes registration with five document photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistroCompleteTest {

    /**
     * Holds both the storage folder and the picked photos; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String uid;
    private ActivityController<RegistroComplete> controller;
    private RegistroComplete activity;
    private File storage;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The Facebook profile is static state. Clearing it here and in tearDown keeps the profile
        // test from leaking into the others.
        Profile.setCurrentProfile(null);
        storage = tmp.newFolder("storage");
        // Must be set before the activity uploads anything; failedUploadClosesItsDialog overrides
        // it for its one pick.
        System.setProperty("firebase.storage.dir", storage.getPath());
        uid = TestSupport.signUp("secret1");
        // activo false keeps the driver on this screen; setting it true later is what sends the
        // activity to Splash.
        TestSupport.driver(uid, "San Gil", "12-SA", false);
        controller = Robolectric.buildActivity(RegistroComplete.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Profile.setCurrentProfile(null);
        System.clearProperty("firebase.storage.dir");
    }

    /** Clicks the image, checks the picker it opens and answers it with a real JPEG. */
    private void pick(int viewId, int code, int resultCode) throws Exception {
        activity.findViewById(viewId).performClick();
        // The request code ties the result to one document; the tests use 11 to 15, in the order
        // of the five images.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        // At 2400 px wide the picture cannot be stored unchanged, so the stored copy can be told
        // from the original by its width: 1200 instead of 2400.
        Bitmap bitmap = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // A two-letter name before the extension, such as "14.jpg", is copied as any other.
        File photo = new File(tmp.getRoot(), code + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering with the started intent lets the shadow route the result to onActivityResult
        // with the same request code.
        shadowOf(activity).receiveResult(started.intent, resultCode,
                new Intent().setData(Uri.fromFile(photo)));
    }

    private File stored(int code) {
        // The stored file name is an underscore plus the request code; for example, code 13 gives
        // _13.jpg.
        return new File(storage, "Drivers/" + uid + "/Documents/_" + code + ".jpg");
    }

    private String field(String name) {
        return read("Drivers/" + uid + "/" + name, String.class);
    }

    @Test
    public void fiveDocumentsAreUploadedAndTheCentralIsOffered() throws Exception {
        int[] images = {R.id.imgDriver, R.id.imgCompleteRegistroPase1, R.id.imgCompleteRegistroPase2,
                R.id.imgCompleteRegistroFotoMoto, R.id.imgCompleteRegistroTarjeta};
        // The licence box appears twice because both licence pages feed it.
        int[] boxes = {R.id.cbCompleteRegistroFotoUser, R.id.cbCompleteRegistroLicencia,
                R.id.cbCompleteRegistroLicencia, R.id.cbCompleteRegistroFotoMoto,
                R.id.cbCompleteRegistroTarjeta};
        String[] fields = {"fotoDriver", "fotoLicencia", "fotoLicencia2", "fotoVehiculo", "fotoTarjeta"};
        View card = activity.findViewById(R.id.cardCompleteRegistroCentral);
        for (int i = 0; i < 5; i++) {
            // Code 11 is the driver photo and code 15 is the card.
            int code = 11 + i;
            String name = fields[i];
            pick(images[i], code, Activity.RESULT_OK);
            // The upload finishes asynchronously, so this polls until the field stops reading
            // "null".
            waitFor(() -> !"null".equals(field(name)));
            File file = stored(code);
            assertTrue(name, file.length() > 0);
            assertEquals(Uri.fromFile(file).toString(), field(name));
            // The upload is the compressed copy: the 2400 px original subsampled under 1000 px max.
            assertEquals(1200, android.graphics.BitmapFactory.decodeFile(file.getPath()).getWidth());
            assertFalse(activity.findViewById(images[i]).isEnabled());
            // After each upload the image is disabled and its box is checked, except at i = 1,
            // where the licence still lacks its second page. The central card stays hidden until
            // all five are done at i = 4.
            assertEquals(name, i != 1, ((CheckBox) activity.findViewById(boxes[i])).isChecked());
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, card.getVisibility());
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Perfecto, ya recibimos la documentación"));

        // The five chooser intents are still queued; draining them makes the next started intent
        // the chat.
        while (TestSupport.nextStarted() != null) {
            // drop the pickers
        }
        activity.findViewById(R.id.btnCompleteRegistroCentral).performClick();
        Intent chat = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=" + activity.getString(R.string.phoneCentral),
                chat.getDataString());

        // Activation comes from the database, not the screen: once activo turns true, the activity
        // starts Splash and finishes.
        root().child("Drivers").child(uid).child("activo").setValue(true);
        idle();
        assertEquals(Splash.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickOrFacebookLoginSavesNothing() throws Exception {
        // A cancelled result opens no upload dialog, writes nothing to storage or the database,
        // and leaves the image clickable.
        pick(R.id.imgCompleteRegistroFotoMoto, 14, Activity.RESULT_CANCELED);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(stored(14).exists());
        assertEquals("null", field("fotoVehiculo"));
        assertTrue(activity.findViewById(R.id.imgCompleteRegistroFotoMoto).isEnabled());

        // With no Facebook profile set, the button writes nothing and stays enabled.
        activity.findViewById(R.id.btnCompleteRegistroFacebook).performClick();
        idle();
        assertEquals("null", field("fotoDriver"));
        assertTrue(activity.findViewById(R.id.btnCompleteRegistroFacebook).isEnabled());
    }

    @Test
    public void failedUploadClosesItsDialog() throws Exception {
        // A plain file where the storage folder should be makes the write fail.
        System.setProperty("firebase.storage.dir", tmp.newFile("not-a-folder").getPath());
        pick(R.id.imgCompleteRegistroFotoMoto, 14, Activity.RESULT_OK);
        android.app.Dialog upload = ShadowDialog.getLatestDialog();
        // The upload dialog must close on failure too, with the field left at "null" and the image
        // still enabled for another try.
        waitFor(() -> !upload.isShowing());
        assertEquals("null", field("fotoVehiculo"));
        assertTrue(activity.findViewById(R.id.imgCompleteRegistroFotoMoto).isEnabled());
    }

    @Test
    public void facebookProfilePictureBecomesTheDriverPhoto() {
        // With a profile set, the button saves the profile picture address built from the id at
        // 500 by 500. That counts as the driver photo: the photo box is checked and both ways to
        // set it are disabled.
        Profile.setCurrentProfile(new Profile("id", "name"));
        activity.findViewById(R.id.btnCompleteRegistroFacebook).performClick();
        idle();
        assertEquals("https://graph.facebook.com/id/picture?width=500&height=500", field("fotoDriver"));
        assertTrue(((CheckBox) activity.findViewById(R.id.cbCompleteRegistroFotoUser)).isChecked());
        assertFalse(activity.findViewById(R.id.btnCompleteRegistroFacebook).isEnabled());
        assertFalse(activity.findViewById(R.id.imgDriver).isEnabled());
    }
}
