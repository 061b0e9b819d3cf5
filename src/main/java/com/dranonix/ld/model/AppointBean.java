/*
 * Read-only data holder for values parsed from a reply. It has one getter per field and no
 * setters, so values change only when a new object is read. Being Serializable, it can be passed
 * between screens as a serialized extra.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One appointment made by a visitor.
 */
public class AppointBean implements Serializable {
    private String mp_user_id;
    private String tel;
    /**
     * Starts with the date as "yyyy年MM月dd日".
     */
    private String add_time;
    private String realname;
    private String address;
    private String needinfo;
    private String nickname;
    private String headimg;

    public String getMp_user_id() {
        return mp_user_id;
    }

    public String getTel() {
        return tel;
    }

    /**
     * This returns the whole string, so a caller that wants only the date must take its leading
     * part.
     */
    public String getAdd_time() {
        return add_time;
    }

    public String getRealname() {
        return realname;
    }

    public String getAddress() {
        return address;
    }

    public String getNeedinfo() {
        return needinfo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg() {
        return headimg;
    }
}
