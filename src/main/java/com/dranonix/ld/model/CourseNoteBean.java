package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One note the user wrote on a course.
 */
public class CourseNoteBean implements Serializable {
    private String createdate;
    private String content;

    public String getCreatedate() {
        return createdate;
    }

    public String getContent() {
        return content;
    }
}
