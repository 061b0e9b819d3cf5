package com.dranonix.ld.model;

import java.io.Serializable;

/**
 * One node of the shop level tree. plevel_id is the parent node's level_id, 0 for a root.
 */
public class LevelList implements Serializable {
    private int level_id;
    private String level_name;
    private int plevel_id;

    public int getLevel_id() {
        return level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getPlevel_id() {
        return plevel_id;
    }
}
