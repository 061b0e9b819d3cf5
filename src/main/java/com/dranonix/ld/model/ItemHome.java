/*
 * Describes a home tile by an int res, a target Class, a title and a checked flag.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class ItemHome implements Serializable {
    public int res;
    public Class aClass;
    public String title;
    public boolean isChecked;

    public ItemHome(int res, Class aClass) {
        this.res = res;
        this.aClass = aClass;
    }
    public ItemHome(int res, Class aClass, String title) {
        this.res = res;
        this.aClass = aClass;
        this.title = title;
    }

    /**
     * Leaves aClass null, just as the two-argument constructor leaves title null.
     */
    public ItemHome(int res, String title) {
        this.res = res;
        this.title = title;
    }
}
