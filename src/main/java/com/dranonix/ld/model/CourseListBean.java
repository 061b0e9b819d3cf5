/*
 * Read-only holder for one course as a list shows it. Every value, including counts, price and
 * star, stays a string with a getter and no setter.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One course in a course list, banner or search result.
 */
public class CourseListBean implements Serializable {
    private String id;
    private String course_name;
    private String join_num;
    private String fav_num;
    /**
     * The price is held as text, exactly as the reply gives it.
     */
    private String price;
    private String star;
    private String headimg;
    private String img;

    public String getId() {
        return id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getFav_num() {
        return fav_num;
    }

    public String getPrice() {
        return price;
    }

    public String getStar() {
        return star;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getImg() {
        return img;
    }
}
