/*
 * Pairs a title with a support-library Fragment; the empty constructor leaves both null.
 */
package com.dranonix.ld.model;

import android.support.v4.app.Fragment;

public class ProfessorItemBean {
    public String title;
    public Fragment fragment;

    public ProfessorItemBean(){

    }
    public ProfessorItemBean(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
