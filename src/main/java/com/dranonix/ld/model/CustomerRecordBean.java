/*
 * Holds one visit record as plain state. Every field has a getter, and all but the case and
 * product lists can also be replaced through a setter. Each ItemArrBean in item_arr carries its
 * own picked option, so filling in a record means setting picks on the items this list already
 * holds.
 */
package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * One visit record: the evaluation items, the number of people, the notes taken, and the
 * cases and products looked at.
 */
public class CustomerRecordBean implements Serializable {
    /**
     * getItem_arr returns this same list object, so a pick set on one of its items shows up in the
     * record without calling setItem_arr again.
     */
    private List<ItemArrBean> item_arr;
    private String num;
    private String address;
    private String program_1;
    private String program_2;
    private String record_remark;
    private String needspace;
    /**
     * case_list and product_list have getters only, and nothing in this class fills them.
     */
    private List<CasesBean> case_list;
    private List<Products> product_list;

    public List<ItemArrBean> getItem_arr() {
        return item_arr;
    }

    public void setItem_arr(List<ItemArrBean> item_arr) {
        this.item_arr = item_arr;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProgram_1() {
        return program_1;
    }

    public void setProgram_1(String program_1) {
        this.program_1 = program_1;
    }

    public String getProgram_2() {
        return program_2;
    }

    public void setProgram_2(String program_2) {
        this.program_2 = program_2;
    }

    public String getRecord_remark() {
        return record_remark;
    }

    public void setRecord_remark(String record_remark) {
        this.record_remark = record_remark;
    }

    public String getNeedspace() {
        return needspace;
    }

    public void setNeedspace(String needspace) {
        this.needspace = needspace;
    }

    public List<CasesBean> getCase_list() {
        return case_list;
    }

    public List<Products> getProduct_list() {
        return product_list;
    }
}
