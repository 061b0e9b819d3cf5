/*
 * Reply fields have getters only. groupName and sortLetters are the two fields with setters, so
 * they are the only values code can change after the object exists.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One staff member. ischeck "1" means the registration was approved. groupName and
 * sortLetters are set by the staff list screen.
 */
public class Staff implements Serializable {
    private String id;
    private String headimg;
    private String realname;
    private String shop_name;
    private String tel;
    private String type_name;
    /**
     * ischeck and create_time stay as raw Strings; nothing here parses them.
     */
    private String ischeck;
    private String create_time;
    private String groupName;
    /**
     * sortLetters stays null until it is set. Unlike CustomerBean, this class does not implement
     * SortModel.
     */
    private String sortLetters;

    public String getId() {
        return id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getRealname() {
        return realname;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTel() {
        return tel;
    }

    public String getType_name() {
        return type_name;
    }

    public String getIscheck() {
        return ischeck;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
