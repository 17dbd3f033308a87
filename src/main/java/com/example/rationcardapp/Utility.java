/*
 * Wraps platform lookups that the screens repeat. Each of the three location getters makes its own
 * last_location call, so getLat and getLong read the fix separately and can get different ones;
 * with no fix they give 0 or an empty string, never null. The date and time getters each read a
 * new Calendar in the default time zone, so combining several of them can straddle a clock tick.
 */
package com.example.rationcardapp;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Small helpers the screens share: message dialogs, the device id, the last known location and
 * the parts of the current date and time.
 */
public class Utility {

    /**
     * Returns the builder without showing it, so callers add their own buttons and call show.
     */
    public static AlertDialog.Builder msgdlg(Context cntx, String title, String msg) {
        return new AlertDialog.Builder(cntx).setTitle(title).setMessage(msg);
    }

    public static String getDeviceUniqueID(Context cntx) {
        return Settings.Secure.getString(cntx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The last location any provider knows, or null when none is known or it is not permitted.
    static Location last_location(Context cntx) {
        LocationManager lm = (LocationManager) cntx.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are listed, and the first one with a cached fix wins. A
            // SecurityException raised when location permission is missing falls through to null.
            for (String provider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null) return loc;
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    public static double getLat(Context cntx) {
        Location loc = last_location(cntx);
        return loc == null ? 0 : loc.getLatitude();
    }

    public static double getLong(Context cntx) {
        Location loc = last_location(cntx);
        return loc == null ? 0 : loc.getLongitude();
    }

    public static String getCurrentLocation(Context cntx) {
        Location loc = last_location(cntx);
        return loc == null ? "" : loc.getLatitude() + "," + loc.getLongitude();
    }

    public static int get_current_year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int get_current_month() {
        // The month is zero-based: March gives 2, so callers that print a month add one.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int get_current_days() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int get_current_hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int get_current_minute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int get_current_second() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }
}
