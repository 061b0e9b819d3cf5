/*
 * Wraps a single record_id string with a getter and setter.
 */
package com.dranonix.ld.model;

public class StartRecordBean {

    private String record_id;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }
}
