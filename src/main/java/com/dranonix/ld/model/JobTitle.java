package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The job titles a new user can choose from.
 */
public class JobTitle implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One job title. The picker shows it through toString().
     */
    public static class ListBean implements Serializable {
        private String jobtitle;

        public String getJobtitle() {
            return jobtitle;
        }

        @Override
        public String toString() {
            return jobtitle;
        }
    }
}
