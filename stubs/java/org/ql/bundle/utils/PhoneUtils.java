// Stand-in for the private org.ql.bundle library: a stable id for this device.
package org.ql.bundle.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PhoneUtils {

    /** A UUID (36 characters) derived from the Android id and the build fingerprint. */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
    }
}
