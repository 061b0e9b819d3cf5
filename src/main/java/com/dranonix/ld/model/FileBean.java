package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One feedback attachment or stock image. type "1" is an image, "2" a voice recording;
 * path is the local file (or the image key), file_path the key it was uploaded under.
 */
public class FileBean implements Serializable {
    private String type;
    private String path;
    private String file_path;

    public FileBean(String type) {
        this.type = type;
    }

    public FileBean(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
