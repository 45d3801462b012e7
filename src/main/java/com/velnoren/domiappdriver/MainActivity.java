/*
 * Runs the driver's home screen: a map showing the driver's last saved position, a switch that
 * starts or stops background location updates and writes the driver's state to the database, and a
 * panel that shows a pending service request with a 45-second countdown. onCreate wires the views,
 * the auth listener, the permission and power prompts and the location client. onStart attaches
 * the preference, auth and pending-service listeners, and onStop detaches them. Fixes reach the
 * map indirectly: an intent service stores them, and the map moves when shared preferences change.
 * Two flags limit the screen to one request at a time.
 */
package com.velnoren.domiappdriver;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.velnoren.domiappdriver.login.welcome;
import com.velnoren.domiappdriver.service.LocationNotificationHelper;
import com.velnoren.domiappdriver.service.LocationUpdatesIntentService;
import com.velnoren.domiappdriver.util.CustomTextView;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.HistorialServicios;
import com.velnoren.domiappdriver.util.ServiceConstants;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.velnoren.domiappdriver.util.msg.NotificationHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Objects;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.seltetia.moneytextview.MoneyTextView;

/**
 * The activity implements every callback itself, so it is passed directly as the listener for
 * preferences, the drawer menu, the switch, the API client, the settings check and the map.
 */
