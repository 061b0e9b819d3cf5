package com.dranonix.ld.model;

/**
 * The products (type "1") or cases (type "2") seen during a customer visit; id holds
 * their ids joined by commas.
 */
public class FootersBean {
    private String type;
    private String id;

    public FootersBean(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
