/*
 * Read-only holder for one rating parsed from a reply. It keeps the rater's name, the text, date,
 * like count and star as strings, plus the replies in sublist. Each nested SubEvaluationBean keeps
 * only a name and a text.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One rating of a course with its replies. islike "1" means the user liked it.
 */
public class CourseEvaluationBean implements Serializable {
    private String id;
    private String realname;
    private String createdate;
    private String content;
    /**
     * The count is held as text, so a caller that shows a changed count after a like must parse it
     * first.
     */
    private String like_num;
    private String islike;
    private String headimg;
    /**
     * The rating is held as text; any numeric use needs parsing.
     */
    private String star;
    /**
     * getSublist returns this list as held, or null if it was never set.
     */
    private List<SubEvaluationBean> sublist;

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getContent() {
        return content;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getIslike() {
        return islike;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getStar() {
        return star;
    }

    public List<SubEvaluationBean> getSublist() {
        return sublist;
    }

    /**
     * One reply.
     */
    public static class SubEvaluationBean implements Serializable {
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
