/*
 * Typed static accessors over the shared preferences instance, each setting under one fixed key.
 * Every getter casts what getObject returns, so a string key must hold a String and a flag key a
 * Boolean. When a key is absent, strings default to empty and flags to false. createInstance must
 * have run before any accessor, because every call goes through getInstance.
 */
package com.ei.selfcare.configuration;

import android.content.Context;

import com.ei.preferences.EIPreferences;

public class SelfcarePreferences extends EIPreferences {

    private SelfcarePreferences(Context context) {
        super(context);
    }

    public static SelfcarePreferences createInstance(Context context) {
        return new SelfcarePreferences(context);
    }

    private static Object get(String key, Object defaultValue) {
        return getInstance().getObject(key, defaultValue);
    }

    private static void set(String key, Object value) {
        getInstance().storeObject(key, value);
    }

    public static String getOverrideRootUrl() {
        return (String) get("OverrideRootUrl", "");
    }

    public static void setOverrideRootUrl(String url) {
        set("OverrideRootUrl", url);
    }

    /**
     * Empty until a connection has stored a login; the identification fragment fills its login
     * field from this.
     */
    public static String getLogin() {
        return (String) get("Login", "");
    }

    public static void setLogin(String login) {
        set("Login", login);
    }

    /**
     * Holds the password only if remember was checked at the last connection; otherwise connect
     * stores an empty string here.
     */
    public static String getPasswd() {
        return (String) get("Passwd", "");
    }

    public static void setPasswd(String passwd) {
        set("Passwd", passwd);
    }

    /**
     * The cast holds because setRememberPasswd always stores a Boolean, which storeObject keeps as
     * a boolean entry.
     */
    public static boolean isRememberPasswd() {
        return (Boolean) get("RememberPasswd", false);
    }

    public static void setRememberPasswd(boolean rememberPasswd) {
        set("RememberPasswd", rememberPasswd);
    }

    public static boolean isStayConnected() {
        return (Boolean) get("StayConnected", false);
    }

    public static void setStayConnected(boolean stayConnected) {
        set("StayConnected", stayConnected);
    }

    public static void setDiagnosisAlreadyRun(boolean diagnosisAlreadyRun) {
        set("DiagnosisAlreadyRun", diagnosisAlreadyRun);
    }

    public static String getLastIMSI() {
        return (String) get("LastIMSI", "");
    }

    public static void setLastIMSI(String imsi) {
        set("LastIMSI", imsi);
    }

    public static boolean hasValidatedTermsAndConditions() {
        return (Boolean) get("TermsAndConditions", false);
    }

    public static void setValidatedTermsAndConditions(boolean validated) {
        set("TermsAndConditions", validated);
    }
}
