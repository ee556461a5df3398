// Stand-in for LocationServices of play-services-location, whose fused provider needs Google Play
// services: hands out a client over the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
