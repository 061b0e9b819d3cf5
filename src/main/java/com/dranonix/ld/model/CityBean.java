package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One city (or shop area) by code and name.
 */
public class CityBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
