package com.dranonix.ld.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands work over to the system's own screens.
 */
public class SystemUiUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void startDial(Context context, String tel) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }
}
