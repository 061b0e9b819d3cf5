package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user, as the login and user-info replies give it. It is also kept as JSON
 * between launches.
 */
public class UserInfo implements Serializable {
    private String id;
    private String access_user_token;
    private String brand_id;
    private String user_name;
    private String tel;
    private String headimg;
    private String realname;
    private String type_name;
    private String area_name;
    private String shop_name;
    private String integral;
    private String integral_ranking;
    private List<Permission> permission_list;

    public String getId() {
        return id;
    }

    public String getAccess_user_token() {
        return access_user_token;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTel() {
        return tel;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getRealname() {
        return realname;
    }

    public String getType_name() {
        return type_name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIntegral_ranking() {
        return integral_ranking;
    }

    public List<Permission> getPermission_list() {
        return permission_list;
    }

    /**
     * Area and role joined as "area·role".
     */
    public String getAreaAndTypeName() {
        return String.format("%s·%s", area_name, type_name);
    }

    /**
     * Shop and role joined as "shop·role".
     */
    public String getShopAndTypeName() {
        return String.format("%s·%s", shop_name, type_name);
    }

    /**
     * One permission the user holds, named by its guid.
     */
    public static class Permission implements Serializable {
        private String guid;

        public String getGuid() {
            return guid;
        }
    }
}
