/*
 * Callback through which a parsed page's title and links reach the screen.
 */
package com.ei.spidengine.webservice;

import com.ei.spidengine.bo.common.SpidLink;

import java.util.List;

public interface SpidWebServiceListener {

    // Called on the web service's thread.
    void onPageLoaded(String title, List<SpidLink> links);
}
