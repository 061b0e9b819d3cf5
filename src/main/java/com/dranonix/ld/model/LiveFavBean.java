/*
 * Carries isfav and fav_num as plain ints; both read 0 until their setters run, whether or not the
 * source held a value.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class LiveFavBean implements Serializable {

    private int isfav;
    private int fav_num;

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public int getFav_num() {
        return fav_num;
    }

    public void setFav_num(int fav_num) {
        this.fav_num = fav_num;
    }
}
