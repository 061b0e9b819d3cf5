package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One video section of a course. duration is in seconds; isfin "1" means the user has
 * finished it.
 */
public class CourseSectionBean implements Serializable {
    private String id;
    private String section_name;
    private String video;
    private String duration;
    private String isfin;

    public String getId() {
        return id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getVideo() {
        return video;
    }

    public String getDuration() {
        return duration;
    }

    public String getIsfin() {
        return isfin;
    }

    public void setIsfin(String isfin) {
        this.isfin = isfin;
    }
}
