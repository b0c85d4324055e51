/*
 * Provides the process-wide base that every other part reaches through static accessors. onCreate
 * stores the instance, then optionally starts Flurry and ACRA crash reporting, depending on
 * whether subclasses return a key or report URL. With ACRA, it also installs a crash handler that
 * records the failure before passing it on, and optionally an ANR watchdog. It then creates the
 * cookie sync manager, fixes the locale and empties a download folder. Static fields hold the
 * UI-block state and locale; an instance field holds the activity registered as current, which the
 * crash handler reads.
 */
package com.ei;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.CookieSyncManager;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.ei.controls.activities.EIActivity;
import com.ei.preferences.EIPreferences;
import com.ei.webservice.WebService;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.xml.sax.InputSource;

/**
 * Reports go out without user interaction and carry only the listed fields; the destination URI is
 * set at runtime in onCreate from getLogcrashURL.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.SILENT,
        formKey = "",
        customReportContent = {
                ReportField.ANDROID_VERSION,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.BRAND,
                ReportField.BUILD,
                ReportField.CRASH_CONFIGURATION,
                ReportField.CUSTOM_DATA,
                ReportField.DEVICE_FEATURES,
                ReportField.DEVICE_ID,
                ReportField.DISPLAY,
                ReportField.DUMPSYS_MEMINFO,
                ReportField.ENVIRONMENT,
                ReportField.FILE_PATH,
                ReportField.INITIAL_CONFIGURATION,
                ReportField.INSTALLATION_ID,
                ReportField.IS_SILENT,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.PRODUCT,
                ReportField.RADIOLOG,
                ReportField.REPORT_ID,
                ReportField.SETTINGS_SECURE,
                ReportField.SETTINGS_SYSTEM,
                ReportField.SHARED_PREFERENCES,
                ReportField.STACK_TRACE,
                ReportField.THREAD_DETAILS,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE
        }
)

public abstract class EIApplication extends Application {

    // Flurry

    public final static String    FLURRY_CRASH_ACTIVITY               = "FLURRY_CRASH_ACTIVITY";
    // Preference key for the crash's "class: message" text; FLURRY_CRASH_ACTIVITY above keys the
    // crashing activity's class name, both written by the crash handler.
    public final static String    FLURRY_CRASH_TITLE                  = "FLURRY_CRASH_TITLE";

    // App driven functions

    private static EIApplication eiApplication = null;

    // Holds the instance assigned in onCreate, so this returns null if called before the
    // application object is created.
    public static EIApplication getApplication() {

        return eiApplication;
    }

    // Same object as getApplication, typed as Context for resource and file access, for example
    // the files directory in cleanDownloadProviderPath.
    public static Context getResourcesContext(){

        return eiApplication;
    }

    // Static, so the block is shared across all activities; only one blocking object is
    // remembered, and a second blockUI call overwrites the first.
    private static boolean uiBlocked = false;
    private static Object uiBlockedObject = null;

    public static boolean isUiBlocked() {
        return uiBlocked;
    }

    public static Object getUiBlockedObject() {
        return uiBlockedObject;
    }

    // The flag and object are recorded even when no activity is given, so the block holds before
    // any screen exists; only the visual block needs the activity.
    public static void blockUI(Object blockingObject, EIActivity currentActivity ) {

        uiBlockedObject = blockingObject;
        uiBlocked = true;

        if (currentActivity!=null)
        currentActivity.blockUI();

    }

    // Does nothing unless blocked, so a repeated call notifies the activity only once; it does not
    // check which object set the block.
    public static void freeUI(EIActivity currentActivity) {

        if (uiBlocked) {

            uiBlockedObject = null;
            uiBlocked = false;

            if (currentActivity!=null)
            currentActivity.freeUI();

        }

    }

    // Assigned once in onCreate from getApplicationLocale.
    private static Locale locale = null;

    public static final Locale getLocale() {

        // Falls back to the device default when no locale is set, for example before onCreate or
        // when the subclass returns null.
        return (locale == null) ? Locale.getDefault() : locale;
    }

    protected class EIUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler defaultUEH;

        public EIUncaughtExceptionHandler() {

            // Captures whatever default handler exists at construction; getUncaughtHandler first
            // runs right after ACRA.init, so that is the handler left in place after ACRA
            // initialisation, to which crashes are forwarded.
            defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            // The outer catch swallows any failure here so the handler itself never throws.
            try {
                if (getFlurryKey() != null) {
                    // getCurrentActivity can be null when no activity is registered; the inner
                    // catch absorbs that so the ACRA steps below still run.
                    try {
                        // Stored text is the canonical class name, ": " and the message, e.g.
                        // "java.lang.IllegalStateException: bad state"; the message part is "null"
                        // when the exception has none.
                        getCurrentActivity().getPreferences().storeObject(FLURRY_CRASH_TITLE, ex.getClass().getCanonicalName() + ": " + ex.getMessage());
                        getCurrentActivity().getPreferences().storeObject(FLURRY_CRASH_ACTIVITY, getCurrentActivity().getClass().getName());
                    } catch (Exception e) {
                    }
                }

                // Attached before delegating so the report built by the delegated handler includes
                // this description.
                ACRA.getErrorReporter().putCustomData("-_DESCRIPTION_-", "-_" + ex.getClass().getCanonicalName() + " : " + ex.getMessage() + "_-");

                defaultUEH.uncaughtException(thread, ex);

                // Removed afterwards so the description does not leak into later, unrelated
                // reports.
                ACRA.getErrorReporter().removeCustomData("-_DESCRIPTION_-");

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Assigned first so getApplication and getResourcesContext work in the rest of this method
        // and in anything it calls.
        EIApplication.eiApplication = this;

        if (getFlurryKey() != null) {

            try {
                // Logging, location reporting and Flurry's own crash capture are turned off,
                // leaving uncaught exceptions to the handler installed below.
                FlurryAgent.setLogEnabled(false);
                FlurryAgent.init(this, getFlurryKey());
                FlurryAgent.setReportLocation(false);
                FlurryAgent.setCaptureUncaughtExceptions(false);

            } catch (Exception e) {
            }
        }

        // Crash handler and ANR reporting are installed only inside this branch, so a null report
        // URL disables all three.
        if (getLogcrashURL() != null) {

            try {

                // Starts from the default configuration, which reflects the class annotation, and
                // replaces only the form URI before ACRA.init reads it.
                final ACRAConfiguration acraConfiguration = ACRA.getNewDefaultConfig(this);
                acraConfiguration.setFormUri(getLogcrashURL());
                ACRA.setConfig(acraConfiguration);

                ACRA.init(this);

                // Values are wrapped as "-_" + value + "_-"; the app name is followed by the
                // package name in parentheses.
                ACRA.getErrorReporter().putCustomData("-_APP_NAME_-", "-_" + getLogcrashAppName() + "(" + getPackageName() + ")_-");
                ACRA.getErrorReporter().putCustomData("-_OS_-", "-_AN_-");
                ACRA.getErrorReporter().putCustomData("-_MANUFACTURER_-", "-_" + Build.MANUFACTURER + "_-");

                // Installed after ACRA.init so the captured default handler is the one in place
                // once ACRA is set up.
                Thread.setDefaultUncaughtExceptionHandler(getUncaughtHandler());

                // reportANRs returns false here; a subclass must override it to enable the
                // watchdog.
                if (reportANRs()) {
                    initANRReporter();
                }
            }
            catch (Exception e){}
        }

        // Creates the CookieSyncManager singleton, which must exist before any
        // CookieSyncManager.getInstance call.
        CookieSyncManager.createInstance(this);

        locale = getApplicationLocale();

        // Runs on every process start, so files in that folder do not survive an app restart.
        cleanDownloadProviderPath();
    }

    protected void cleanDownloadProviderPath() {
        if (getFileDownloadedProviderPath() != null) {
            File downloadPath = new File(getResourcesContext().getFilesDir(), getFileDownloadedProviderPath());
            if (downloadPath.isDirectory()){
                String[] children = downloadPath.list();
                for (int i = 0; i < children.length;i++) {
                    File child = new File(downloadPath, children[i]);
                    child.delete();
                }
            }
        }
    }
    // Builds a throwaway WebService with stubbed abstract methods only to obtain its OkHttpClient
    // configuration; each call constructs a new one.
    public OkHttpClient getOkHttpClient() {
        return new WebService(null, null) {
            @Override
            public boolean parseResponse(final InputSource inputSource) {
                return false;
            }

            @Override
            public boolean needsAuthentication() {
                return false;
            }

            @Override
            protected String getBaseUrl() {
                return null;
            }
        }.getOkhttpClient();
    }

    // Preferences are created before caches are cleaned; the returned EIPreferences is not kept
    // here.
    public void initSession() {

        createPreferences();

        cleanCaches();
    }

    protected abstract EIPreferences createPreferences();

    public abstract String getLogcrashAppName();

    public abstract String getLogcrashURL();

    public abstract String getLogcrashUsername();

    public abstract String getFlurryKey();

    protected abstract void cleanCaches();

    protected abstract Locale getApplicationLocale();

    // Returning null skips the download-folder cleanup.
    @Nullable
    public abstract String getFileDownloadedProviderPath();

    protected EIUncaughtExceptionHandler eiUncaughtExceptionHandler = null;

    // Created lazily on first use and then reused, so later calls return the same handler and
    // default-handler capture.
    protected EIUncaughtExceptionHandler getUncaughtHandler(){

        if (eiUncaughtExceptionHandler==null) {

            eiUncaughtExceptionHandler = new EIUncaughtExceptionHandler();
        }

        return eiUncaughtExceptionHandler;
    }

    // ACTIVITIES

    private EIActivity currentActivity = null;

    // Null when no activity is registered or the registered one has unregistered.
    public EIActivity getCurrentActivity() {

        return currentActivity;
    }

    // The last activity to register replaces any earlier one.
    public void registerCurrentActivity(EIActivity currentActivity) {

        this.currentActivity = currentActivity;
    }

    public void unregisterCurrentActivity(EIActivity currentActivity) {

        // Clears only when the caller is still the registered one, so a closing activity cannot
        // erase a newer one that registered meanwhile.
        if (this.currentActivity == currentActivity) {

            this.currentActivity = null;
        }
    }

    protected boolean reportANRs() {

        return false;
    }

    // Starts the watchdog thread; each detected hang is sent as a silent ACRA report with its
    // message attached only for that report.
    protected void initANRReporter() {

        new ANRWatchDog().setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {

                ACRA.getErrorReporter().putCustomData("-_DESCRIPTION_-", "-_" + error.getMessage() + "_-");

                ACRA.getErrorReporter().handleSilentException(error);

                ACRA.getErrorReporter().removeCustomData("-_DESCRIPTION_-");
            }
        }).start();
    }

}
