package com.quaralia.mobileoa.actys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOAContactAction;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

/** For the todo tests: the OA login against the stand-in and the wait for the app's tasks. */
final class OaTodoSession {
    private OaTodoSession() {
    }

    /** Platform address as the platform-setting screen saves it, then the login screen with its own button. */
    static void login(StubServers servers, String loginId, String password) {
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        waitFor(() -> MOAMainActivity.class.getName().equals(nextClass(login)));
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static String nextClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps the view showing text in the latest dialog (the action sheets). */
    static void tapInLatestDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no " + text);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The app's own contact sync (the settings screen's), which the person chooser reads. */
    static void syncContacts(MOABaseActivity activity) {
        new MOAContactAction(activity).synData();
        waitFor(() -> !FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time).isEmpty());
    }

    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
