/*
 * Per-application hook bound to one page activity; it supplies the intent that leads back to the
 * main menu.
 */
package com.ei.smm.controls.activities;

import android.content.Intent;

import com.ei.spidengine.controls.SpidActivity;

public abstract class SMMActivityCustomizer {

    protected final SpidActivity activity;

    public SMMActivityCustomizer(SpidActivity activity) {
        this.activity = activity;
    }

    public abstract Intent getMainMenuIntent();
}
