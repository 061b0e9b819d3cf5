package com.dranonix.ld.model;

import android.support.v4.app.Fragment;

/**
 * A page title with its Fragment: the same pair as ProfessorItemBean, under the name the tab
 * screens use.
 */
public class FragmentItem extends ProfessorItemBean {

    public FragmentItem(String title, Fragment fragment) {
        super(title, fragment);
    }
}
