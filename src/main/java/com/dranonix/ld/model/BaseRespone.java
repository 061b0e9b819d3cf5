/*
 * Generic response envelope with a status string, a message string and a typed payload in data,
 * all public; toString prints all three for logging.
 */
package com.dranonix.ld.model;

import java.io.Serializable;

public class BaseRespone<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public String status;

    public String msg;

    public T data;

    @Override
    public String toString() {
        return "BaseRespone{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
