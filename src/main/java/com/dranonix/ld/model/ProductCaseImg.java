package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One style of a product's case images: the style name and cover, and its case images.
 */
public class ProductCaseImg implements Serializable {
    private String attr_name;
    private String img_path;
    private List<CaseImgListBean> case_img_list;

    public String getAttr_name() {
        return attr_name;
    }

    public String getImg_path() {
        return img_path;
    }

    public List<CaseImgListBean> getCase_img_list() {
        return case_img_list;
    }

    /**
     * One case image and the case it belongs to.
     */
    public static class CaseImgListBean implements Serializable {
        private String case_id;
        private String case_name;
        private String img_path;

        public String getCase_id() {
            return case_id;
        }

        public String getCase_name() {
            return case_name;
        }

        public String getImg_path() {
            return img_path;
        }
    }
}
