package com.dranonix.ld.model;

import com.dranonix.ld.activity.about.BrandDynamicActivity;
import com.dranonix.ld.activity.about.BrandHonorActivity;
import com.dranonix.ld.activity.about.BrandStoryActivity;
import com.dranonix.ld.activity.about.BrandVideoActivity;

import java.io.Serializable;

/**
 * One section of the brand pages ("品牌故事", "品牌荣耀", "品牌视频" or "品牌动态") with its cover image.
 */
public class BrandItem implements Serializable {
    private String id;
    private String type_name;
    private String img_path;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getImg_path() {
        return img_path;
    }

    /**
     * The screen that shows this section, chosen by type_name. Any other name gets the story
     * screen.
     */
    public Class getaClass() {
        if ("品牌荣耀".equals(type_name)) {
            return BrandHonorActivity.class;
        }
        if ("品牌视频".equals(type_name)) {
            return BrandVideoActivity.class;
        }
        if ("品牌动态".equals(type_name)) {
            return BrandDynamicActivity.class;
        }
        return BrandStoryActivity.class;
    }
}
