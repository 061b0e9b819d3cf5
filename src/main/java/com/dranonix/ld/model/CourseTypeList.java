/*
 * Holds a two-level course category tree: a list of top-level types, each with its own list of
 * subtypes, plus view-state flags for unfolding and selection that start false. Both bean levels
 * return only course_type_name from toString, so anything that renders them through toString shows
 * just the category name.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

public class CourseTypeList implements Serializable {

    private List<CourseTypeBean> list;

    public List<CourseTypeBean> getList() {
        return list;
    }

    public void setList(List<CourseTypeBean> list) {
        this.list = list;
    }

    public static class CourseTypeBean implements Serializable {
        private String id;
        private String course_type_name;
        private List<SubCourseTypeBean> sublist;
        /**
         * Package-private and not transient, so the unfolded state is serialized along with the
         * category data.
         */
        boolean isUnfold = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourse_type_name() {
            return course_type_name;
        }

        public void setCourse_type_name(String course_type_name) {
            this.course_type_name = course_type_name;
        }

        public List<SubCourseTypeBean> getSublist() {
            return sublist;
        }

        public void setSublist(List<SubCourseTypeBean> sublist) {
            this.sublist = sublist;
        }

        public boolean isUnfold() {
            return isUnfold;
        }

        public void setUnfold(boolean unfold) {
            isUnfold = unfold;
        }

        @Override
        public String toString() {
            return course_type_name;
        }

        public static class SubCourseTypeBean implements Serializable {
            private String id;
            /**
             * Selection lives on each subtype, so several subtypes can be selected at once unless
             * a caller clears the others.
             */
            private boolean isSelect = false;

            @Override
            public String toString() {
                return course_type_name;
            }

            /**
             * Declared after toString but still an ordinary instance field, so toString reads the
             * current name, which is null until set.
             */
            private String course_type_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCourse_type_name() {
                return course_type_name;
            }

            public void setCourse_type_name(String course_type_name) {
                this.course_type_name = course_type_name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
