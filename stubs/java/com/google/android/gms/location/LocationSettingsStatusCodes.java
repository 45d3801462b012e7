// Stand-in for the fused location LocationSettingsStatusCodes (not the real library); the common
// codes (SUCCESS, RESOLUTION_REQUIRED = 6...) come from the real CommonStatusCodes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8;

    private LocationSettingsStatusCodes() {
    }
}