public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        OnMapReadyCallback {

    private final static String TAG = MainActivity.class.getSimpleName();

    CustomTextView driverNameView;

    // FIREBASE
    Query servicesQuery;
    /**
     * Holds the listener built in onStart so that removeServicesListener can detach it in onStop;
     * each onStart replaces it with a new instance.
     */
    ChildEventListener servicesListener;
    Vibrator vibrator;
    MediaPlayer mediaPlayer;
    /**
     * Built for the request currently on screen; the countdown's onFinish passes the driver's
     * decision to it.
     */
    ServiceRequestHandler serviceRequestHandler;
    /**
     * Replaced each time a request is shown; both panel buttons cancel it and then run its
     * onFinish themselves.
     */
    CountDownTimer countDownTimer;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    @BindView(R.id.NewService_btnAceptar)
    Button NewServiceBtnAceptar;
    @BindView(R.id.NewService_btnCancelar)
    Button NewServiceBtnCancelar;
    @BindView(R.id.circleImage)
    CircularImageView imgMapUser;
    @BindView(R.id.NewService_imgUser)
    CircularImageView imgUser;
    /**
     * Appended as the key parameter of the static map URL in showNewService.
     */
    @BindString(R.string.google_maps_key)
    String keyMaps;
    @BindView(R.id.lnNewService)
    LinearLayout lnNewService;
    DatabaseReference databaseReference;
    @BindDrawable(R.drawable.marker_casco)
    Drawable markerCasco;
    /**
     * Built from markerCasco in onResume and used as the icon of the position marker in
     * onMapReady.
     */
    BitmapDescriptor markerIcon;
    String serverKey;
    Driver driver;
    @BindString(R.string.phoneCentral)
    String phoneCentral;
    /**
     * Per-service amount that updateDailyStats multiplies by today's count of finished services.
     */
    @BindInt(R.integer.precioServicio)
    int precioServicio;
    @BindView(R.id.progressNewService)
    CircleProgressBar progressViewNewService;
    /**
     * Set by the auth listener; every database write of driver state, city and number uses it as
     * the driver's key.
     */
    String userId;
    @BindView(R.id.activity_main)
    RelativeLayout rlMain;
    CircularImageView driverPhotoView;
    @BindView(R.id.swActivar)
    Switch swActivar;
    ImageView motoPhotoView;
    @BindView(R.id.txtBalanceDia)
    MoneyTextView txtBalanceDia;
    @BindView(R.id.NewService_txtBarrio)
    CustomTextView txtBarrio;
    @BindView(R.id.NewService_txtDescripcionDestino)
    CustomTextView txtDescripcionOrigen;
    @BindView(R.id.NewService_txtDireccionOrigen)
    CustomTextView txtDireccionOrigen;
    @BindView(R.id.NewService_txtDireccionStart)
    CustomTextView txtDireccionStart;
    @BindView(R.id.txtHomeEstado)
    CustomTextView txtEstado;
    @BindView(R.id.NewService_txtNombreUser)
    CustomTextView txtNombreUser;
    @BindView(R.id.txtNumServiciosDia)
    TextView txtNumServiciosDia;
    MaterialRatingBar driverRatingBar;
    /**
     * Shared by the battery and data-saver prompts. Only one prompt is held at a time because the
     * data-saver prompt opens from the battery prompt's dismiss listener, and onDestroy dismisses
     * whichever prompt is still showing.
     */
    private AlertDialog dialog = null;
    //NEW SERVICE
    private boolean serviceAccepted = false;
    /**
     * Countdown length for the request panel, 45 000 ms. The progress bar divides by a hundredth
     * of it, 450 ms, to get a value from 0 to 100.
     */
    private long timeoutMillis = 45 * 1000;
    private GoogleApiClient googleApiClient;
    private GoogleMap googleMap;
    private Marker positionMarker;
    /**
     * Built in initLocationClient before the API client connects, because onConnected checks the
     * device settings against it and startLocationUpdates passes it to the fused client.
     */
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Makes loadDriverData run only on the first signed-in callback, because the auth listener
     * fires again each time onStart registers it.
     */
    boolean pendingUserLoad = true;
    /**
     * Cleared when a pending-service child arrives and set back only in the countdown's onFinish,
     * so further children are ignored while one request is being handled.
     */
    boolean readyForNewService = true;
    /**
     * Second gate for showing the panel; it is cleared once a request is shown and reset in
     * onFinish.
     */
    boolean canShowService = true;
    /**
     * Counts the pending-service children that passed the state filter in onChildAdded.
     */
    int childCount = 0;

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, because map markers
     * take bitmaps rather than drawables. Bitmap.createBitmap rejects a width or height of zero or
     * less, so the drawable must report a positive intrinsic size; a plain color drawable, for
     * instance, reports -1.
     */
    private static BitmapDescriptor drawableToMarkerIcon(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Shows today's earnings as precioServicio times the count, along with the count itself. For
     * example, a price of 3000 with 4 services gives 12000. The int-times-long product is a long
     * before it is widened to float.
     */
    private void updateDailyStats(long servicesToday) {
        float balanceHoy = precioServicio * servicesToday;
        txtBalanceDia.setAmount(balanceHoy);
        txtNumServiciosDia.setText(String.valueOf(servicesToday));
    }

    /**
     * Fills the request panel, loads a static map of the origin and the user's photo, marks the
     * driver state "1.1" and starts the countdown. The timer ticks every 500 ms and rewrites "1.1"
     * on each tick, so the state is refreshed about 90 times over the 45 seconds. serviceAccepted
     * is reset first so that an earlier acceptance cannot carry over to this request.
     */
    private void showNewService(final ServiceRequest serviceRequest) {
        lnNewService.setVisibility(View.VISIBLE);
        lnNewService.requestFocus();
        serviceAccepted = false;

        // Origin written as "lat,lng", used both as the map centre and as the marker position.
        String lat_lng = serviceRequest.getLatOrigen() + "," + serviceRequest.getLonOrigen();

        // Static map request centred on the origin at zoom 17 and 400 by 400 pixels, with one
        // marker on the origin, signed with the maps key resource.
        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat_lng
                + "&style=element:labels|visibility:on&scale=1&zoom=17&size=400x400&markers=icon:https://goo.gl/EXAMPLE|"
                + lat_lng
                + "&key=" + keyMaps;

        // Image loading failures are logged to the crash reporter so the panel still shows.
        try {
            Glide.with(getBaseContext()).load(mapUrl).into(imgMapUser);
            Glide.with(getBaseContext()).load(serviceRequest.getFotoUser()).into(imgUser);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


        txtBarrio.setText(serviceRequest.getBarrioOrigen());
        txtDescripcionOrigen.setText(serviceRequest.getDescripcionOrigen());
        txtDireccionOrigen.setText(serviceRequest.getDireccionOrigen());
        txtDireccionStart.setText(serviceRequest.getDireccionStart());
        txtNombreUser.setText(serviceRequest.getNombreUser());

        Log.d("mapUrl", mapUrl);

        DriverUtils.setDriverState(userId, "1.1");

        // Progress example: with 45 000 ms total and 22 500 ms left, 22 500 / 450 gives 50, so the
        // bar empties as time runs out.
        countDownTimer = new CountDownTimer(timeoutMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                DriverUtils.setDriverState(userId, "1.1");
                // The two-argument setProgress is called only on API 24 and up; older versions use
                // the one-argument setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    progressViewNewService.setProgress((int) (millisUntilFinished / (timeoutMillis / 100)), true);
                else progressViewNewService.setProgress((int) (millisUntilFinished / (timeoutMillis / 100)));
            }

            // Runs on timeout and also when called directly by either panel button. It hides the
            // panel, stops the looping vibration and the sound, resets the bar, reopens both
            // gates, reports serviceAccepted through the handler and clears the request
            // notification.
            @Override
            public void onFinish() {
                lnNewService.setVisibility(View.GONE);
                if (vibrator != null) {
                    vibrator.cancel();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                progressViewNewService.setProgress(100);
                readyForNewService = true;
                canShowService = true;
                if (serviceRequestHandler != null)
                    serviceRequestHandler.updateServiceState(serviceAccepted);
                NotificationHelper.cancelNotification(getApplicationContext());
            }
        }.start();

    }

    /**
     * Asks the driver to pick an assigned number and stores the chosen label under
     * Drivers/<userId>/numDriver. The dialog cannot be cancelled and does not dismiss itself, so
     * the driver must pick a row and press the button. The selection callback returns true so that
     * every tap counts as a selection.
     */
    private void showNumDriverDialog(final String ciudad) {
        // The array has 50 slots, the number i sitting at index i - 1 for 1 to 50. Each entry
        // reads like "12-SA".
        final String[] numeros = new String[50];
        for (int i = 1; i <= 50; i++) {
            numeros[i - 1] = i + "-" + ciudad;
        }
        new MaterialDialog.Builder(this)
                .title("Selecciona tu n\u00famero de movil asignado")
                .items(numeros)
                .cancelable(false)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        return true;
                    }
                })
                .positiveText("Seleccionar")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // With no row selected the dialog stays open.
                        if (dialog.getSelectedIndex() < 0) return;
                        dialog.dismiss();
                        // The toast and the stored value use the same label; picking the fifth row
                        // with "SA" stores "5-SA".
                        Toast.makeText(MainActivity.this, numeros[dialog.getSelectedIndex()], Toast.LENGTH_LONG).show();
                        FirebaseDatabase.getInstance()
                                .getReference()
                                .child("Drivers")
                                .child(userId)
                                .child("numDriver")
                                .setValue(numeros[dialog.getSelectedIndex()]);
                    }
                })
                .show();

    }

    /**
     * setChecked notifies onCheckedChanged only when the state actually changes, so syncing the
     * switch can itself start or stop location updates.
     */
    private void setAvailableSwitch(boolean available) {
        swActivar.setChecked(available);
    }

    /**
     * Asks for high-accuracy fixes about every 6 s, accepts them as fast as every 3 s, and lets
     * them be batched for up to 12 s, so one delivery can carry about two intervals of fixes.
     * Connecting the API client leads to onConnected, which runs the location-settings check.
     */
    private void initLocationClient() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(6000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(12000L);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();

    }

    /**
     * Checks only fine location, which is the same permission requestLocationPermission asks for.
     */
    private boolean hasLocationPermission() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 34 is the code onRequestPermissionsResult matches in order to start location
     * updates once the permission is granted.
     */
    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            Snackbar.make(findViewById(R.id.activity_main),
                    R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Detaches the pending-service listener attached in onStart, so it stops firing after the
     * activity stops and does not pile up across restarts.
     */
    private void removeServicesListener() {
        if (servicesListener != null) {
            servicesQuery.removeEventListener(servicesListener);
            databaseReference.removeEventListener(servicesListener);
            Log.e("RemoveListener", "Removed");
        }
    }

    /**
     * On API 23 and up, shows a one-time prompt to open the battery-optimization settings when
     * optimization is on and a screen exists for the intent. Every path that shows no prompt goes
     * straight on to requestDataSaverExemption, and the prompt's dismiss listener does the same.
     * The two prompts therefore appear one after the other and never together. Below API 23,
     * neither prompt is offered.
     */
    private void requestBatteryOptimizationExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

            boolean isOptimizationEnabled = DriverUtils.isBatteryOptimizationEnabled(this);

            if (isOptimizationEnabled && getPackageManager().resolveActivity(intent, 0) != null) {
                // The "nodoze" preference is read with a default of false, so the prompt keeps
                // appearing until that flag is stored as true.
                boolean askedBefore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("nodoze", false);

                if (!askedBefore) {
                    View view = LayoutInflater.from(this).inflate(R.layout.doze, null, false);

                    dialog = new AlertDialog.Builder(this)
                            .setView(view)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clears the shared field before chaining to the next prompt,
                                    // which may assign the field again.
                                    MainActivity.this.dialog = null;
                                    requestDataSaverExemption();
                                }
                            })
                            .create();

                    dialog.show();
                } else {
                    requestDataSaverExemption();
                }
            } else {
                requestDataSaverExemption();
            }
        }
    }

    /**
     * Follows the same pattern for background data restriction on API 24 and up. The intent is
     * aimed at this package's own entry, and the "nodata" flag decides whether to ask. This prompt
     * ends the chain, so its dismiss listener only clears the field.
     */
    private void requestDataSaverExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));

            boolean isDataSaverOn = DriverUtils.isBackgroundDataRestricted(this);

            if (isDataSaverOn && getPackageManager().resolveActivity(intent, 0) != null) {
                boolean askedBefore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("nodata", false);

                if (!askedBefore) {
                    View view = LayoutInflater.from(this).inflate(R.layout.datasaving, null, false);

                    dialog = new AlertDialog.Builder(this)
                            .setView(view)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    MainActivity.this.dialog = null;
                                }
                            })
                            .create();

                    dialog.show();
                }

            }
        }
    }

    /**
     * Starts a looping vibration for a new request. The entries alternate off and on: wait 200 ms,
     * buzz 2000, pause 2000, buzz 200, pause 200, buzz 200. Repeat index 0 restarts the pattern
     * from the first entry until cancel is called, which the countdown's onFinish does.
     */
    private void startVibration() {
        long[] mVibratePattern = new long[]{200, 2000, 2000, 200, 200, 200};

        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(mVibratePattern, 0);
        }
    }

    /**
     * Reads every child of ciudades once and collects each non-null nombre, skipping children
     * without one. It then shows a single-choice dialog that cannot be cancelled and writes the
     * picked name to Drivers/<userId>/ciudad. Pressing the button with no row picked does nothing.
     */
    private void showCityDialog() {
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        rootRef.child("ciudades").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    Log.d("BARRIOS", postSnapshot.toString());
                    String ciudad = postSnapshot.child("nombre").getValue(String.class);
                    if (ciudad != null) arrayAdapter.add(ciudad);
                }
                // The adapter serves only as a growable list here; its contents are copied out
                // because the dialog takes a String array.
                final String[] ciudades = new String[arrayAdapter.getCount()];
                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    ciudades[i] = arrayAdapter.getItem(i);
                }
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Selecciona en que ciuadad trabajas")
                        .items(ciudades)
                        .cancelable(false)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                return true;
                            }
                        })
                        .positiveText("Seleccionar")
                        .autoDismiss(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (dialog.getSelectedIndex() < 0) return;
                                dialog.dismiss();
                                Toast.makeText(MainActivity.this, ciudades[dialog.getSelectedIndex()], Toast.LENGTH_LONG).show();
                                FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("Drivers")
                                        .child(userId)
                                        .child("ciudad")
                                        .setValue(ciudades[dialog.getSelectedIndex()]);
                            }
                        })
                        .show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Each call builds an intent with the same target, action and request code 0, so
     * PendingIntent.getService returns a matching PendingIntent. This lets stopLocationUpdates
     * remove exactly the updates that startLocationUpdates registered. FLAG_UPDATE_CURRENT keeps
     * the existing PendingIntent and replaces its extras.
     */
    private PendingIntent buildLocationPendingIntent() {
        Intent intent = new Intent(this, LocationUpdatesIntentService.class);
        // Sets the identifying action to use in the PendingIntent. This prevents future invocations
        // of this method from using a PendingIntent with an identical action value, but different
        // extra data.
        intent.setAction(
                "com.velnoren.domiappdriver.service.locationupdatespendingintent.action.PROCESS_UPDATES");
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // CONECTION API CLIENT
    @Override
    public void onConnected(Bundle bundle) {
        // Once the API client connects, checks whether the device settings satisfy
        // locationRequest. setAlwaysShow asks for the resolution dialog to be shown, and the
        // answer arrives in onResult.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Consultas de ubicacion
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Only RESOLUTION_REQUIRED is handled, by launching the system settings dialog with request
     * code 2, which onActivityResult matches. Every other status code passes with no action.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Mostramos el cuadro de diálogo haciendo llamada a startResolutionForResult(), y el resultado
                    // lo recibimos en onActivityResult()
                    status.startResolutionForResult(MainActivity.this, 2);
                } catch (IntentSender.SendIntentException e) {
                    // Ignoramos el error.
                }
                break;
        }

    }

    // OnMapReadyCallback implementation
    @Override
    public void onMapReady(GoogleMap map) {
        // Places the marker and camera on a fixed default point first, then moves both to the
        // position saved under "LatLng". The saved value uses "lat:lng", so "1.5:2.25" splits into
        // latitude 1.5 and longitude 2.25; the default string holds the same point as the fixed
        // one. positionMarker is kept so later fixes can move it instead of adding markers.
        googleMap = map;

        LatLng latLng = new LatLng(13.7346692, 74.6864533);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f), 1000, null);
        positionMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng).icon(markerIcon).title("Mi Posici\u00f3n"));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String savedLatLng = sharedPreferences.getString("LatLng", "13.7346692:74.6864533");
        //Know my position

        String[] parts = savedLatLng.split(":");
        String LatCurrent = parts[0];
        String LngCurrent = parts[1];
        LatLng Current = new LatLng(Double.parseDouble(LatCurrent), Double.parseDouble(LngCurrent));

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Current, 16), 1000, null);
        positionMarker.setPosition(Current);
    }

    /**
     * Shows a cancelable loading dialog, where cancelling closes the activity, then issues two
     * one-shot reads: today's finished services for the stats, and the driver record. A missing
     * record signs the user out and returns to the welcome screen. An existing record refreshes
     * the messaging token, asks for the city and number when they are missing, and fills the
     * drawer header.
     */
    public void loadDriverData(final String uid) {
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(MainActivity.this)
                .title("Un momento")
                .content("Estamos cargando los datos!")
                .progress(true, 0)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
        final DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("Drivers").child(uid);

       // Counts today's services under the current date key whose estadoServicio equals 3.0. The
       // comparison is numeric, so a value stored as text would not match.
       final Query servicesToday = FirebaseDatabase.getInstance().getReference()
               .child("Driver-Servicios-Dia")
               .child(uid).child(DriverUtils.getCurrentDate())
               .orderByChild("estadoServicio")
               .equalTo(3.0);

        servicesToday.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "NumSerHoy: " + dataSnapshot.getChildrenCount());
                updateDailyStats(dataSnapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        user.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // exists() is false when Drivers has no entry for this uid, and that case is
                // handled as an unknown account in the else branch.
                boolean isAvailable = dataSnapshot.exists();
                if (isAvailable) {

                    String token = FirebaseInstanceId.getInstance().getToken();

                    Log.d(TAG, "Refreshed token received: " + (token != null));

                    DriverUtils.setDriverToken(rootRef, uid, token);

                    driver = dataSnapshot.getValue(Driver.class);
                    // 1 get city is null, show city dialog
                    if (driver.getCiudad() == null) {
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        showCityDialog();
                    }
                    // 2 numDriver not assigned, open num driver dialog
                    if (driver.getNumDriver().length() < 2) {
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        showNumDriverDialog("San Gil".equals(driver.getCiudad()) ? "SA" : "SO");
                    }
                    if (driver != null) {
                        Log.d("newCommentUser", driver.toString());
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title("Upss!! Ha ocurrido un error")
                                    .content("No hemos podido loguearte, revisa tu conexi\u00f3n a internet")
                                    .positiveText("Ir a ajustes")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                        }
                                    })
                                    .negativeText("Salir")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }

                    // Photo loading errors are logged so the name and rating below still get
                    // filled.
                    try {
                        //Load photos
                        Glide.with(getBaseContext()).load(driver.getFotoDriver()).into(driverPhotoView);
                        Glide.with(getBaseContext()).load(driver.getFotoVehiculo()).into(motoPhotoView);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    driverNameView.setText(driver.getNombreDriver() + " " + driver.getApellidoDriver());
                    driverRatingBar.setRating(driver.getCaliDriver());
                    Log.d("response", "USUARIO SI EXISTE");
                } else {
                    DriverUtils.signOut();
                    startActivity(new Intent(MainActivity.this, welcome.class));
                    finish();
                }
            }

            // A failed read shows the connection error dialog, which offers the network settings
            // or closes the activity. Nothing is shown if the loading dialog is already gone.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    new MaterialDialog.Builder(MainActivity.this)
                            .title("Upss!! Ha ocurrido un error")
                            .content("No hemos podido loguearte, revisa tu conexi\u00f3n a internet")
                            .positiveText("Ir a ajustes")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            })
                            .negativeText("Salir")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Opens the target of the chosen item and then always closes the drawer; returning true marks
     * the item as handled. The weekly earnings screen receives the driver's city as the "ciudad"
     * extra, taken from the record loaded in loadDriverData.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_central) {
            // The central is reached through a chat link built from the phone number resource.
            String url = "https://api.whatsapp.com/send?phone=" + phoneCentral;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_gananciasSemanales) {
            Intent intent = new Intent(this, GananciasSemanales.class);
            intent.putExtra("ciudad", driver.getCiudad());
            startActivity(intent);
        } else if (id == R.id.nav_historialServicios) {
            startActivity(new Intent(MainActivity.this, HistorialServicios.class));
        } else if (id == R.id.nav_grupo) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://chat.whatsapp.com/EXAMPLEINVITE"));
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // BUTTONS
    @OnClick(R.id.lnNewService)
    public void onLnNewServiceClicked(View view) {

    }


    public void startLocationUpdates() {
        try {
            Log.i(TAG, "Starting location updates");
            // The stored flag is set before the request and reset if it throws SecurityException.
            // That keeps the flag in line with whether updates were actually requested, because
            // the switch is synced from this flag; its turning off marks the driver unavailable.
            LocationNotificationHelper.setLocationUpdatesRequested(this, true);
            fusedLocationClient.requestLocationUpdates(locationRequest, buildLocationPendingIntent());
        } catch (SecurityException e) {
            LocationNotificationHelper.setLocationUpdatesRequested(this, false);
            e.printStackTrace();
            return;
        }

        // Driver state "1" is written only when the request went through, because the catch block
        // returns before this line.
        DriverUtils.setDriverState(userId, "1");
    }

    /**
     * Clears the stored flag first, removes the updates using the matching PendingIntent, cancels
     * the location notification and writes driver state "0".
     */
    public void stopLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        LocationNotificationHelper.setLocationUpdatesRequested(this, false);
        fusedLocationClient.removeLocationUpdates(buildLocationPendingIntent());
        LocationNotificationHelper.cancelNotification(getApplicationContext());

        DriverUtils.setDriverState(userId, "0");
    }

    /**
     * Handles only request code 2, the location-settings dialog launched from onResult, and both
     * outcomes are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Estados de configuración de localizaciones
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // El usuario aceptó el cambio.
                        Log.d(TAG, "El usuario permiti\u00f3 el cambio de ajustes de ubicaci\u00f3n.");
                        break;
                    case Activity.RESULT_CANCELED:
                        // El usuario dijo que no al cambio.
                        Log.d(TAG, "El usuario no permiti\u00f3 el cambio de ajustes de ubicaci\u00f3n");
                        break;
                }
                break;
        }
    }

    /**
     * Back first closes an open drawer; the activity handles back normally only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turning the switch on starts updates and sets the label from the switch's current state;
     * turning it off stops updates. This is also reached when setAvailableSwitch moves the switch
     * to match the stored flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            startLocationUpdates();
            txtEstado.setText(swActivar.isChecked() ? "Disponible" : "No Disponible");
        } else {
            stopLocationUpdates();
            txtEstado.setText("No Disponible");
        }

    }

    /**
     * ButterKnife.bind must run after setContentView so the bound views exist. The header views
     * come from the navigation header rather than the content layout. The fused client is created
     * before initLocationClient connects, and the map is requested asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inicializing & configuring toolbar
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ButterKnife.bind(this);
        // Track Main
        App.getAnalytics().setCurrentScreen(this, "Main", null);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerLayout = navigationView.getHeaderView(0);
        driverPhotoView = headerLayout.findViewById(R.id.header_imgDriver);
        motoPhotoView = headerLayout.findViewById(R.id.header_imgMoto);
        driverNameView = headerLayout.findViewById(R.id.header_txtNombreDriver);
        driverRatingBar = headerLayout.findViewById(R.id.header_rtnCali);

        firebaseAuth = FirebaseAuth.getInstance();
        // On sign-in, records userId and loads the driver once. On sign-out, including the
        // sign-out from the button below, it opens the welcome screen and closes this one.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                //Check if user is logged in
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());

                    userId = user.getUid();

                    if (pendingUserLoad) {
                        loadDriverData(user.getUid());
                        pendingUserLoad = false;
                    }
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                    startActivity(new Intent(MainActivity.this, welcome.class));
                    finish();
                }
            }
        };
        // onStart() removes and adds it again, so one stays until onStop() removes it.
        firebaseAuth.addAuthStateListener(authStateListener);

        // Makes the driver unavailable and then signs out; the auth listener reacts to the
        // sign-out by leaving this screen.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                stopLocationUpdates();
                txtEstado.setText("No Disponible");
                firebaseAuth.signOut();

            }
        });

        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received: " + (token != null));

        // If the permission is missing, the result callback starts updates once it is granted. If
        // the permission is present, the battery and data-saver prompts follow instead.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            requestBatteryOptimizationExemption();
        }

        // Created here, before onResume syncs the switch, because turning the switch on calls
        // startLocationUpdates, which uses this client and locationRequest.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        initLocationClient();

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        swActivar.setOnCheckedChangeListener(this);

        Log.d("HOLA", "onCreate");

        // A notification can reopen this screen. The new-service action reads a "code" extra, and
        // the deactivate action stops location updates, which also writes driver state "0".
        Intent intent = getIntent();
        if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Objects.equals(intent.getAction(), ServiceConstants.NEW_SERVICE_KEY)) {
                String code = intent.getStringExtra("code");
                switch (code) {
                    case "1":
                        Log.d("Noti click", code);
                        break;
                    default:
                        break;
                }
            } else if (Objects.equals(intent.getAction(), "intent_action_desactivate")) {
                Log.d("Noti click", intent.getAction());
                stopLocationUpdates();
            }
        }

    }

    /**
     * Dismisses any power prompt still showing so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels the countdown and runs onFinish directly, so the same cleanup and handler update
     * happen as on timeout. Cancelling first keeps the timer from finishing a second time.
     */
    @OnClick(R.id.NewService_btnAceptar)
    public void onNewServiceBtnAceptarClicked(View view) {
        serviceAccepted = true;
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    /**
     * Same path as accept, but reports false to the handler.
     */
    @OnClick(R.id.NewService_btnCancelar)
    public void onNewServiceBtnCancelarClicked(View view) {
        serviceAccepted = false;
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles request code 34 only. An empty result means the dialog was interrupted, and nothing
     * happens. A grant starts updates, which also sets the driver state. A denial shows an
     * indefinite snackbar that opens this package's app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                startLocationUpdates();
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app, which makes the Activity useless.

                // Additionally, it is important to remember that a permission might have been
                // rejected without asking the user for permission (device policy or "Never ask
                // again" prompts). Therefore, a user interface affordance is typically implemented
                // when permissions are denied. Otherwise, your app could appear unresponsive to
                // touches or interactions which have required permissions.
                Snackbar.make(findViewById(R.id.activity_main),
                        R.string.permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.velnoren.domiappdriver", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Syncs the switch with the stored flag, which may start or stop updates through
     * onCheckedChanged, and rebuilds the marker icon. It also reloads the server key for the next
     * request handler and jumps to the service screen when the stored driver state is occupied at
     * step 1. Any other step stays on this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setAvailableSwitch(LocationNotificationHelper.isLocationUpdatesRequested(this));
        markerIcon = drawableToMarkerIcon(markerCasco);

        // serverKey is read once per resume; a request shown before this read completes gets
        // whatever value serverKey held at that moment.
        FirebaseDatabase.getInstance().getReference().child("keyServer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                serverKey = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        if (DriverPreferences.getInstance(this).isOccupied()) {
            switch (DriverPreferences.getInstance(this).getStep()) {
                case 1:
                    startActivity(new Intent(this, Servicio.class));
                    finish();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Reacts to two keys. A new result time means a new fix was saved, so the camera and marker
     * move to it once the map is ready. A change to the requested flag re-syncs the switch. The
     * saved location comes back as latitude and longitude strings at indexes 0 and 1.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("location-update-result_time")) {
            String[] parts = LocationNotificationHelper.getSavedLocation(this);
            String LatCurrent = parts[0];
            String LngCurrent = parts[1];
            if (googleMap != null) {
                LatLng NewPoint = new LatLng(Double.parseDouble(LatCurrent), Double.parseDouble(LngCurrent));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(NewPoint, 16), 1000, null);
                positionMarker.setPosition(NewPoint);
            }

        } else if (key.equals("location-updates-requested")) {
            setAvailableSwitch(LocationNotificationHelper.isLocationUpdatesRequested(this));
        }
    }

    /**
     * Removing the auth listener before adding it again keeps exactly one registered, whether or
     * not the registration from onCreate is still in place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Init Firebase
        firebaseAuth.removeAuthStateListener(authStateListener);
        firebaseAuth.addAuthStateListener(authStateListener);

        // Listens to this driver's Driver-Servicios children whose estadoServicioGeneral equals
        // 0.0. onChildAdded fires for each matching child already present when the listener is
        // attached, and for each one added later.
        servicesQuery = databaseReference.child("Driver-Servicios")
                .child(DriverUtils.getCurrentUid())
                .orderByChild("estadoServicioGeneral")
                .equalTo(0.0);

        final ChildEventListener servicesListener = new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.e("LISTENER", "onChildAdded");
                // Only the first arriving child passes while a request is in progress; the flag
                // opens again in the countdown's onFinish.
                if (readyForNewService) {
                    readyForNewService = false;
                    final ServiceRequest serviceRequest = dataSnapshot.getValue(ServiceRequest.class);

                    // States "11" and "12" are skipped before counting or showing.
                    if (Objects.equals(serviceRequest.getEstadoServicioGeneral(), "11")
                            || Objects.equals(serviceRequest.getEstadoServicioGeneral(), "12")) return;

                    childCount++;

                    // The panel is shown only when it is hidden and no request is on screen. The
                    // handler is built with the server key loaded in onResume.
                    if (canShowService && lnNewService.getVisibility() == View.GONE) {
                        // Get service info and show in view
                        startVibration();
                        showNewService(dataSnapshot.getValue(ServiceRequest.class));

                        canShowService = false;
                        serviceRequestHandler = new ServiceRequestHandler(MainActivity.this, serviceRequest, serverKey);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.e("LISTENER", "onChildChanged");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // The local listener is stored in the field so onStop can remove it through
        // removeServicesListener.
        servicesQuery.addChildEventListener(servicesListener);
        this.servicesListener = servicesListener;

    }

    /**
     * Undoes the registrations from onStart (preference listener, auth listener and service
     * listener), so none of them fire while the activity is stopped and a later onStart does not
     * add duplicates.
     */
    @Override
    protected void onStop() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }

        removeServicesListener();
        super.onStop();
    }
}
