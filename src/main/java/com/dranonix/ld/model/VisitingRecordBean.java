/*
 * Holds a visit-history reply as a two-level list: each RecordBean is one month with its label and
 * its visits, and each MonthsDataBean is one visit whose customer fields are all strings. Only
 * month has a setter, so the screen that lists the visits can copy the group label into each row
 * after loading, letting a flat row still tell which month it belongs to. The display getters turn
 * the reply's codes into Chinese text and never throw on missing codes.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * Visit records grouped by month.
 */
public class VisitingRecordBean implements Serializable {
    /**
     * Never assigned in this class, so it holds whatever the deserialized reply set, possibly
     * null.
     */
    private List<RecordBean> list;

    public List<RecordBean> getList() {
        return list;
    }

    /**
     * The visits of one month; months is its label, "yyyy年MM月".
     */
    public static class RecordBean implements Serializable {
        private String months;
        private List<MonthsDataBean> months_data;

        public String getMonths() {
            return months;
        }

        public List<MonthsDataBean> getMonths_data() {
            return months_data;
        }

        /**
         * One visit. month is set by the screen to the label of the month it is listed under.
         */
        public static class MonthsDataBean implements Serializable {
            private String id;
            private String customer_id;
            private String customer_name;
            private String customer_tel;
            /**
             * "1" man, "2" woman.
             */
            private String customer_sex;
            /**
             * "2" for a returning customer.
             */
            private String is_new_customer;
            private String datetime;
            private String num;
            private String time;
            private String month;

            public String getId() {
                return id;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getCustomer_tel() {
                return customer_tel;
            }

            public String getDatetime() {
                return datetime;
            }

            public String getNum() {
                return num;
            }

            public String getTime() {
                return time;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            /**
             * "男" for customer_sex "1", "女" for "2", otherwise empty.
             */
            public String getSexString() {
                // The constant is compared first, so a null or missing customer_sex falls through
                // to the empty string instead of throwing.
                if ("1".equals(customer_sex)) {
                    return "男";
                }
                return "2".equals(customer_sex) ? "女" : "";
            }

            /**
             * Any value other than "2", null included, reads as "新客户", the new-customer label;
             * only "2" gives "老客户".
             */
            public String getIsNewCustomer() {
                return "2".equals(is_new_customer) ? "老客户" : "新客户";
            }
        }
    }
}
