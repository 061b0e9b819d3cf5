/*
 * Status and message reply without a payload, convertible to the generic envelope.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public String status;
    public String msg;

    /**
     * Copies status and msg into a new raw BaseRespone; its data stays null.
     */
    public BaseRespone toLzyResponse() {
        BaseRespone r = new BaseRespone();
        r.status = status;
        r.msg = msg;
        return r;
    }
}
