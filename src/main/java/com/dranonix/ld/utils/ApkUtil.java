/*
 * Checks whether another app is installed and starts it through the package manager; both calls
 * take the target's package name.
 */
package com.dranonix.ld.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Other apps on the device.
 */
public class ApkUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A null name short-circuits to false before any lookup, and an unknown name makes
            // getPackageInfo throw NameNotFoundException, which the catch turns into false.
            return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher screen, if it has one.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
