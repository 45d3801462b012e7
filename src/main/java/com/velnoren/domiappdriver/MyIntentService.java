/*
 * Handles intents on the IntentService worker thread one at a time, matching the action against
 * two fixed action strings. For either action it reads the same two string extras and passes them
 * to that action's handler; a null intent or any other action does nothing.
 */
package com.velnoren.domiappdriver;

import android.app.IntentService;
import android.content.Intent;

public class MyIntentService extends IntentService {

    public MyIntentService() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.velnoren.domiappdriver.action.FOO".equals(action)) {
                // Either extra may be null if the sender did not set it.
                final String param1 = intent.getStringExtra("com.velnoren.domiappdriver.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.velnoren.domiappdriver.extra.PARAM2");
                handleFoo(param1, param2);
            } else if ("com.velnoren.domiappdriver.action.BAZ".equals(action)) {
                final String param1 = intent.getStringExtra("com.velnoren.domiappdriver.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.velnoren.domiappdriver.extra.PARAM2");
                handleBaz(param1, param2);
            }
        }
    }

    private void handleFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
