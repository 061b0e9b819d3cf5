/*
 * An immutable label/value pair: the constructor fixes both strings, and getters only read them
 * back.
 */
package com.dranonix.ld.model;

/**
 * One label/value row of a detail list.
 */
public class NameValueBean {
    private String name;
    private String value;

    public NameValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
