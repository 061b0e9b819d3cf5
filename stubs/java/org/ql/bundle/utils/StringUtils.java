// Stand-in for the private org.ql.bundle library: string helpers.
package org.ql.bundle.utils;

public class StringUtils {

    /** null becomes "", anything else is returned as is. */
    public static String null2Length0(String s) {
        return s == null ? "" : s;
    }
}
