/*
 * Explains why the phone-state permission is needed and requests it from a button. Whatever the
 * dialog's outcome, the result callback checks the permission again instead of reading the result
 * arrays. Only when the permission is granted does it open identification and finish the host
 * activity; otherwise the screen stays up for another try.
 */
package com.ei.selfcare.controls.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ei.EIApplication;
import com.ei.controls.fragments.EIFragment;
import com.ei.selfcare.R;
import com.ei.selfcare.controls.activities.SelfcareIdentActivity;

public class SelfcarePermissionRequestFragment extends EIFragment {

    /**
     * Goes through the application, so it needs no attached fragment or activity.
     */
    public static boolean isPermissionGranted(String permission) {
        return EIApplication.getApplication().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selfcare_text_layout, container, false);
        ((TextView) view.findViewById(R.id.selfcare_text)).setText(R.string.selfcare_permission_text);
        ((TextView) view.findViewById(R.id.selfcare_button)).setText(R.string.selfcare_permission_ask);
        // The callback does not check request code 0.
        view.findViewById(R.id.selfcare_button).setOnClickListener(button -> requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0));
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            startActivity(new Intent(getActivity(), SelfcareIdentActivity.class));
            getActivity().finish();
        }
    }
}
