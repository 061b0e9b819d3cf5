package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * The detail of one course. isfav "1" means the user has it among the favourites;
 * evaluation "2" means the user has not rated it yet. coures_name is the course name.
 */
public class CourseInfoBean implements Serializable {
    private String coures_name;
    private String img;
    private String join_num;
    private String fav_num;
    private String isfav;
    private String content;
    private String star;
    private String teacher_id;
    private String evaluation;

    public String getCoures_name() {
        return coures_name;
    }

    public String getImg() {
        return img;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getFav_num() {
        return fav_num;
    }

    public String getIsfav() {
        return isfav;
    }

    public String getContent() {
        return content;
    }

    public String getStar() {
        return star;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
