/*
 * Immutable name and value pair sent as one form field. It is Serializable so lists of them can go
 * in intent extras.
 */
package com.ei.webservice;

import java.io.Serializable;

public class RequestParameter implements Serializable {

    private final String name, value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
