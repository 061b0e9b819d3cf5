/*
 * Read-only holder for one question parsed from a reply. It keeps the asker's name, the text,
 * date, like count and like state as strings, and its replies in sublist. SubQuestionBean keeps
 * each reply's name and text. The class has the same shape as CourseEvaluationBean but no star
 * field.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One question about a course with its replies. islike "1" means the user liked it.
 */
public class CourseQuestionBean implements Serializable {
    private String id;
    private String headimg;
    private String content;
    private String realname;
    private String createdate;
    /**
     * The count is held as text and needs parsing before any arithmetic.
     */
    private String like_num;
    private String islike;
    private List<SubQuestionBean> sublist;

    public String getId() {
        return id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getContent() {
        return content;
    }

    public String getRealname() {
        return realname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getIslike() {
        return islike;
    }

    /**
     * getSublist returns the list as held, or null if it was never set.
     */
    public List<SubQuestionBean> getSublist() {
        return sublist;
    }

    /**
     * One reply.
     */
    public static class SubQuestionBean implements Serializable {
        private String realname;
        private String content;

        public String getRealname() {
            return realname;
        }

        public String getContent() {
            return content;
        }
    }
}
