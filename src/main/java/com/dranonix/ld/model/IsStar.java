/*
 * Wraps a single is_star value, kept as a string rather than a boolean.
 */
package com.dranonix.ld.model;

public class IsStar {

    private String is_star;

    public String getIs_star() {
        return is_star;
    }

    public void setIs_star(String is_star) {
        this.is_star = is_star;
    }
}
