package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One product size (spec). chack marks the size picked in the size filter.
 */
public class ArrtBean implements Serializable {
    private String id;
    private String attr_name;
    private boolean chack;

    public ArrtBean(String id, String attr_name, boolean chack) {
        this.id = id;
        this.attr_name = attr_name;
        this.chack = chack;
    }

    public String getId() {
        return id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public boolean isChack() {
        return chack;
    }

    public void setChack(boolean chack) {
        this.chack = chack;
    }
}
