/*
 * Lets a shop be shown by name and code and toggled checked.
 */
package com.dranonix.ld.model;

public interface IShops {
    String getName();
    String getCode();
    void setChecked(boolean checked);
    boolean isChecked();
}
