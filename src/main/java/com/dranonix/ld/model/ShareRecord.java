/*
 * Holds sharing statistics: overall share_time and share_people_num, the same two for the week,
 * and a list of per-item Record entries. Every figure is a String, so totals need parsing before
 * they are added or compared. Neither ShareRecord nor Record implements Serializable, so they
 * cannot go through Java serialization the way ShareBean can.
 */
package com.dranonix.ld.model;

import java.util.List;

public class ShareRecord {

    private String share_time;
    private String share_people_num;
    private String share_time_week;
    private String share_people_num_week;
    /**
     * Null until set; the weekly and overall fields are independent, and nothing here checks that
     * list entries add up to the totals.
     */
    private List<Record> share_record_list;

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getShare_people_num() {
        return share_people_num;
    }

    public void setShare_people_num(String share_people_num) {
        this.share_people_num = share_people_num;
    }

    public String getShare_time_week() {
        return share_time_week;
    }

    public void setShare_time_week(String share_time_week) {
        this.share_time_week = share_time_week;
    }

    public String getShare_people_num_week() {
        return share_people_num_week;
    }

    public void setShare_people_num_week(String share_people_num_week) {
        this.share_people_num_week = share_people_num_week;
    }

    public List<Record> getShare_record_list() {
        return share_record_list;
    }

    public void setShare_record_list(List<Record> share_record_list) {
        this.share_record_list = share_record_list;
    }

    /**
     * One row per shared item: name, type, num, id and preview, all Strings with no parsing or
     * validation here.
     */
    public static class Record {

        private String name;
        private String type;
        /**
         * Stored as text like the totals, so summing rows requires parsing each num.
         */
        private String num;
        private String id;
        private String preview;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
