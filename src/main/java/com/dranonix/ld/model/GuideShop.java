package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One question of the shopping guide with its answers. index (from 1) and size (the
 * number of questions) are set by the guide screen.
 */
public class GuideShop implements Serializable {
    private String question;
    private List<AnswerListBean> answer_list;
    private int index;
    private int size;

    public String getQuestion() {
        return question;
    }

    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * One answer: its image and the attribute id it stands for. isChecked marks the chosen
     * answer.
     */
    public static class AnswerListBean implements Serializable {
        private String answer_img;
        private String attr_id;
        public boolean isChecked;

        public String getAnswer_img() {
            return answer_img;
        }

        public String getAttr_id() {
            return attr_id;
        }
    }
}
