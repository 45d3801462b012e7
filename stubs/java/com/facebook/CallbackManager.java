// Stand-in for the Facebook SDK (not the real library): no login activity is ever started here,
// so no activity result belongs to it; the login stand-in delivers its result itself.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always returns false, unlike the SDK's manager, which returns true for the request
            // codes of its registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
