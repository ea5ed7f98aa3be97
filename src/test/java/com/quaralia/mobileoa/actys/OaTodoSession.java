package com.quaralia.mobileoa.actys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.R;
import com.quaralia.frame.core.FrmDownLoadManager;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOAContactAction;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

/** For the todo tests: the OA login against the stand-in and the wait for the app's tasks. */
final class OaTodoSession {
    private OaTodoSession() {
    }

    /** Platform address as the platform-setting screen saves it, then the login screen with its own button. */
    static void login(StubServers servers, String loginId, String password) {
        // Robolectric makes a new application per test, but the app's config DB and download manager
        // live on: the user of the test before is logged out as the app's quit does, the download
        // manager is made anew for this application.
        MOACommonAction.quitLogin();
        FrmDBService.deleteConfigValue(MOAContactAction.Key_Syn_Time);
        setStatic(FrmDownLoadManager.class, "downLoadManager", null);
        // ButterKnife's click debounce is process-wide too: a click of a test before may have left it off
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Android makes the manifest's providers when the process starts, Robolectric on first use:
        // okdownload's provider hands OkDownload its context.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.quaralia.mobileframe.wssb.lasazw.com.liulishuo.okdownload").close();
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        waitFor(() -> MOAMainActivity.class.getName().equals(nextClass(login)));
    }

    /** Stops the stand-in and leaves no download manager or listener of this test's screens to the next test. */
    static void stop(StubServers servers) {
        servers.stop();
        setStatic(FrmDownLoadManager.class, "downLoadManager", null);
        FrmDownLoadManager.downLoadListener = null;
    }

    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The text of the latest toast (EpointToast's own view or a plain one). */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(R.id.messageItem);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The next screen the app starts, past the downloaded-files list that a background download (the PDF
     * form's) opens whenever it ends.
     */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !MOADownloadAttachListActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }
}
