/*
 * Plain data holder with one getter and one setter per field. The four-argument constructor fills
 * every column, and nothing here checks or parses a value, so nulls and malformed JSON pass
 * through unchanged.
 */
package com.dranonix.ld.entity.dao;

/**
 * A downloaded course of one user (table DOWNLOAD_BEAN); gson holds the course data as JSON.
 */
public class DownloadBean {
    private String ID;
    private String userID;
    /**
     * Together with userID, this tells which user's copy of a course a row holds.
     */
    private String courseID;
    /**
     * Readers must turn this string back into course data themselves.
     */
    private String gson;

    public DownloadBean(String ID, String userID, String courseID, String gson) {
        this.ID = ID;
        this.userID = userID;
        this.courseID = courseID;
        this.gson = gson;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getGson() {
        return gson;
    }

    public void setGson(String gson) {
        this.gson = gson;
    }
}
