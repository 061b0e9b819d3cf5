/*
 * Holds one entry with id, user_id, title, image, content, a check flag, creation date, site and
 * like count, every one a String. ProfessorDtlBean reuses this class for its teachersclist, so a
 * change here changes those entries too.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class MasterColumn implements Serializable {

    private String id;
    private String user_id;
    private String sc_title;
    private String sc_img;
    private String sc_content;
    /**
     * Text rather than a boolean, so any check of it is a string comparison made by the caller.
     */
    private String ischeck;
    private String createdate;
    private String site;
    /**
     * Kept as text; a numeric like count must be parsed, and a null or non-numeric value needs
     * handling at the caller.
     */
    private String like_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSc_title() {
        return sc_title;
    }

    public void setSc_title(String sc_title) {
        this.sc_title = sc_title;
    }

    public String getSc_img() {
        return sc_img;
    }

    public void setSc_img(String sc_img) {
        this.sc_img = sc_img;
    }

    public String getSc_content() {
        return sc_content;
    }

    public void setSc_content(String sc_content) {
        this.sc_content = sc_content;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
