/*
 * Selfcare customizer for the page engine. Its main menu intent reopens the identification screen
 * and clears any activities stacked above it.
 */
package com.ei.selfcare.controls.activities;

import android.content.Intent;

import com.ei.smm.controls.activities.SMMActivityCustomizer;
import com.ei.spidengine.controls.SpidActivity;

public class SelfcareActivityCustomizer extends SMMActivityCustomizer {

    public SelfcareActivityCustomizer(SpidActivity activity) {
        super(activity);
    }

    @Override
    public Intent getMainMenuIntent() {
        return new Intent(activity, SelfcareIdentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
