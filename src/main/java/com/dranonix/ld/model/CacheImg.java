/*
 * Exposes one image path and a list of image paths for implementers.
 */
package com.dranonix.ld.model;

import java.util.List;

public interface CacheImg {
    String getImgPath();
    List<String> getImgsPath();
}
