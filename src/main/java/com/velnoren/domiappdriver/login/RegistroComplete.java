/*
 * Lets a signed-in driver upload five document photos and keeps the screen in step with that
 * driver's record in Firebase Realtime Database. Tapping an image view opens a picker with a
 * request code. onActivityResult compresses the picked image into a bitmap, and uploadImage sends
 * it to Firebase Storage. On success the download URL is written into the shared driverProfile,
 * and saveDriver pushes the whole profile back. A value listener attached in onStart and removed
 * in onStop reloads driverProfile on each change, updates checkboxes and views, shows the contact
 * card once every photo exists, and opens Splash when the record is active; uploads and saves use
 * driverProfile, so they need that first snapshot to have arrived.
 */
package com.velnoren.domiappdriver.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.velnoren.domiappdriver.R;
import com.velnoren.domiappdriver.Splash;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RegistroComplete extends AppCompatActivity {

    private String logTag = Registro.class.getSimpleName();
    @BindView(R.id.btnCompleteRegistroFacebook)
    Button btnCompleteRegistroFacebook;

    /**
     * Latest profile photo URL, from either a Storage upload or the Facebook profile, copied into
     * driverProfile just before saving.
     */
    private String fotoDriverUrl = "";
    private String licenciaUrl = "";
    /**
     * Each picker launch uses one of these codes, and both onActivityResult and uploadImage branch
     * on it. The code also names the Storage file, so code 12 uploads to
     * Drivers/<id>/Documents/_12.jpg. The codes must stay distinct, or two documents would share
     * one file and one profile field.
     */
    private int requestCodeDriver = 11, requestCodeLicencia = 12, requestCodeLicencia2 = 13,
            requestCodeVehiculo = 14, requestCodeTarjeta = 15;

    @BindView(R.id.imgDriver)
    CircularImageView imgDriver;
    @BindView(R.id.cbCompleteRegistroFotoUser)
    CheckBox cbCompleteRegistroFotoUser;
    @BindView(R.id.cbCompleteRegistroLicencia)
    CheckBox cbCompleteRegistroLicencia;
    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    private StorageReference storageRef;
    /**
     * Empty until onStart reads the current uid. It is used in the Storage path and in the
     * database path written by saveDriver.
     */
    private String driverId = "";
    private DatabaseReference driversRef;
    /**
     * Replaced by every snapshot delivered to driverListener. Upload callbacks set one photo field
     * on it, and saveDriver serialises the whole object.
     */
    Driver driverProfile;
    @BindView(R.id.imgCompleteRegistroPase1)
    ImageView imgCompleteRegistroPase1;
    @BindView(R.id.imgCompleteRegistroPase2)
    ImageView imgCompleteRegistroPase2;
    @BindView(R.id.btnCompleteRegistroCentral)
    Button btnCompleteRegistroCentral;

    /**
     * Recomputed on each snapshot. It is true only when all five photo strings are longer than
     * five characters.
     */
    private boolean allDocsUploaded = false;
    @BindView(R.id.cbCompleteRegistroFotoMoto)
    CheckBox cbCompleteRegistroFotoMoto;
    @BindView(R.id.imgCompleteRegistroFotoMoto)
    ImageView imgCompleteRegistroFotoMoto;
    @BindView(R.id.cbCompleteRegistroTarjeta)
    CheckBox cbCompleteRegistroTarjeta;
    @BindView(R.id.imgCompleteRegistroTarjeta)
    ImageView imgCompleteRegistroTarjeta;
    @BindView(R.id.cardCompleteRegistroCentral)
    CardView cardCompleteRegistroCentral;
    @BindString(R.string.phoneCentral)
    String phoneCentral;
    private CallbackManager callbackManager;
    /**
     * Created in onCreate, attached to driversRef in onStart and detached in onStop.
     */
    private ValueEventListener driverListener;
    private String licenciaUrl2;
    private String vehiculoUrl;
    private String tarjetaUrl;

    @OnClick(R.id.btnCompleteRegistroFacebook)
    public void btnCompleteRegistroFacebook(View v) {
        // Asks Facebook only for public_profile. The result comes back through onActivityResult
        // into callbackManager, and the callback registered in onCreate takes the profile picture
        // from there.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @OnClick(R.id.imgDriver)
    public void imgDriver(View v) {
        int maxWidth = 600;
        int maxHeight = 600;
        // The picker minimum is 600x600. The request code tells onActivityResult which document
        // field the picked image belongs to.
        com.mvc.imagepicker.ImagePicker.setMinQuality(maxWidth, maxHeight);
        com.mvc.imagepicker.ImagePicker.pickImage(this, "Selecciona tu imagen:", requestCodeDriver, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("requestCode", requestCode + "");
        Log.d("requestCode", resultCode + "");
        // Every result is forwarded first, so a Facebook login result reaches the callback
        // registered in onCreate even though the branch below ignores its code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only the five picker codes are processed here. Any other result goes only to
        // callbackManager and super.
        if (requestCode == requestCodeDriver || requestCode == requestCodeLicencia
                || requestCode == requestCodeLicencia2
                || requestCode == requestCodeVehiculo || requestCode == requestCodeTarjeta) {
            Bitmap imageBitmap = null;
            // Both the picker result and data.getData() must be non-null. Otherwise nothing is
            // uploaded and no message is shown.
            if (com.mvc.imagepicker.ImagePicker.getImageFromResult(this, requestCode, resultCode, data) != null) {
                if (data.getData() != null) {
                    Uri imageUri = data.getData();

                    // Compress the picked image, then decode it into a bitmap
                    File compressedImage = null;
                    try {
                        // The content Uri is first copied to a temporary file, because
                        // compressToFile takes a File. That file is then downscaled to at most
                        // 1000x1000 at JPEG quality 70 before being decoded into a bitmap.
                        File inputFile = DriverUtils.copyUriToTempFile(this, data.getData());
                        compressedImage = new id.zelory.compressor.Compressor(this)
                                .setMaxWidth(1000)
                                .setMaxHeight(1000)
                                .setQuality(70)
                                .compressToFile(inputFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If either compression step threw, imageBitmap stays null and the user gets
                    // the retry toast instead of an upload.
                    if (compressedImage != null) {
                        try {
                            imageBitmap = new id.zelory.compressor.Compressor(this).compressToBitmap(compressedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("error", "fallo al leer la imagne");
                        }
                    }
                    if (imageBitmap != null) uploadImage(imageUri, imageBitmap, requestCode);
                    else Toast.makeText(this, "No hemos podido leer la imagen, intenta con otra", Toast.LENGTH_LONG).show();
                }
            }

            // This stream is opened only to log whether the picker result can be read, and it is
            // closed at once. It plays no part in the upload above.
            InputStream is = com.mvc.imagepicker.ImagePicker.getInputStreamFromResult(this, requestCode, resultCode, data);
            if (is != null) {
                Log.d("ssdsd", "Got input stream!");
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            } else {
                Log.d("ssdsd", "Failed to get input stream!");
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_complete);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        storageRef = FirebaseStorage.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        // Only logs sign-in and sign-out. Nothing on this screen reacts to the auth state beyond
        // the log.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(logTag, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(logTag, "onAuthStateChanged:signed_out");
                }
            }
        };

        // Fixed to the uid at creation time. It points at the same Drivers node that saveDriver
        // writes, so every save comes back through driverListener.
        driversRef = FirebaseDatabase.getInstance().getReference().child("Drivers").child(DriverUtils.getCurrentUid());
        callbackManager = CallbackManager.Factory.create();

        // Handles the Facebook login started by btnCompleteRegistroFacebook and turns the result
        // into the driver's profile photo.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("onSuccess", loginResult.toString());
                Log.d("onSuccess", "sdvfbh");
                // When Facebook already has a current profile, its 500x500 picture URL is taken at
                // once. Otherwise a ProfileTracker waits for the profile and sets fotoDriverUrl
                // when it arrives.
                if (Profile.getCurrentProfile() != null) {
                    Profile profile = Profile.getCurrentProfile();
                    fotoDriverUrl = profile.getProfilePictureUri(500, 500).toString();
                } else {
                    new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            // Tracking stops on the first change, so this tracker fires at most
                            // once.
                            stopTracking();
                            Profile.setCurrentProfile(currentProfile);
                            Profile profile = Profile.getCurrentProfile();
                            fotoDriverUrl = profile.getProfilePictureUri(500, 500).toString();
                        }
                    }.startTracking();
                }
                Log.d("url_img", fotoDriverUrl);
                // Writes the URL into the profile and saves the whole profile. The database change
                // then arrives at driverListener, which checks the photo box and locks the photo
                // controls.
                driverProfile.setFotoDriver(fotoDriverUrl);
                saveDriver();
            }

            @Override
            public void onCancel() {
                // Cancellation and errors are only logged, and the profile is left unchanged.
                Log.d("onError", "on cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("onError", exception.getLocalizedMessage());
                Log.d("onError", exception.getMessage());
                Log.d("onError", exception.getMessage(), exception.getCause());
                exception.printStackTrace();

            }
        });


        driverListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Maps the Drivers/<uid> node onto Driver. Each getter below is used as a String,
                // so the stored record is expected to hold all five photo fields.
                driverProfile = dataSnapshot.getValue(Driver.class);
                assert driverProfile != null;

                Log.d(logTag, driverProfile.toString());
                // set user img
                String fotoDriver = driverProfile.getFotoDriver();
                // A photo counts as present when its string is longer than five characters, so an
                // empty field counts as missing and a download URL counts as present. A present
                // photo disables its picker view and the Facebook button, so it cannot be replaced
                // from this screen.
                if (fotoDriver.length() > 5) {

                    btnCompleteRegistroFacebook.setEnabled(false);
                    cbCompleteRegistroFotoUser.setChecked(true);
                    imgDriver.setEnabled(false);
                    Glide.with(RegistroComplete.this)
                            .load(fotoDriver)
                            .into(imgDriver);
                } else {
                    btnCompleteRegistroFacebook.setEnabled(true);
                    cbCompleteRegistroFotoUser.setChecked(false);
                    imgDriver.setEnabled(true);

                }

                // set license img and pass img
                String foto1 = driverProfile.getFotoLicencia();
                String foto2 = driverProfile.getFotoLicencia2();

                // Each license view is locked only by its own field, so either image can be
                // uploaded first.
                if (foto1.length() > 5) {
                    imgCompleteRegistroPase1.setEnabled(false);
                    Glide.with(RegistroComplete.this)
                            .load(foto1)
                            .into(imgCompleteRegistroPase1);
                } else {
                    imgCompleteRegistroPase1.setEnabled(true);
                }

                if (foto2.length() > 5) {

                    imgCompleteRegistroPase2.setEnabled(false);
                    Glide.with(RegistroComplete.this)
                            .load(foto2)
                            .into(imgCompleteRegistroPase2);
                } else {
                    imgCompleteRegistroPase2.setEnabled(true);

                }

                // The license checkbox needs both license fields. For example, with foto1 set and
                // foto2 empty, the box stays unchecked while the first view is already locked.
                boolean foto = foto2.length() > 5 && foto1.length() > 5;
                cbCompleteRegistroLicencia.setChecked(foto);

                // set vehiculo img
                String vehiculo = driverProfile.getFotoVehiculo();
                if (vehiculo.length() > 5) {

                    cbCompleteRegistroFotoMoto.setChecked(true);
                    imgCompleteRegistroFotoMoto.setEnabled(false);
                    Glide.with(RegistroComplete.this)
                            .load(vehiculo)
                            .into(imgCompleteRegistroFotoMoto);
                } else {
                    cbCompleteRegistroFotoMoto.setChecked(false);
                    imgCompleteRegistroFotoMoto.setEnabled(true);
                }
                // set tarjeta img
                String tarjeta = driverProfile.getFotoTarjeta();

                if (tarjeta.length() > 5) {

                    cbCompleteRegistroTarjeta.setChecked(true);
                    imgCompleteRegistroTarjeta.setEnabled(false);
                    Glide.with(RegistroComplete.this)
                            .load(tarjeta)
                            .into(imgCompleteRegistroTarjeta);
                } else {
                    cbCompleteRegistroTarjeta.setChecked(false);
                    imgCompleteRegistroTarjeta.setEnabled(true);
                }

                // All five fields must be present. For example, four URLs and an empty tarjeta
                // give false, and the contact card stays hidden.
                allDocsUploaded = fotoDriver.length() > 5 && foto2.length() > 5 && foto1.length() > 5
                        && vehiculo.length() > 5
                        && tarjeta.length() > 5;
                if (allDocsUploaded) {
                    // The card and toast are shown on every snapshot while the set is complete,
                    // not just the first time.
                    cardCompleteRegistroCentral.setVisibility(View.VISIBLE);
                    cardCompleteRegistroCentral.requestFocus();
                    String msg = "Perfecto, ya recibimos la documentación, será verificada por nuestro equipo y en un máximo de 48 horas tu perfil será activado.";
                    Toast.makeText(RegistroComplete.this, "" + msg, Toast.LENGTH_LONG).show();
                } else {
                    cardCompleteRegistroCentral.setVisibility(View.GONE);
                }

                // An active record sends the driver to Splash and closes this screen. This check
                // runs on every snapshot, so activation while the screen is open also navigates.
                boolean activo = driverProfile.isActivo();
                Log.d("activo", String.valueOf(activo));
                if (activo) {
                    startActivity(new Intent(RegistroComplete.this, Splash.class));
                    finish();
                }
            }

            // Read errors are ignored, and the screen keeps its last state.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and uploads it under a path built from driverId
     * and the request code. A repeat upload for the same code overwrites the earlier file. A null
     * imageUri skips the whole upload without any message.
     */
    private void uploadImage(Uri imageUri, Bitmap imageBitmap, int requestCode) {
        if (imageUri != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();

            // With driverId "abc" and code 14, the path is Drivers/abc/Documents/_14.jpg.
            String imgPath = "Drivers/" + driverId + "/Documents/_" + requestCode + ".jpg";
            final StorageReference child = storageRef.child(imgPath);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The dialog cannot be dismissed by the user. It is closed in the success and failure
            // listeners.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Subiendo");
            // The progress listener below fills this 0 to 100 range.
            progressDialog.setMax(100);
            progressDialog.setMessage("Estamos subiendo la imagen, espera un momento");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();


            UploadTask uploadTask = child.putBytes(data);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // The download URL from the finished upload snapshot becomes the value stored
                    // in the profile field.
                    Uri downloadUri = taskSnapshot.getDownloadUrl();
                    assert downloadUri != null;
                    String img_url = downloadUri.toString();
                    Log.d("url_img", img_url);
                    progressDialog.dismiss();

                    // The request code selects which profile field receives the URL. Each branch
                    // saves the whole profile, so other fields are rewritten with their current
                    // in-memory values.
                    if (requestCode == requestCodeDriver) {
                        fotoDriverUrl = img_url;
                        driverProfile.setFotoDriver(fotoDriverUrl);
                        saveDriver();
                    } else if (requestCode == requestCodeLicencia) {
                        licenciaUrl = img_url;
                        driverProfile.setFotoLicencia(licenciaUrl);
                        saveDriver();
                    } else if (requestCode == requestCodeLicencia2) {
                        licenciaUrl2 = img_url;
                        driverProfile.setFotoLicencia2(licenciaUrl2);
                        saveDriver();
                    } else if (requestCode == requestCodeVehiculo) {
                        vehiculoUrl = img_url;
                        driverProfile.setFotoVehiculo(vehiculoUrl);
                        saveDriver();
                    } else if (requestCode == requestCodeTarjeta) {
                        tarjetaUrl = img_url;
                        driverProfile.setFotoTarjeta(tarjetaUrl);
                        saveDriver();
                    }


                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // On failure the dialog is closed and the Storage error message is shown. The
                    // profile is not touched.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            exception.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Converts bytes to a percentage. For example, 250000 of 1000000 bytes gives
                    // 25.0, which is truncated to 25 for the dialog.
                    double progress = (100.0 * taskSnapshot
                            .getBytesTransferred()) / taskSnapshot
                            .getTotalByteCount();
                    progressDialog.setProgress((int) progress);
                }
            });
        }
    }

    /**
     * Writes the full toMap() result at /Drivers/<driverId> through updateChildren. That path's
     * value is replaced as a whole, so any field missing from toMap is dropped from the node.
     */
    private void saveDriver() {
        Map<String, Object> postValues = driverProfile.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/Drivers/" + driverId, postValues);
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // Only errors are reported. On success the new data reaches the screen through
                // driverListener.
                if (databaseError != null) Toast.makeText(RegistroComplete.this,
                        databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // addValueEventListener also delivers the current value, so the first snapshot fills
        // driverProfile and the views soon after start.
        auth.addAuthStateListener(authListener);
        driversRef.addValueEventListener(driverListener);
        // driverId is set after the listener is attached. It is only read later, by uploads and
        // saves.
        driverId = DriverUtils.getCurrentUid();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both listeners are removed while the screen is stopped, and onStart attaches them again.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
        if (driversRef != null) {
            driversRef.removeEventListener(driverListener);
        }
    }


    @OnClick(R.id.imgCompleteRegistroPase1)
    public void onImgCompleteRegistroPase1Clicked() {
        int maxWidth = 600;
        int maxHeight = 600;
        com.mvc.imagepicker.ImagePicker.setMinQuality(maxWidth, maxHeight);
        // Uses code 12, so the result fills fotoLicencia and imgCompleteRegistroPase1.
        com.mvc.imagepicker.ImagePicker.pickImage(this, "Selecciona tu imagen:", requestCodeLicencia, true);
    }

    @OnClick(R.id.imgCompleteRegistroPase2)
    public void onImgCompleteRegistroPase2Clicked() {
        int maxWidth = 600;
        int maxHeight = 600;
        com.mvc.imagepicker.ImagePicker.setMinQuality(maxWidth, maxHeight);
        // Uses code 13, so the result fills fotoLicencia2 and imgCompleteRegistroPase2.
        com.mvc.imagepicker.ImagePicker.pickImage(this, "Selecciona tu imagen:", requestCodeLicencia2, true);
    }


    @OnClick(R.id.btnCompleteRegistroCentral)
    public void onViewClicked() {
        // Builds a WhatsApp send link for the phone number in the phoneCentral string resource.
        // ACTION_VIEW then opens it in whichever app handles that link.
        String url = "https://api.whatsapp.com/send?phone=" + phoneCentral;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    @OnClick(R.id.imgCompleteRegistroFotoMoto)
    public void onimgCompleteRegistroFotoMoto() {
        int maxWidth = 600;
        int maxHeight = 600;
        com.mvc.imagepicker.ImagePicker.setMinQuality(maxWidth, maxHeight);
        // Uses code 14, so the result fills fotoVehiculo and the vehicle checkbox.
        com.mvc.imagepicker.ImagePicker.pickImage(this, "Selecciona tu imagen:", requestCodeVehiculo, true);
    }


    @OnClick(R.id.imgCompleteRegistroTarjeta)
    public void onImgCompleteRegistroTarjetaClicked() {
        int maxWidth = 600;
        int maxHeight = 600;
        com.mvc.imagepicker.ImagePicker.setMinQuality(maxWidth, maxHeight);
        // Uses code 15, so the result fills fotoTarjeta and the tarjeta checkbox.
        com.mvc.imagepicker.ImagePicker.pickImage(this, "Selecciona tu imagen:", requestCodeTarjeta, true);
    }
}
