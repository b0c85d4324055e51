/*
 * Concrete application that supplies configuration from string resources and preferences, and
 * creates the Selfcare web services, activity customizer and preferences used by the base classes.
 * Two native function names are intercepted to start the main-menu or settings screen before the
 * request is passed to the parent. A timer-based flag tracks backgrounding:
 * startActivityTransitionTimer sets hasBeenInBackground after 2000 ms unless
 * stopActivityTransitionTimer cancels it first, and the flag stays true until cleared with the
 * setter.
 */
package com.ei.selfcare.controls.application;

import android.content.Intent;
import android.view.View;

import com.ei.controls.common.EICommonInterface;
import com.ei.preferences.EIPreferences;
import com.ei.selfcare.R;
import com.ei.selfcare.configuration.SelfcarePreferences;
import com.ei.selfcare.controls.activities.SelfcareActivityCustomizer;
import com.ei.selfcare.controls.activities.SelfcareSettingsActivity;
import com.ei.selfcare.webservices.SelfcareMultipartSpidWebservice;
import com.ei.selfcare.webservices.SelfcareSpidWebservice;
import com.ei.smm.controls.activities.SMMActivityCustomizer;
import com.ei.smm.controls.application.SMMApplication;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.controls.SpidActivity;
import com.ei.spidengine.webservice.MultipartSpidWebService;
import com.ei.spidengine.webservice.SpidWebServiceListener;
import com.ei.spidengine.webservice.SpidWebservice;
import com.ei.webservice.RequestParameter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelfcareApplication extends SMMApplication {
    private static final String NATIVE_FUNCTION_SETTINGS = "settings";
    private static final String NATIVE_FUNCTION_IDENTIFICATION = "identification";
    /**
     * Delay after which, if not cancelled, the app is treated as having gone to the background.
     */
    private final int ACTIVITY_TRANSITION_DURATION_MS = 2000;
    private Timer activityTransitionTimer;
    private TimerTask activityTransitionTimerTask;
    /**
     * Volatile because the timer thread writes it while other threads read it.
     */
    private volatile boolean hasBeenInBackground = false;

    @Override
    public String getSpidRootUrl() {
        // A stored override wins when non-empty; null or "" falls back to the url_root resource.
        String urlOverride = SelfcarePreferences.getOverrideRootUrl();
        if (urlOverride == null || urlOverride.isEmpty()) {
            urlOverride = getString(R.string.url_root);
        }
        return urlOverride;
    }

    @Override
    public String getLogcrashAppName() {
        return getString(R.string.logcrash_name);
    }

    @Override
    public String getLogcrashURL() {
        return getString(R.string.logcrash_url);
    }

    @Override
    public String getLogcrashUsername() {
        return SelfcarePreferences.getLogin();
    }

    @Override
    public String getFlurryKey() {
        return getString(R.string.flurry_key);
    }

    @Override
    public String getFileDownloadedProviderPath() {
        // Relative to the files directory; the base class deletes its contents at each process
        // start.
        return "media";
    }

    @Override
    public SMMActivityCustomizer getSpidActivityCustomizer(SpidActivity currentActivity) {
        return new SelfcareActivityCustomizer(currentActivity);
    }

    @Override
    protected EIPreferences createPreferences() {
        return SelfcarePreferences.createInstance(this);
    }

    @Override
    public SpidWebservice getSpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener) {
        return new SelfcareSpidWebservice(link, parameters, listener);
    }

    @Override
    public MultipartSpidWebService getMultipartSpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener) {
        return new SelfcareMultipartSpidWebservice(link, parameters, listener);
    }

    @Override
    public void nativeFunctionRequested(EICommonInterface requester, SpidLink url, View view) {
        // Compared against the link's URL string; in both matched cases, and in any other, the
        // request still goes to the parent afterwards.
        if (NATIVE_FUNCTION_IDENTIFICATION.equals(url.getUrl())) {
            // Requires a registered current activity that is a SpidActivity; otherwise the cast or
            // the call fails.
            Intent intent = getSpidActivityCustomizer((SpidActivity) getCurrentActivity()).getMainMenuIntent();
            getCurrentActivity().startActivity(intent);
        } else if (NATIVE_FUNCTION_SETTINGS.equals(url.getUrl())) {
            getCurrentActivity().startActivity(new Intent(this, SelfcareSettingsActivity.class));
        }
        super.nativeFunctionRequested(requester, url, view);
    }

    /**
     * Each call creates a new Timer whose thread sets the flag once the delay expires.
     */
    public void startActivityTransitionTimer() {
        this.activityTransitionTimer = new Timer();
        this.activityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                SelfcareApplication.this.hasBeenInBackground = true;
            }
        };
        this.activityTransitionTimer.schedule(activityTransitionTimerTask, ACTIVITY_TRANSITION_DURATION_MS);
    }

    /**
     * Cancels and nulls the task and timer, so calling it again or without a prior start does
     * nothing; it does not reset the flag.
     */
    public void stopActivityTransitionTimer() {
        if (this.activityTransitionTimerTask != null) {
            this.activityTransitionTimerTask.cancel();
            this.activityTransitionTimerTask = null;
        }
        if (this.activityTransitionTimer != null) {
            this.activityTransitionTimer.cancel();
            this.activityTransitionTimer = null;
        }
    }

    public boolean isHasBeenInBackground() {
        return hasBeenInBackground;
    }

    /**
     * Needed to clear the flag, since the timer only ever sets it to true.
     */
    public void setHasBeenInBackground(boolean hasBeenInBackground) {
        this.hasBeenInBackground = hasBeenInBackground;
    }
}
