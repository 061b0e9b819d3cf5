/*
 * Pairs one evaluation item with its options and the user's pick. Every field has both a getter
 * and a setter, so screens can fill or change the item in place.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One evaluation item of a visit record with its options. selectId and selectName hold the
 * option the user picked.
 */
public class ItemArrBean implements Serializable {
    private String id;
    private String item_name;
    private List<ItemAttrsBean> item_attrs;
    /**
     * selectId and selectName are set separately, so nothing here keeps them matching one entry of
     * item_attrs. Both stay null until they are set.
     */
    private String selectId;
    private String selectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public List<ItemAttrsBean> getItem_attrs() {
        return item_attrs;
    }

    public void setItem_attrs(List<ItemAttrsBean> item_attrs) {
        this.item_attrs = item_attrs;
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }
}
