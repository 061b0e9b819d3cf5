package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * The newest app version: its build number, release notes, download url and whether
 * the update is forced (is_force "1").
 */
public class CheckVer implements Serializable {
    private String build_version_num;
    private String content;
    private String url;
    private String is_force;

    public String getBuild_version_num() {
        return build_version_num;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_force() {
        return is_force;
    }
}
