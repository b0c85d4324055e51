/*
 * Login form that fills its fields from the stored preferences. On connect it checks the fields,
 * saves the settings and opens the page screen, posting login and password as parameters. The
 * target page is the notificationUrl argument, taken relative to the root URL, or the root page
 * itself when the fragment has no arguments. When stay-connected is set and a password was
 * remembered, it connects by itself on first creation.
 */
package com.ei.selfcare.controls.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ei.controls.activities.EIActivity;
import com.ei.controls.fragments.EIFragment;
import com.ei.selfcare.R;
import com.ei.selfcare.configuration.SelfcarePreferences;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.controls.SpidActivity;
import com.ei.webservice.RequestParameter;

import java.util.ArrayList;

public class SelfcareIdentFragment extends EIFragment {

    private TextView login, passwd;
    private CheckBox rememberPasswd, stayConnected;

    /**
     * Builds the arguments from which connect reads its target page.
     */
    public static Bundle newBundle(String notificationUrl) {
        Bundle args = new Bundle();
        args.putString("notificationUrl", notificationUrl);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selfcare_ident_layout, container, false);
        (login = view.findViewById(R.id.selfcare_ident_login)).setText(SelfcarePreferences.getLogin());
        (passwd = view.findViewById(R.id.selfcare_ident_passwd)).setText(SelfcarePreferences.getPasswd());
        (rememberPasswd = view.findViewById(R.id.selfcare_ident_remember_passwd)).setChecked(SelfcarePreferences.isRememberPasswd());
        (stayConnected = view.findViewById(R.id.selfcare_ident_stay_connected)).setChecked(SelfcarePreferences.isStayConnected());
        view.findViewById(R.id.selfcare_button).setOnClickListener(button -> connect());
        // Only when first shown, not when coming back from the pages.
        if (savedInstanceState == null && stayConnected.isChecked() && passwd.length() > 0) {
            connect();
        }
        return view;
    }

    private void connect() {
        String login = this.login.getText().toString(), passwd = this.passwd.getText().toString();
        // Both fields are required; otherwise only the dialog is shown, and nothing is stored or
        // sent.
        if (login.isEmpty() || passwd.isEmpty()) {
            ((EIActivity) getActivity()).showDefaultInfoDialog(getString(R.string.selfcare_ident_empty));
            return;
        }
        SelfcarePreferences.setLogin(login);
        // The password is still sent below when it is not remembered; only its storage is cleared.
        SelfcarePreferences.setPasswd(rememberPasswd.isChecked() ? passwd : "");
        SelfcarePreferences.setRememberPasswd(rememberPasswd.isChecked());
        SelfcarePreferences.setStayConnected(stayConnected.isChecked());
        ArrayList<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new RequestParameter("login", login));
        parameters.add(new RequestParameter("password", passwd));
        // With no arguments the link URL is empty, so the request goes to the root URL itself.
        String url = (getArguments() == null) ? "" : getArguments().getString("notificationUrl");
        // The parameters travel as a serializable extra, and the page screen's web service posts
        // them as form fields, for example login=bob&password=pw.
        startActivity(SpidActivity.newIntent(getActivity(), new SpidLink(url, null, false), parameters));
    }
}
