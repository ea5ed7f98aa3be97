package com.quaralia.mobileoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import haibison.android.lockpattern.LockPatternActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/**
 * The OA client's tests: the stand-in servers with the platform address stored as the setting screen
 * stores it, a login the way the login screen makes it, and waiting for the app's threads.
 */
public final class OAStand {

    /** starts the stand-ins, stores the platform address (.NET interface) and logs nobody in */
    public static StubServers start() throws Exception {
        StubServers servers = StubServers.start();
        servers.installClientSettings();
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
        FrmDBService.setConfigValue(MOAConfigKeys.WS_TYPE, "0");
        MOACommonAction.quitLogin();
        fresh();
        return servers;
    }

    /**
     * clears what an earlier test left in the process: FileProvider keeps the roots it first saw (each
     * test has folders of its own), and ButterKnife's debounced clicks stay off when a test ended before
     * the main looper ran their re-enabling post
     */
    public static void fresh() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** what the login screen does on a right password: checkLoginInfo, UserLogin_V6, setUserInfo */
    public static void login(String loginId, String psw) {
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = loginId;
        task.psw = psw;
        MOALoginAction.setUserInfo(task.execute(), loginId, psw);
    }

    /** the settings screen's contact sync (MOAContactAction.synData), waited for */
    public static void syncContacts() {
        FrmDBService.setConfigValue(MOAContactAction.Key_Syn_Time, "");
        new MOAContactAction(Robolectric.buildActivity(MOASettingActivity.class).setup().get()).synData();
        waitFor(() -> !FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time).isEmpty());
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** lets the app's threads and the main looper run a little */
    public static void idle() {
        int[] n = {0};
        waitFor(() -> ++n[0] > 10);
    }

    /** the next activity the given one starts, waiting for it */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** the text of the latest toast, waiting for one (EpointToast's own view, or a plain one); then forgets it */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView() == null ? null
                : ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem);
        String shown = text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
        ShadowToast.reset();
        return shown;
    }

    /** draws a pattern on the lock screen the activity asked for and hands its result back */
    public static void drawPattern(Activity init, String cells) {
        Intent ask = shadowOf(init).getNextStartedActivity();
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, ask).setup().get();
        for (char c : (cells + "确").toCharArray()) {
            tap(lock.getWindow().getDecorView(), c);
        }
        shadowOf(init).receiveResult(ask, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    private static boolean tap(View view, char label) {
        if (view instanceof Button && ((Button) view).getText().charAt(0) == label) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
