/*
 * Carries share data as four strings, qcode, site, mnp_qcode and mnp_path, each with a getter and
 * setter and none checked or converted.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the serialized form depends on the class's
 * computed ID.
 */
public class ShareBean implements Serializable {

    private String qcode;
    private String site;
    private String mnp_qcode;
    private String mnp_path;

    public String getQcode() {
        return qcode;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getMnp_qcode() {
        return mnp_qcode;
    }

    public void setMnp_qcode(String mnp_qcode) {
        this.mnp_qcode = mnp_qcode;
    }

    public String getMnp_path() {
        return mnp_path;
    }

    public void setMnp_path(String mnp_path) {
        this.mnp_path = mnp_path;
    }
}
