package com.dranonix.ld.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the "mine" menu: type 1 is an entry that opens aClass, type 2 a blank spacer.
 */
public class ItemBean implements MultiItemEntity {
    private String name;
    private int img;
    private Class aClass;
    private int itemType;

    public ItemBean(String name, int img, Class aClass, int itemType) {
        this.name = name;
        this.img = img;
        this.aClass = aClass;
        this.itemType = itemType;
    }

    public ItemBean(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public Class getaClass() {
        return aClass;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
