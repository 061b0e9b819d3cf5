/*
 * Describes a downloadable item by name, URL and tag, with a priority starting at 1 and a
 * selection flag.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    private static final long serialVersionUID = 2072893447591548402L;
    public String dName;
    public String dUrl;
    public String dTag;
    public int priority = 1;
    public boolean isSelect;

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DownloadModel) {
            DownloadModel dModel = (DownloadModel) o;
            return dTag.equals(dModel.dTag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return dTag == null ? 0 : dTag.hashCode();
    }
}
