/*
 * Turns a driver's answer to an incoming service request into Firebase writes. The constructor
 * starts a one-time read of the current driver's profile, and the caller then calls
 * updateServiceState(true) or updateServiceState(false) once the driver decides. Accepting copies
 * the profile into the ServiceRequest, writes the same map to five database paths in one
 * multi-path update, pushes an FCM message to the requesting user and switches to the Servicio
 * screen. Rejecting passes the request to the next driver in its list, or sets its state to 10
 * when no other driver is left. The acceptPending flag links the asynchronous profile read to an
 * accept that arrives before it.
 */
package com.velnoren.domiappdriver;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velnoren.domiappdriver.util.DriverPreferences;
import com.velnoren.domiappdriver.util.DriverUtils;
import com.velnoren.domiappdriver.util.driver.Driver;
import com.velnoren.domiappdriver.util.driver.ServiceRequest;
import com.velnoren.domiappdriver.util.driver.notification.NotificationData;
import com.velnoren.domiappdriver.util.fcm.FcmApi;
import com.velnoren.domiappdriver.util.fcm.FcmResponse;
import com.velnoren.domiappdriver.util.fcm.PushRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceRequestHandler {

    /**
     * Holds the Drivers/<uid> profile of the signed-in driver; it stays null until the
     * constructor's listener fires, and stays null if that read is cancelled, since onCancelled
     * does nothing.
     */
    private Driver driverData;
    private MainActivity activity;
    private ServiceRequest service;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference dbReference;
    /**
     * Passed to sendNotification as "key=" followed by this value, alongside the JSON content
     * type.
     */
    private String serverKey;
    /**
     * Set when an accept arrives while driverData is still null; the profile listener checks it
     * and calls the accept again.
     */
    private boolean acceptPending;

    /**
     * The activity is used for the toast, for preferences and to start and finish screens;
     * updateServiceState changes the given service object in place through its setters.
     */
    ServiceRequestHandler(MainActivity activity, ServiceRequest service, String serverKey) {
        this.activity = activity;
        this.service = service;
        firebaseDatabase = FirebaseDatabase.getInstance();
        dbReference = firebaseDatabase.getReference();
        this.serverKey = serverKey;


        Log.d("ServiceNew", "creado");

        // Load the current driver's profile
        DatabaseReference driverReference = FirebaseDatabase.getInstance().getReference()
                .child("Drivers").child(DriverUtils.getCurrentUid());

        // driverData is set only when this listener delivers the profile. The accept branch of
        // updateServiceState reads driverData, so an accept made before then goes on from here.
        driverReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                driverData = dataSnapshot.getValue(Driver.class);
                if (acceptPending) updateServiceState(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The ids are read before branching because both branches build their database paths from
     * them. Neither branch waits for its writes or for the push to finish.
     */
    void updateServiceState(boolean accepted) {
        final String idService = service.getIdService();
        final String idUser = service.getIdUser();
        final String fechaSolicitud = service.getFechaSolicitud();
        final List driversList = service.getDriversList();
        final String driverId = DriverUtils.getCurrentUid();

        String tokenUser = service.getTokenUser();

        if (accepted) {
            // Recomputed on every accept, so the repeated call from the listener clears the flag
            // once driverData is set.
            acceptPending = driverData == null;
            if (acceptPending) return;

            String nombre = driverData.getNombreDriver() + " " + driverData.getApellidoDriver() ;

            String telefono = driverData.getTelefonoDriver();

            double lat = driverData.getLatitudDriver();
            double lon = driverData.getLongitudDriver();
            String marca = driverData.getMarcaVehiculo();

            String modelo = driverData.getModeloVehiculo();

            String placa = driverData.getPlacaVehiculo();

            String token = driverData.getToken();

            service.setNombreDriver(nombre);
            service.setTelefonoDriver(telefono);
            service.setIdDriver(driverId);
            service.setLatDriver(lat);
            service.setLonDriver(lon);
            service.setMarcaVehiculo(marca);
            service.setModeloVehiculo(modelo);
            service.setPlacaVehiculo(placa);
            // Accept sets both state fields to 1; the reject branch with no driver left sets them
            // to 10.
            service.setEstadoServicioGeneral(1);
            service.setEstadoServicio(1);
            service.setTokenDriver(token);
            service.setFotoDriver(driverData.getFotoDriver());
            service.setFotoVehiculo(driverData.getFotoVehiculo());


            // One map is built and reused for every path, so all copies of the service hold the
            // same data.
            final Map serviceMap = service.toMap();

            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put("/Servicios-All/" + idService, serviceMap);
            childUpdates.put("/User-Servicios/" + idUser + "/" + idService, serviceMap);
            childUpdates.put("/Servicios/" + fechaSolicitud + "/" + idService, serviceMap);
            // The head of driversList names the driver whose Driver-Servicios entries get the
            // request; an empty list makes get(0) throw IndexOutOfBoundsException here.
            childUpdates.put("/Driver-Servicios-Dia/" + driversList.get(0) + "/" + fechaSolicitud + "/" + idService, serviceMap);
            childUpdates.put("/Driver-Servicios/" + driversList.get(0) + "/" + idService, serviceMap);

            // updateChildren applies all five paths as one atomic write; the completion callback
            // ignores any error.
            dbReference.updateChildren(childUpdates, (databaseError, databaseReference1) -> {
            });

            // A new Retrofit instance is built on each accept, with Gson serializing the
            // PushRequest and parsing the FcmResponse.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(FcmApi.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            NotificationData data = new NotificationData("El conductor ya viene llegando", "El conductor asignado a tu servicio ya esta llegando a tu ubicacion", "3", driverData.getFotoDriver(), marca, placa,
                    nombre);


            PushRequest request = new PushRequest();

            // The push goes to the user's device token taken from the request, not to the driver's
            // own token.
            request.setTo(tokenUser);
            request.setData(data);
            FcmApi api = retrofit.create(FcmApi.class);
            Call<FcmResponse> fcmResponseCall = api.sendNotification("application/json", "key=" + serverKey, request);
            fcmResponseCall.enqueue(new Callback<FcmResponse>() {
                @Override
                public void onResponse(Call<FcmResponse> call, Response<FcmResponse> response) {
                    // Retrofit's body() is null for non-2xx responses, so only successful replies
                    // are logged.
                    FcmResponse result = response.body();
                    if (result != null) {
                        Log.d("Noti", result.getResults().toString());
                        Log.d("Noti", "sdfsdavd");

                        Log.d("Noti", String.valueOf(result.getSuccess()));


                    }
                }

                @Override
                public void onFailure(Call<FcmResponse> call, Throwable t) {
                    Log.d("Registro, failed", t.getLocalizedMessage());

                }
            });



            // The driver state becomes "2" here and "1" on reject; the changed request is saved
            // through DriverPreferences before Servicio starts, and finish removes this activity
            // from the back stack.
            DriverUtils.setDriverState(driverId, "2");
            DriverPreferences.getInstance(activity).saveService(service);
            activity.startActivity(new Intent(activity, Servicio.class));
            activity.finish();


        } else {

            DriverUtils.setDriverState(driverId, "1");
            Log.d("tokensDrivers", "" + driversList.size());
            // With a list of [A, B, C], the head A is removed, leaving [B, C], and the request is
            // written under Driver-Servicios/B; a list of size 1 or 0 goes to the closing branch
            // instead.
            if (driversList.size() > 1) {
                // Pass the request on to the next driver in the list
                driversList.remove(0);
                service.setDriversList(driversList);

                final Map serviceMap = service.toMap();

                // This driver's Driver-Servicios entry is removed in a separate call, outside the
                // multi-path update below, so the removal and the update are not atomic together.
                FirebaseDatabase.getInstance().getReference().child("Driver-Servicios").child(driverId).child(idService).removeValue();

                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/Servicios-All/" + idService, serviceMap);
                childUpdates.put("/User-Servicios/" + idUser + "/" + idService, serviceMap);
                childUpdates.put("/Servicios/" + fechaSolicitud + "/" + idService, serviceMap);
                // Only Driver-Servicios is written for the next driver here; Driver-Servicios-Dia
                // is written only on accept.
                childUpdates.put("/Driver-Servicios/" + driversList.get(0) + "/" + idService, serviceMap);

                dbReference.updateChildren(childUpdates, (databaseError, databaseReference1) -> {
                });

            } else {

                Toast.makeText(activity, "No se puede cancelar el servicio, no hay mas conductores disponibles", Toast.LENGTH_LONG).show();
                // Both state fields become 10, and no driver path is written, so the request stays
                // only in the three general listings.
                service.setEstadoServicio(10);
                service.setEstadoServicioGeneral(10);


                final Map serviceMap = service.toMap();

                FirebaseDatabase.getInstance().getReference().child("Driver-Servicios").child(driverId).child(idService).removeValue();

                Map<String, Object> childUpdates = new HashMap<>();
                childUpdates.put("/Servicios-All/" + idService, serviceMap);
                childUpdates.put("/User-Servicios/" + idUser + "/" + idService, serviceMap);
                childUpdates.put("/Servicios/" + fechaSolicitud + "/" + idService, serviceMap);
                dbReference.updateChildren(childUpdates, (databaseError, databaseReference1) -> {
                });

            }

        }


    }
}
