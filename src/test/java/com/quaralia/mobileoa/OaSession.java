package com.quaralia.mobileoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/** Test support: the stand-in servers, the platform address the setting screen stores, and zhangsan's login. */
public final class OaSession {
    public final StubServers servers;

    private OaSession(StubServers servers) {
        this.servers = servers;
    }

    /** Starts the stand-ins and logs zhangsan in as the login screen does (platform check, UserLogin_V6, setUserInfo). */
    public static OaSession login() throws Exception {
        StubServers s = StubServers.start();
        s.installClientSettings();
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, s.platformUrl());
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = "zhangsan";
        task.psw = "123456";
        MOALoginAction.setUserInfo(task.execute(), "zhangsan", "123456");
        return new OaSession(s);
    }

    /** The intent the OA app grid (FrmMainAppFragment) builds for a module. */
    public static Intent gridIntent(Class<? extends Activity> cls, String moduleName) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("viewtitle", moduleName);
    }

    /** Runs the main looper (its clock too: delayed posts come due) until the condition holds (background tasks post their results to it). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public void stop() {
        servers.stop();
    }
}
