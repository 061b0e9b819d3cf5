package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One product type. A pid of "0" marks a series; other types sit under the series whose
 * id is their pid.
 */
public class ProductType implements Serializable {
    private String id;
    private String pid;
    private String type_name;
    private String img_path;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getImg_path() {
        return img_path;
    }
}
