package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One place a video can be shared to: its name, icon, button image, the Android app
 * package and site to open, and the guide images that explain the steps.
 */
public class ShareVideoPlatform implements Serializable {
    private String type_name;
    private String icon;
    private String btn_img;
    private String android_pack;
    private String android_site;
    private List<SlistBean> slist;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtn_img() {
        return btn_img;
    }

    public String getAndroid_pack() {
        return android_pack;
    }

    public String getAndroid_site() {
        return android_site;
    }

    public List<SlistBean> getSlist() {
        return slist;
    }

    /**
     * One set of guide steps.
     */
    public static class SlistBean implements Serializable {
        private List<TipListBean> tip_list;

        public List<TipListBean> getTip_list() {
            return tip_list;
        }
    }

    /**
     * One guide image.
     */
    public static class TipListBean implements Serializable {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
