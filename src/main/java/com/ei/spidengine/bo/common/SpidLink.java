/*
 * Immutable page link holding a relative URL, a button title, and whether tapping it calls native
 * code instead of loading a page. It is Serializable so it can travel in an intent extra.
 */
package com.ei.spidengine.bo.common;

import java.io.Serializable;

public class SpidLink implements Serializable {

    private final String url, title;
    private final boolean nativeFunction;

    public SpidLink(String url, String title, boolean nativeFunction) {
        this.url = url;
        this.title = title;
        this.nativeFunction = nativeFunction;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNativeFunction() {
        return nativeFunction;
    }
}
