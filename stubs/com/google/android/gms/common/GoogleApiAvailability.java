// Stand-in for Play services' GoogleApiAvailability: the served play-services-base needs androidx
// at run time, which this support-library build lacks; the availability check is handed on to the
// served play-services-basement's GoogleApiAvailabilityLight.
package com.google.android.gms.common;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }
}
