package com.dranonix.ld.model;

import org.ql.bundle.views.HoverItemView.SortModel;

import java.io.Serializable;
import java.util.List;

/**
 * A customer entered in the shop, as the customer list and customer info replies give it.
 * list holds the customer's visits; sortLetters is the list's index letter, set by the screen.
 */
public class CustomerBean implements SortModel, Serializable {
    private String id;
    private String customer_name;
    private String customer_tel;
    /**
     * "1" man, "2" woman.
     */
    private String customer_sex;
    private String num_type;
    /**
     * The staff member who entered the customer; type_name is that member's role.
     */
    private String realname;
    private String type_name;
    private List<CustomerRecodInfo> list;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_tel() {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public String getCustomer_sex() {
        return customer_sex;
    }

    public void setCustomer_sex(String customer_sex) {
        this.customer_sex = customer_sex;
    }

    public String getNum_type() {
        return num_type;
    }

    public String getRealname() {
        return realname;
    }

    public String getType_name() {
        return type_name;
    }

    public List<CustomerRecodInfo> getList() {
        return list;
    }

    @Override
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * "男" for customer_sex "1", "女" for "2", otherwise empty.
     */
    public String getSex() {
        if ("1".equals(customer_sex)) {
            return "男";
        }
        return "2".equals(customer_sex) ? "女" : "";
    }
}
