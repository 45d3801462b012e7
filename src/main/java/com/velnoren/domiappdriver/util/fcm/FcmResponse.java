/*
 * Read-only shape of a send reply: nothing here sets the fields, so success stays 0 and results
 * stays null for any key the reply leaves out.
 */
package com.velnoren.domiappdriver.util.fcm;

import java.util.List;
import java.util.Map;

/**
 * FCM's answer to a send call: how many messages were sent, and one result per target holding
 * either "message_id" or "error".
 */
public class FcmResponse {

    private int success;
    private List<Map<String, String>> results;

    public int getSuccess() {
        return success;
    }

    public List<Map<String, String>> getResults() {
        return results;
    }
}
