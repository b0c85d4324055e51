/*
 * Robolectric tests that drive the app end to end. Screens are started with setup(), and button
 * presses and link taps are simulated. Each started intent is read from the shadow and used to
 * launch the next screen by hand. A MockWebServer rule answers page requests. serve queues one
 * canned page and points the override root URL at the server, so responses are consumed by
 * requests in queue order. Preferences and application state carry over between steps within a
 * test, and several tests rely on that.
 */
package com.ei;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static com.ei.selfcare.configuration.SelfcarePreferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ei.selfcare.controls.activities.*;
import com.ei.selfcare.controls.application.SelfcareApplication;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.controls.SpidActivity;
import com.ei.webservice.RequestParameter;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.*;

import org.acra.ACRA;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelfcareAppTest {

    private final SelfcareApplication app = (SelfcareApplication) RuntimeEnvironment.getApplication();
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * Its URL is empty, so loading it requests the root URL itself.
     */
    private final SpidLink root = new SpidLink("", null, false);

    /**
     * setup() runs create, start and resume, so the screen is registered as current and its views
     * exist.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent next(Activity activity) {
        // Returns and consumes the next started intent, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Activity press(Activity screen) {
        screen.findViewById(R.id.selfcare_button).performClick();
        return screen;
    }

    /**
     * Taps the link button at that index; in the served page, a is at 0, settings at 1 and
     * identification at 2.
     */
    private Intent follow(Activity page, int link) {
        ((ViewGroup) page.findViewById(R.id.spid_links)).getChildAt(link).performClick();
        return next(page);
    }

    private void assertDialog(int message) {
        assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void serve(int status) {
        // Every response sets SID=1, so the next request carries it, as the login test asserts.
        // The second and third links are native.
        server.enqueue(new MockResponse().setResponseCode(status).addHeader("Set-Cookie", "SID=1").setBody("<page title=\"Home\"><link url=\"a\"/>"
                + "<link url=\"settings\" native=\"true\"/><link url=\"identification\" native=\"true\"/></page>"));
        setOverrideRootUrl(server.url("/").toString());
    }

    private SpidActivity load(Intent intent) throws Exception {
        SpidActivity page = start(SpidActivity.class, intent);
        // Loading ends when the background thread's posted callback frees the UI. Idling the main
        // looper runs that callback, and the sleep gives the network thread time to finish.
        while (EIApplication.isUiBlocked()) {
            Thread.sleep(10);
            shadowOf(app.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void startCleansMediaAndReportsAnrsToLogcrashUrl() throws Exception {
        File media = new File(app.getFilesDir(), "media/old.pdf");
        media.getParentFile().mkdirs();
        media.createNewFile();
        // onCreate is called again so that a stale media file exists beforehand. The media
        // removal, crash URL and uncaught handler expectations all concern this call.
        app.onCreate();
        assertFalse(media.exists());
        assertEquals(app.getString(R.string.logcrash_url), ACRA.getConfig().formUri());
        assertSame(app.getUncaughtHandler(), Thread.getDefaultUncaughtExceptionHandler());
        ACRA.getConfig().setFormUri(server.url("/").toString());
        app.initANRReporter();
        // The ANR reporter is expected to post a report containing ANRError to the form URI within
        // 20 seconds.
        assertTrue(server.takeRequest(20, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8().contains("ANRError"));
    }

    @Test
    public void crashIsStoredThenPassedOn() {
        start(SelfcareSettingsActivity.class, null);
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        // With this field cleared, the crash is expected to reach the default handler set just
        // above. It should also be stored under the crash title and activity keys, the activity
        // being the current settings screen.
        app.eiUncaughtExceptionHandler = null;
        app.getUncaughtHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals("boom", passedOn[0].getMessage());
        assertEquals("java.lang.IllegalStateException: boom", getInstance().getObject(EIApplication.FLURRY_CRASH_TITLE, null));
        assertEquals(SelfcareSettingsActivity.class.getName(), getInstance().getObject(EIApplication.FLURRY_CRASH_ACTIVITY, null));
    }

    @Test
    public void entryAsksTermsThenPermission() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A launch without accepted terms is expected to forward from identification to the terms
        // screen, where press accepts them.
        Activity terms = press(start(SelfcareTermsAndConditionsActivity.class, next(start(SelfcareIdentActivity.class, launch))));
        // After acceptance, identification is expected to forward to the permission screen, since
        // the permission is not yet granted.
        Activity asking = press(start(SelfcarePermissionRequestActivity.class, next(start(SelfcareIdentActivity.class, next(terms)))));
        assertEquals(READ_PHONE_STATE, next(asking).getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        Fragment fragment = asking.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment ignores the result arrays, so nulls are passed. Before the grant nothing
        // starts; after it, identification opens.
        fragment.onRequestPermissionsResult(0, null, null);
        assertNull(next(asking));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        fragment.onRequestPermissionsResult(0, null, null);
        assertNotNull(start(SelfcareIdentActivity.class, next(asking)).findViewById(R.id.selfcare_ident_login));
    }

    @Test
    public void simChangeClearsTheLogin() {
        setValidatedTermsAndConditions(true);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The serial differs between the two starts. The first run is expected to show no dialog;
        // the second should clear the stored login and show the SIM-changed dialog.
        shadowOf(telephony).setSimSerialNumber("A");
        start(SelfcareIdentActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setLogin("bob");
        shadowOf(telephony).setSimSerialNumber("B");
        start(SelfcareIdentActivity.class, null);
        assertEquals("", getLogin());
        assertDialog(R.string.selfcare_ident_sim_changed);
    }

    @Test
    public void identificationLogsInAndKeepsTheSession() throws Exception {
        setValidatedTermsAndConditions(true);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Three queued responses: the login page, the first followed link, and a 401 for the
        // second follow, which makes loading fail and shows the error dialog.
        serve(200);
        serve(200);
        serve(401);
        // The notification URL extra is expected to reach the fragment as its target page.
        // Pressing with empty fields shows the empty-fields dialog first.
        Activity ident = press(start(SelfcareIdentActivity.class, new Intent(app, SelfcareIdentActivity.class)
                .putExtra(SelfcareIdentActivity.class.getName() + ".SPID_NOTIFICATION_URL", "bills")));
        assertDialog(R.string.selfcare_ident_empty);
        ((TextView) ident.findViewById(R.id.selfcare_ident_login)).setText("bob");
        ((TextView) ident.findViewById(R.id.selfcare_ident_passwd)).setText("pw");
        SpidActivity home = load(next(press(ident)));
        assertEquals("Home", home.getTitle());
        RecordedRequest login = server.takeRequest();
        assertEquals("/bills", login.getPath());
        // URL-encoded body with the parameters in the order they were added.
        assertEquals("login=bob&password=pw", login.getBody().readUtf8());
        load(follow(home, 0));
        assertEquals("SID=1", server.takeRequest().getHeader("Cookie"));
        load(follow(home, 0));
        assertDialog(R.string.spid_load_error);
    }

    @Test
    public void nativeFunctionsAndTheRootSetting() throws Exception {
        serve(200);
        // An empty override is expected to make the root URL fall back to the url_root resource.
        setOverrideRootUrl("");
        assertEquals(app.getString(R.string.url_root), app.getSpidRootUrl());
        Activity settings = start(SelfcareSettingsActivity.class, null);
        ((TextView) settings.findViewById(R.id.selfcare_settings_url)).setText(server.url("/").toString());
        // press stores the mock server URL and finishes settings before the root page is loaded.
        SpidActivity home = load(SpidActivity.newIntent(press(settings), root, null));
        // Native links are expected to go through the application. Index 1 opens settings; index 2
        // opens identification, through the customizer's intent with only the clear-top flag.
        assertEquals(SelfcareSettingsActivity.class.getName(), follow(home, 1).getComponent().getClassName());
        Intent ident = follow(home, 2);
        assertEquals(SelfcareIdentActivity.class.getName(), ident.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, ident.getFlags());
    }

    @Test
    public void multipartRequestCarriesTheParameters() throws Exception {
        serve(200);
        // A failing assertion inside the listener is an Error, not an Exception, so it escapes
        // both catch blocks and fails the test instead of turning into false.
        assertTrue(app.getMultipartSpidWebservice(root, Arrays.asList(new RequestParameter("login", "bob")),
                (title, links) -> assertEquals(3, links.size())).execute());
        // Each multipart part carries a name header, a blank line and then the value; (?s) lets
        // the pattern match across lines.
        assertTrue(server.takeRequest().getBody().readUtf8().matches("(?s).*form-data; name=\"login\".*\r\n\r\nbob\r\n.*"));
    }

    @Test
    public void pausedOverTwoSecondsMeansBackground() throws Exception {
        // A pause followed at once by a resume is expected to cancel the transition timer, so
        // after 2.3 seconds the app has not been in the background. A pause with no resume is
        // expected to count as background.
        Robolectric.buildActivity(SelfcareSettingsActivity.class).setup().pause().resume();
        Thread.sleep(2300);
        assertFalse(app.isHasBeenInBackground());
        Robolectric.buildActivity(SelfcareSettingsActivity.class).setup().pause();
        Thread.sleep(2300);
        assertTrue(app.isHasBeenInBackground());
    }

    @Test
    public void blockedUiReachesTheCurrentWindow() {
        Activity current = start(SelfcareSettingsActivity.class, null);
        // Blocking and freeing through the application are expected to set and clear
        // FLAG_NOT_TOUCHABLE on the current activity's window.
        EIApplication.blockUI(this, app.getCurrentActivity());
        assertTrue(shadowOf(current.getWindow()).getFlag(FLAG_NOT_TOUCHABLE));
        EIApplication.freeUI(app.getCurrentActivity());
        assertFalse(shadowOf(current.getWindow()).getFlag(FLAG_NOT_TOUCHABLE));
    }
}
