/*
 * Application base for the page engine. Subclasses supply the root URL, the page activity
 * customizer and the two web service factories. The session is opened right after the base
 * application's onCreate. A flag records whether a page activity has been created. Native-function
 * links are passed to nativeFunctionRequested, which does nothing unless a subclass overrides it.
 */
package com.ei.smm.controls.application;

import android.view.View;

import com.ei.EIApplication;
import com.ei.controls.common.EICommonInterface;
import com.ei.smm.controls.activities.SMMActivityCustomizer;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.controls.SpidActivity;
import com.ei.spidengine.webservice.MultipartSpidWebService;
import com.ei.spidengine.webservice.SpidWebServiceListener;
import com.ei.spidengine.webservice.SpidWebservice;
import com.ei.webservice.RequestParameter;

import java.io.File;
import java.util.List;
import java.util.Locale;

public abstract class SMMApplication extends EIApplication {

    private boolean homeActivityInStack = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initSession();
    }

    public abstract String getSpidRootUrl();

    public abstract SMMActivityCustomizer getSpidActivityCustomizer(SpidActivity currentActivity);

    public abstract SpidWebservice getSpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener);

    public abstract MultipartSpidWebService getMultipartSpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener);

    public void nativeFunctionRequested(EICommonInterface requester, SpidLink url, View view) {
    }

    /**
     * SpidActivity sets this in onCreate; only resetHomeActivityInStack clears it.
     */
    public void setHomeActivityInStack() {
        homeActivityInStack = true;
    }

    public void resetHomeActivityInStack() {
        homeActivityInStack = false;
    }

    @Override
    protected void cleanCaches() {
        // Only direct children of the cache directory are deleted. A subdirectory that still holds
        // files stays, because File.delete fails on non-empty directories.
        for (File child : getCacheDir().listFiles()) {
            child.delete();
        }
    }

    @Override
    protected Locale getApplicationLocale() {
        return getResources().getConfiguration().locale;
    }
}
