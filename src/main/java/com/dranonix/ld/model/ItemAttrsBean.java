package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One option of an evaluation item. The picker shows it through toString().
 */
public class ItemAttrsBean implements Serializable {
    private String item_name;
    private String id;

    public ItemAttrsBean(String item_name, String id) {
        this.item_name = item_name;
        this.id = id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return item_name;
    }
}
