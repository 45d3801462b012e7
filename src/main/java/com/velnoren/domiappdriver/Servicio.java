/*
 * Shows the driver's current service on a map and moves it through three stages, keeping several
 * database copies of the service in step. onCreate reads the service id from DriverPreferences and
 * attaches servicioListener to that service's Servicios-All node. Each snapshot refreshes the user
 * card, the stage button, the progress circles and the pickup point. Location fixes arrive as
 * shared-preference changes, which only count between onStart and onStop; they move the driver
 * marker, frame the camera, store the driver position and send one arrival push. Estado pushes the
 * stage forward and, at the last stage, writes the closed service to every index and returns to
 * MainActivity.
 */
package com.velnoren.domiappdriver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.velnoren.domiappdriver.service.LocationNotificationHelper;
import com.velnoren.domiappdriver.util.CustomTextView;
import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.velnoren.domiappdriver.util.driver.notification.NotificationData;
import com.velnoren.domiappdriver.util.fcm.FcmApi;
import com.velnoren.domiappdriver.util.fcm.FcmResponse;
import com.velnoren.domiappdriver.util.fcm.PushRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Servicio extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, OnMapReadyCallback {

    @BindView(R.id.circle1)
    ImageView circle1;
    @BindView(R.id.circle2)
    ImageView circle2;
    @BindView(R.id.circle3)
    ImageView circle3;
    @BindView(R.id.imgServiceCall)
    ImageView imgServiceCall;
    @BindView(R.id.imgServiceChat)
    ImageView imgServiceChat;
    @BindColor(R.color.verder_claro)
    int verde_claro;
    @BindColor(R.color.gris_circulo)
    int gris_circulo;
    @BindDrawable(R.drawable.colombia)
    Drawable banner;
    @BindDrawable(R.drawable.marker_casco)
    Drawable markerCasco;
    @BindDrawable(R.drawable.marker_man)
    Drawable markerUser;
    @BindView(R.id.imgUser)
    CircularImageView imgUser;
    @BindView(R.id.txtNombreUser)
    CustomTextView txtNombreUser;
    @BindView(R.id.txtDescripcionOrigen)
    CustomTextView txtDescripcion;
    @BindView(R.id.txtDireccionDestino)
    CustomTextView txtDDestino;
    @BindView(R.id.txtDireccionOrigen)
    CustomTextView txtDOrigen;
    @BindView(R.id.btnEstado)
    CustomTextView btnEstado;

    /**
     * Starts true and becomes false once the arrival push is sent, so each activity instance sends
     * that push at most once.
     */
    private boolean notified = true;
    /**
     * Set only on the step-1 path of onCreate; onRestart treats a non-null value as proof that the
     * listener was attached there.
     */
    String idDriver;
    String serverKey;
    BitmapDescriptor cascoIcon;
    BitmapDescriptor userIcon;

    private GoogleMap map;
    private Marker driverMarker;
    private Marker userMarker;

    Location userLocation;
    Location driverLocation;
    LatLng origenLatLng;

    /**
     * Turns true after the first non-null snapshot and false on cancel. onSharedPreferenceChanged
     * checks it so that idUser, userLocation and tokenUser are filled before any position is
     * written or any distance is measured.
     */
    boolean hasLocation = false;
    /**
     * Lets the photo, name, description, origin address, phone and request date be taken from the
     * first snapshot only.
     */
    boolean firstLoad = true;
    String idUser;
    String idServicio;
    String telefonoUser;
    String tokenUser;
    String fechaSolicitud;
    ServiceRequest servicioData;
    DatabaseReference servicioRef;
    /**
     * Holds the last stage from the snapshot, 1 to 3. It stays 0 until a snapshot arrives, so a
     * tap on the button before that matches no case in Estado.
     */
    int estadoActual;


    /**
     * Firebase calls this once with the node's current value and again on every change. That round
     * trip is how a stage written by Estado comes back to update the button.
     */
    ValueEventListener servicioListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Get ServiceRequest object and use the values to update the UI
            ServiceRequest servicio = dataSnapshot.getValue(ServiceRequest.class);
            servicioData = servicio;

            if (servicio != null) {
                int estado = servicio.getEstadoServicioGeneral();
                // Saves the general state rather than the stage switched on below; onCreate reads
                // this saved step to decide whether to attach this listener at all.
                DriverPreferences.getInstance(Servicio.this).saveStep(estado);
                if (firstLoad) {
                    // A failure to start the image load is only reported to Crashlytics, so the
                    // text fields below are still filled.
                    try {
                        RequestOptions options = RequestOptions
                                .placeholderOf(banner)
                                .error(banner)
                                .fallback(banner);
                        Glide.with(Servicio.this)
                                .applyDefaultRequestOptions(options)
                                .load(servicio.getFotoUser())
                                .into(imgUser);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    txtNombreUser.setText(servicio.getNombreUser());
                    txtDescripcion.setText(servicio.getDescripcionOrigen());
                    txtDOrigen.setText(servicio.getDireccionOrigen());

                    telefonoUser = servicio.getTelefonoUser();
                    fechaSolicitud = servicio.getFechaSolicitud();

                    firstLoad = false;

                }



                // A stage outside 1 to 3 leaves the label, the circles and estadoActual as they
                // were.
                switch (servicio.getEstadoServicio()) {
                    case 1:
                        btnEstado.setText("Llegué por " + servicio.getNombreUser());
                        estadoActual = 1;
                        circle1.setColorFilter(verde_claro);
                        circle2.setColorFilter(gris_circulo);
                        circle3.setColorFilter(gris_circulo);

                        break;
                    case 2:
                        btnEstado.setText(servicio.getNombreUser() + " en Destino");
                        estadoActual = 2;
                        // Runs on every stage-2 snapshot, so the pickup marker stays off the map
                        // once the user is on board.
                        if (userMarker != null) userMarker.remove();
                        circle1.setColorFilter(verde_claro);
                        circle2.setColorFilter(verde_claro);
                        circle3.setColorFilter(gris_circulo);

                        break;
                    case 3:
                        estadoActual = 3;
                        btnEstado.setText("Terminar Servicio");

                        circle1.setColorFilter(verde_claro);
                        circle2.setColorFilter(verde_claro);
                        circle3.setColorFilter(verde_claro);
                        break;
                }

                idUser = servicio.getIdUser();

                userLocation = new Location("LocationUser");
                userLocation.setLatitude(servicio.getLatOrigen());
                userLocation.setLongitude(servicio.getLonOrigen());

                // Replaced with an empty Location on every snapshot; onSharedPreferenceChanged
                // sets its coordinates before it calls distanceTo, so the distance never uses
                // these blank values.
                driverLocation = new Location("LocationDriver");


                origenLatLng = new LatLng(servicio.getLatOrigen(), servicio.getLonOrigen());

                tokenUser = servicio.getTokenUser();

                // The marker is still null if the map is not ready yet; in that case onMapReady
                // places it at origenLatLng.
                if (userMarker != null) userMarker.setPosition(origenLatLng);
                hasLocation = true;
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Stops location handling until a later snapshot sets the flag again.
            hasLocation = false;

        }

    };

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; for example, a 48×64
     * drawable gives a 48×64 marker icon. Drawables that report no intrinsic size return -1, which
     * Bitmap.createBitmap rejects.
     */
    private static BitmapDescriptor toMarkerIcon(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        // A drawable paints only inside its bounds, so the bounds must cover the whole bitmap
        // before draw is called.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Writes the fix only under the user's copy of the service, as two separate setValue calls.
     * For a moment a reader can see the new latitude paired with the old longitude.
     */
    private void saveDriverPosition(double lat, double lon) {
        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.child("User-Servicios")
                .child(idUser)
                .child(idServicio)
                .child("latDriver")
                .setValue(lat);
        mFirebaseDatabaseReference.child("User-Servicios")
                .child(idUser)
                .child(idServicio)
                .child("lonDriver")
                .setValue(lon);
    }


    /**
     * Writes the same stage into five copies of the service, one independent write each. It needs
     * idUser and fechaSolicitud from the snapshot and idDriver from onCreate. estadoActual is not
     * changed here; it moves when servicioListener receives the new value from Servicios-All.
     */
    private void updateEstadoServicio(int step) {
        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.child("Servicios-All")
                .child(idServicio)
                .child("estadoServicio")
                .setValue(step);
        mFirebaseDatabaseReference.child("User-Servicios")
                .child(idUser)
                .child(idServicio)
                .child("estadoServicio")
                .setValue(step);
        mFirebaseDatabaseReference.child("Driver-Servicios")
                .child(idDriver)
                .child(idServicio)
                .child("estadoServicio")
                .setValue(step);
        mFirebaseDatabaseReference.child("Driver-Servicios-Dia")
                .child(idDriver)
                .child(fechaSolicitud)
                .child(idServicio)
                .child("estadoServicio")
                .setValue(step);
        mFirebaseDatabaseReference.child("Servicios")
                .child(fechaSolicitud)
                .child(idServicio)
                .child("estadoServicio")
                .setValue(step);
    }

    /**
     * Builds a Retrofit client on each call and posts a push with the fixed title and text to the
     * user's token, with serverKey in the authorization header. The response is ignored and a
     * failure is only logged. Since notified is already false by then, nothing retries it.
     */
    private void sendArrivalNotification() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(FcmApi.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();

        NotificationData notification = new NotificationData(
                "El conductor ya viene llegando",
                "El conductor asignado a tu servicio ya esta llegando a tu ubicacion"
                , "2","nada", "sa", "as", "asd"
        );

        PushRequest request = new PushRequest();
        request.setTo(tokenUser);
        request.setNotification(notification);

        FcmApi api = retrofit.create(FcmApi.class);

        api.sendNotification("application/json", "key=" + serverKey, request).enqueue(new Callback<FcmResponse>() {
            @Override
            public void onResponse(Call<FcmResponse> call, Response<FcmResponse> response) {
            }

            @Override
            public void onFailure(Call<FcmResponse> call, Throwable t) {
                Log.d("Registro, failed", t.getLocalizedMessage());
            }
        });

    }

    @OnClick(R.id.imgServiceCall)
    public void onImgServiceCallClicked() {
        if (telefonoUser != null) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + telefonoUser));
            startActivity(callIntent);
        }
    }

    @OnClick(R.id.imgServiceChat)
    public void onImgServiceChatClicked() {
        if (telefonoUser != null) {

            // Fixed digits go in front of telefonoUser and the number goes into the query as it
            // is; the greeting is already percent-encoded.
            String url = "https://api.whatsapp.com/send?phone=" + "57" + telefonoUser + "&text=" + "Hola%20soy%20tu%20conductor%20de%20Ruta%20Veloz%20....  ";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        }

    }

    /**
     * Stage 1 writes 2 and stage 2 writes 3; the button's label changes only after the listener
     * delivers the new stage. Stage 3 closes the service.
     */
    @OnClick(R.id.btnEstado)
    public void Estado(View view) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        switch (estadoActual){

            case 1: {
                updateEstadoServicio(2);
                if (userMarker != null) userMarker.remove();
                break;
            }
            case 2: {
                updateEstadoServicio(3);
                break;
            }

            case 3:{
                // The year and week come from the device clock at the moment of the tap. For
                // example, week 7 of the current year stores the service at
                // Driver-Servicios-Y/idDriver/year/7/idServicio.
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                String year = String.valueOf(c.get(Calendar.YEAR));
                String week = String.valueOf(c.get(Calendar.WEEK_OF_YEAR));
                // These run before the database write starts, and they are not undone if that
                // write fails.
                DriverUtils.setDriverState(idDriver, "1");
                DriverPreferences.getInstance(this).setOccupied(false);
                // Changes the last received snapshot in memory, so every path below receives that
                // snapshot with general state 2.
                servicioData.setEstadoServicioGeneral(2);


                // All six paths get the same map in one updateChildren call, which Firebase
                // applies together. On error a toast shows the message and the activity stays
                // open; on success MainActivity opens and this activity finishes.
                Map<String, Object> servicioMap = servicioData.toMap();
                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/Servicios-All/" + idServicio, servicioMap);
                childUpdates.put("/User-Servicios/" + idUser + "/" + idServicio, servicioMap);
                childUpdates.put("/Servicios/" + fechaSolicitud + "/" + idServicio, servicioMap);
                childUpdates.put("/Driver-Servicios-Dia/" + idDriver + "/" + fechaSolicitud + "/" + idServicio, servicioMap);
                childUpdates.put("/Driver-Servicios/" + idDriver + "/" + idServicio, servicioMap);
                childUpdates.put("/Driver-Servicios-Y/" + idDriver + "/" + year + "/" + week + "/" + idServicio, servicioMap);

                reference.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(Servicio.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        startActivity(new Intent(Servicio.this,MainActivity.class));
                        finish();
                    }
                });
            }



        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio);
        // Must run before any view, color or drawable is used; toMarkerIcon below needs the bound
        // drawables.
        ButterKnife.bind(this);


        // Reads the push key once. Until it arrives, serverKey stays null.
        FirebaseDatabase.getInstance().getReference().child("keyServer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                serverKey = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        driverLocation = new Location("LocationDriver");


        // finish() does not end onCreate, so the map fragment and icons below are still set up
        // when the driver is not occupied.
        if (DriverPreferences.getInstance(Servicio.this).isOccupied()) {

            idServicio = DriverPreferences.getInstance(Servicio.this).getServiceId();
            servicioRef = FirebaseDatabase.getInstance().getReference().child("Servicios-All").child(idServicio);

            // The listener and idDriver are set only when the saved step is 1. With any other step
            // no snapshot ever arrives, so hasLocation stays false and location updates are
            // ignored.
            if (DriverPreferences.getInstance(Servicio.this).getStep() == 1){
                servicioRef.addValueEventListener(servicioListener);
                idDriver = DriverUtils.getCurrentUid();

            }else if(DriverPreferences.getInstance(Servicio.this).getStep() == 1){

            }

        } else {
            finish();
        }


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapService);
        // onMapReady runs later; until then map, driverMarker and userMarker are null.
        mapFragment.getMapAsync(this);

        cascoIcon = toMarkerIcon(markerCasco);
        userIcon = toMarkerIcon(markerUser);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Creates both markers: the driver marker at the fixed start point and the user marker at
        // the pickup point if a snapshot has already arrived, otherwise at the start point until
        // the listener moves it. The camera then animates to the last saved position.
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        LatLng startMonitor = new LatLng(6.555046, -73.136656);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(startMonitor, 17f), 1000, null);

        driverMarker = map.addMarker(
                new MarkerOptions()
                        .position(startMonitor)
                        .icon(cascoIcon)
                        .title("Mi Posición")

        );

        userMarker = map.addMarker(new MarkerOptions().position(origenLatLng != null ? origenLatLng : startMonitor).icon(userIcon).title("Usuario"));

        // Map default location, before actually update it
        String[] location = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("LatLng", "6.5582253:-73.134385").split(":");
        String lat = location[0];
        String lon = location[1];
        LatLng savedLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(savedLatLng, 17f), 1000, null);

        driverMarker.setPosition(savedLatLng);

    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the result-time key counts as a new fix. LocationNotificationHelper's array is read
        // as latitude at index 0 and longitude at index 1.
        if (key.equals("location-update-result_time")){
            String[] location = LocationNotificationHelper.getSavedLocation(this);
            String lat = location[0];
            String lon = location[1];

            // Needs both the map and a snapshot; without them the fix is dropped, not queued.
            if (map != null){
                if (hasLocation){

                    LatLng driver = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));

                    driverLocation.setLongitude(Double.parseDouble(lon));
                    driverLocation.setLatitude(Double.parseDouble(lat));

                    // Sets the driver state to "2" on every accepted fix. On close, Estado sets it
                    // back to "1".
                    DriverUtils.setDriverState(idDriver, "2");

                    driverMarker.setPosition(driver);

                    if(origenLatLng != null){

                        // In stage 1 the camera fits both the driver and the pickup point into the
                        // screen width, a 450-pixel height and 50 pixels of padding. In later
                        // stages it follows the driver at zoom 17.
                        if(estadoActual ==  1){
                            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                                    .include(driver)
                                    .include(origenLatLng)
                                    .build();

                            Point point = new Point();
                            Display display = getWindowManager().getDefaultDisplay();
                            display.getSize(point);

                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, point.x, 450, 50));
                        }else{
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(driver, 17f), 1000, null);
                        }

                    }

                    // distanceTo returns metres. For example, a fix 80 m from the pickup point
                    // sends the push if it has not been sent yet; a fix 120 m away does not.
                    float distanceTo = driverLocation.distanceTo(userLocation);
                    if( distanceTo < 100 ){
                        if(notified){
                            notified = false;
                            sendArrivalNotification();
                        }
                    }
                    // Every accepted fix is written, even when no push is sent.
                    saveDriverPosition(Double.parseDouble(lat), Double.parseDouble(lon));
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Adds again the service listener that onStop() removed; the first start has onCreate()'s.
        if (idDriver != null) servicioRef.addValueEventListener(servicioListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location fixes are handled only while the activity is started; onStop unregisters this
        // listener.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);

        // servicioListener is set when the field is initialised, so this always runs. Snapshots
        // stop while the activity is hidden, and onRestart attaches the listener again.
        if (servicioListener != null) {
            servicioRef.removeEventListener(servicioListener);
        }
        super.onStop();
    }

}
