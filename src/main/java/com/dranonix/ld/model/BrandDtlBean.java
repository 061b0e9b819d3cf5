/*
 * Read-only holder for one entry parsed from a reply. Every field is a string with a getter and no
 * setter.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One entry of a brand section (story, honour, video or news).
 */
public class BrandDtlBean implements Serializable {
    private String title;
    private String create_time;
    private String cover_img_path;
    private String out_url;
    /**
     * HTML text.
     */
    private String content;
    private String video_path;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCover_img_path() {
        return cover_img_path;
    }

    public String getOut_url() {
        return out_url;
    }

    /**
     * This returns the HTML as stored and leaves rendering to the caller.
     */
    public String getContent() {
        return content;
    }

    public String getVideo_path() {
        return video_path;
    }
}
