/*
 * Calls the push plug-in through PluginRouter the way the host does, with string key-value maps.
 * It checks the callback answer and the effects on the stub servers, the config table and the
 * notification manager. The first test grants notifications and lets registration fall through to
 * the MQTT service, which the test must create and start itself. The second test presets cached
 * status values so that registration resends the stored token without starting a service, then
 * unregisters and enables debug logging. waitUntil polls while idling the main looper, because
 * answers come from background work posted back to it.
 */
package com.quaralia.push.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.epointpush.model.PushModel;
import com.quaralia.epointpush.service.MessageMqttService;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.push.PushManager;
import com.quaralia.push.util.EpointPushLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServers;

/**
 * The host's plug-in call push.provider.operation registerPush registers a phone of no listed vendor
 * through the MQTT fallback, the portal gets its token, and a message on the user's topic shows; without
 * notifications the cached token is resent, unregister cleans it unless squeezed out, debug opens the log.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationActionTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = StubServers.start();
        servers.installClientSettings();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private interface Check { boolean ok() throws Exception; }

    private static void waitUntil(Check check) throws Exception {
        // Checks up to 200 times, 50 ms apart, which is about 10 seconds, before the final
        // assertion decides.
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.ok());
    }

    /** Routes a call to push.provider.operation; [0] gets the answered token, "" for none, or the failure. */
    private static String[] route(Application app, String... keyValues) {
        // A one-element array lets the anonymous callback store the answer; null means no answer
        // has arrived yet.
        final String[] answer = {null};
        Map<String, String> call = new HashMap<>();
        // Arguments are read in pairs of key then value, so an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) call.put(keyValues[i], keyValues[i + 1]);
        PluginRouter.getInstance().route(app, "push.provider.operation", call, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A null data answer is stored as "" so that it still counts as answered.
                answer[0] = data == null ? "" : data.get("token").getAsString();
            }

            @Override
            public void onFailure(int code, String errorText, JsonObject data) {
                answer[0] = "failed: " + errorText;
            }
        });
        return answer;
    }

    @Test
    public void registerRoutesToTheMqttFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FrmDBService.setConfigValue("WSSB_UserAccountguid", "u-mqtt");
        // The MQTT config points at the stub broker before registering, so the service connects
        // there.
        PushModel.getInstance().getMessageConfig().mqttserveruri = servers.mqttUri();
        final String[] token = route(app, "method", "registerPush");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MessageMqttService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records startService, so the service is created and given a start
        // command here to make it run.
        Robolectric.buildService(MessageMqttService.class, service).create().startCommand(0, 1);
        waitUntil(() -> token[0] != null);
        // The token is built from the user's account guid plus a suffix ending in ";mqtt", and the
        // portal must have stored exactly this value.
        assertTrue(token[0], token[0].startsWith("u-mqtt_") && token[0].endsWith(";mqtt"));
        assertTrue(servers.devices().contains(token[0]));
        // A message published before the subscription exists would be lost, so the test waits for
        // the subscription first.
        waitUntil(() -> servers.subscribed(PushModel.TOPIC_MESSAGE + "u-mqtt"));

        servers.publish(PushModel.TOPIC_MESSAGE + "u-mqtt",
                "{\"title\":\"您有一条新的待办\",\"typename\":\"待办\",\"intent\":\"#Intent;end\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("待办", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一条新的待办", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutNotificationsTheCachedTokenIsResentUnregisterCleansAndDebugOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrmDBService.setConfigValue("WSSB_UserAccountguid", "u-cache");
        // With both status values set to "1" and a token cached, registration resends that token
        // as it is: no service starts and the portal receives the cached value.
        FrmDBService.setConfigValue(PushManager.INSTANCE.getNOTIFICATION_STATUS(), "1");
        FrmDBService.setConfigValue(PushManager.INSTANCE.getPUSH_STATUS(), "1");
        FrmDBService.setConfigValue(PushManager.INSTANCE.getPUSH_HUAWEI_TOKEN(), "cached;xiaomi");
        final String[] resent = route(app, "method", "registerPush");
        waitUntil(() -> resent[0] != null);
        assertEquals("cached;xiaomi", resent[0]);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Arrays.asList("cached;xiaomi"), servers.devices());

        // The squeezed-out unregister only sets the push status to "0", and no answer arrives for
        // it. Only the normal unregister that follows replaces the portal's device entry with
        // "clean".
        final String[] squeezed = route(app, "method", "unRegisterPush", "issqueezed", "1");
        assertEquals("0", FrmDBService.getConfigValue(PushManager.INSTANCE.getPUSH_STATUS()));
        final String[] cleaned = route(app, "method", "unRegisterPush", "issqueezed", "0");
        waitUntil(() -> cleaned[0] != null);
        assertNull(squeezed[0]);
        assertEquals(Arrays.asList("clean"), servers.devices());

        route(app, "method", "enableDebug", "isopen", "1");
        assertTrue(EpointPushLogUtil.INSTANCE.getOpenLog());
    }
}
