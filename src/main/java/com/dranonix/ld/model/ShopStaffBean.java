package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The staff list grouped by shop, with the number of registrations still to review.
 */
public class ShopStaffBean implements Serializable {
    private List<ListBean> list;
    private int uncheck_count;

    public List<ListBean> getList() {
        return list;
    }

    public int getUncheck_count() {
        return uncheck_count;
    }

    /**
     * One shop and its staff. The picker shows it through toString().
     */
    public static class ListBean implements Serializable {
        private String shop_name;
        private List<Staff> user_list;

        public String getShop_name() {
            return shop_name;
        }

        public List<Staff> getUser_list() {
            return user_list;
        }

        @Override
        public String toString() {
            return shop_name;
        }
    }
}
