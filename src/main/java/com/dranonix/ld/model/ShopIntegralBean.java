/*
 * Carries the shop-ranking reply as a read-only list of rows. Unlike IntegralBean, it has no
 * fields for the user's own rank.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The shop points ranking.
 */
public class ShopIntegralBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One ranked shop.
     */
    public static class ListBean implements Serializable {
        /**
         * ranking is an int and reads 0 when absent, while integral stays a String as given.
         */
        private int ranking;
        private String shop_name;
        private String shop_address;
        private String integral;

        public int getRanking() {
            return ranking;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_address() {
            return shop_address;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
