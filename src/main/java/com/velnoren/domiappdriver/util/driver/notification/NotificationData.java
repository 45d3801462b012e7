/*
 * Carries the seven strings of one push message, all fixed by the constructor; no method reads or
 * changes them afterwards, so whatever turns a PushRequest into a request body must read these
 * fields directly.
 */
package com.velnoren.domiappdriver.util.driver.notification;

/**
 * What a push tells the user's app about the driver: title and body (the keys FCM shows in a
 * notification payload), a code for the kind of message, and the driver's photo, vehicle and name.
 */
public class NotificationData {

    private String title;
    private String body;
    private String code;
    private String fotoDriver;
    private String marcaVehiculo;
    private String placaVehiculo;
    private String nombreDriver;

    /**
     * Arguments map to fields in the order shown, and none is checked, so any of them may be null.
     */
    public NotificationData(String title, String body, String code, String fotoDriver,
                            String marcaVehiculo, String placaVehiculo, String nombreDriver) {
        this.title = title;
        this.body = body;
        this.code = code;
        this.fotoDriver = fotoDriver;
        this.marcaVehiculo = marcaVehiculo;
        this.placaVehiculo = placaVehiculo;
        this.nombreDriver = nombreDriver;
    }
}
