package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One start-up advert: type "2" is a video, any other type an image; path is the media key.
 */
public class ADBean implements Serializable {
    private String type;
    private String path;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
