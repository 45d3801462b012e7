/*
 * Retrofit declaration of a single POST whose relative path, send, is resolved against baseUrl().
 * Each call supplies its own Content-Type and Authorization header values, and the PushRequest is
 * sent as the body.
 */
package com.velnoren.domiappdriver.util.fcm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * FCM's legacy HTTP send call. The base URL is read from the system property "fcm.base.url", so a
 * run can point it at another server; it defaults to FCM's own.
 */
public interface FcmApi {

    /**
     * The default ends in a slash, so Retrofit appends send after its last path segment instead of
     * replacing that segment.
     */
    static String baseUrl() {
        return System.getProperty("fcm.base.url", "https://fcm.googleapis.com/fcm/");
    }

    @POST("send")
    Call<FcmResponse> sendNotification(@Header("Content-Type") String contentType,
                                       @Header("Authorization") String authorization,
                                       @Body PushRequest request);
}
