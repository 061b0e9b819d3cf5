/*
 * Models one row of an expandable, multi-type menu for the BaseRecyclerViewAdapterHelper library:
 * getItemType returns the stored type to pick a row layout and getLevel returns the stored nesting
 * depth. Each row also carries a title, a checked flag, a Class to open and a bradId. The shorter
 * constructors chain down: (title, type) gives level 0, (title, type, level) gives a null class,
 * and only the five-argument form overrides bradId.
 */
package com.dranonix.ld.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MenuItem extends AbstractExpandableItem<MenuItem> implements MultiItemEntity {
    private String title;
    /**
     * Stays "2" for every constructor except the five-argument one, so rows built any other way
     * share that value until setBradId runs.
     */
    private String bradId = "2";
    private int type;
    private boolean isChecked;
    private Class aClass;
    private int level;

    /**
     * Leaves title and aClass null and type and level 0.
     */
    public MenuItem() {
    }

    public MenuItem(String title, int type, int level,Class aClass) {
        this.title = title;
        this.type = type;
        this.isChecked = false;
        this.level = level;
        this.aClass = aClass;
    }
    public MenuItem(String title, int type, int level,Class aClass,String bradId) {
        this.title = title;
        this.type = type;
        this.isChecked = false;
        this.level = level;
        this.aClass = aClass;
        this.bradId = bradId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getBradId() {
        return bradId;
    }

    public void setBradId(String bradId) {
        this.bradId = bradId;
    }
    public MenuItem(String title, int type) {
        this(title, type, 0);
    }

    public MenuItem(String title, int type, int level) {
        this(title, type, level, null);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Class getaClass() {
        return aClass;
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
