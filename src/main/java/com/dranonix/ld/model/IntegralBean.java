/*
 * Carries one points-ranking reply. list gives the ranked staff rows, while my_integral and
 * my_ranking give the viewing user's own figures. There are getters and no setters, so nothing
 * outside can change these values after the object is built.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The staff points ranking, with the user's own points and rank.
 */
public class IntegralBean implements Serializable {
    private List<ListBean> list;
    private String my_integral;
    private String my_ranking;

    public List<ListBean> getList() {
        return list;
    }

    public String getMy_integral() {
        return my_integral;
    }

    public String getMy_ranking() {
        return my_ranking;
    }

    /**
     * One ranked staff member.
     */
    public static class ListBean implements Serializable {
        /**
         * ranking is an int and reads 0 when absent, while integral stays a String and is returned
         * as given.
         */
        private int ranking;
        private String headimg;
        private String realname;
        private String shop_name;
        private String type_name;
        private String integral;

        public int getRanking() {
            return ranking;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getRealname() {
            return realname;
        }

        public String getIntegral() {
            return integral;
        }

        /**
         * Shop and role joined as "shop·role".
         */
        public String getShopAndTypeName() {
            // A null part prints as "null", so shop "A" with no role gives "A·null".
            return String.format("%s·%s", shop_name, type_name);
        }
    }
}
