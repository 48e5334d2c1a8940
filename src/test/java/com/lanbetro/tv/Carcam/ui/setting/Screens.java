/*
 * Helpers that the settings tests share to drive the app under Robolectric. startLinked must run
 * first: it starts MainActivity, joins the recorder's network and blocks until the app holds the
 * model and the system.ini values that later screens read. Screens are then built either directly
 * (start, openHub) or from the intent a click really fired (opened). The text lookups (tap, find,
 * dialogShows) walk only visible views, so hidden rows never match.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings tests' way in: the app started and linked to the recorder, and the screens it opens. */
final class Screens {

    private Screens() {
    }

    /** Starts the app, joins the recorder's Wi-Fi and waits for the link, the recorder's info
     *  and its system.ini. */
    static MainActivity startLinked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before MainActivity is built, so the activity sees it from its
        // first start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecorderWifi.join("M-CARCAM");
        // The model name under zzService's "md" key confirms that the recorder's info has arrived,
        // not just the socket.
        ServiceHost.waitFor("the link", () -> Constant.CarRecordContant.bConnected
                && "MC1".equals(app.getSharedPreferences("zzService", 0).getString("md", null)));
        PreferencesUtil prefs = new PreferencesUtil(app);
        ServiceHost.waitFor("system.ini in the preferences", () -> prefs.getString("volume", null) != null);
        return main;
    }

    /** The hub, as the live view's settings button opens it (with the Wi-Fi's SSID). */
    static activity_machine_setting openHub() {
        // The SSID is wrapped in quotes, the form in which Android's WifiInfo reports it.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), activity_machine_setting.class).putExtra("ssid", "\"M-CARCAM\"");
        return Robolectric.buildActivity(activity_machine_setting.class, it).setup().get();
    }

    /** A screen opened from `from` with a plain intent. */
    static <T extends Activity> T start(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
    }

    /** The screen the last click on `from` started, as Android would start it. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // peekNextStartedActivity leaves the intent queued and getNextStartedActivity then takes
        // it off, so a later opened call sees the next start.
        ServiceHost.waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    /** Taps the text on the screen as a finger would: its row of a list, or its clickable view. */
    static void tap(Activity screen, String text) {
        for (View v : shown(screen.getWindow().getDecorView(), text, new ArrayList<>())) {
            // Walks up from the matched text until the parent is no longer a View. A list parent
            // is checked before the view's own clickability, so list rows go through the list's
            // item listener.
            for (; v.getParent() instanceof View; v = (View) v.getParent()) {
                // performItemClick reaches the OnItemClickListener, which a row's own performClick
                // would not.
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
        }
        // Reached when no match has a list row or clickable view above it, and also when the text
        // is not shown at all.
        throw new AssertionError("nothing to tap with \"" + text + "\" on " + screen.getClass().getSimpleName());
    }

    /** Whether the dialog on top shows this text. */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, so text on a dialog beneath it is not found.
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** The first shown view with this text, or null. */
    static View find(View root, String text) {
        List<View> found = shown(root, text, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<View> shown(View v, String text, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside a
        // GONE or INVISIBLE parent never matches.
        if (v.getVisibility() == View.VISIBLE) {
            // contentEquals compares exact, case-sensitive content and accepts styled
            // CharSequences.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                found.add(v);
            }
            // Each parent is collected before its children, so find returns the first match in
            // layout order.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
        return found;
    }
}
