/*
 * Holds the app's JPUSH_MESSAGE permission name as a constant.
 */
package com.dranonix.ld;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dranonix.ld.permission.JPUSH_MESSAGE";
    }
}
