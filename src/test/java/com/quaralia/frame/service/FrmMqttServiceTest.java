/*
 * Drives the MQTT push service end to end against servers from StubServers that answer both the
 * platform requests and the broker. One case logs in through MOALoginActivity, clicks index 3 of
 * the settings list, starts the service from the intent that click produced, publishes a message,
 * checks the notification and checks that quitting disconnects. Another subscribes with WXX_TYPE
 * set to "1". The third calls FrmMqttMessageCallback directly to check the vibrate and notify
 * switches.
 */
package com.quaralia.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.actys.MOAInitActivity;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOASettingMessagePushActivity;
import com.quaralia.frame.action.FrmMqttMessageCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

/**
 * After an OA login and the contact sync, a message published to the broker shows as a notification;
 * quitting the account ends the session. The push settings screen decides how (and whether) it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmMqttServiceTest {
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

    /**
     * A condition that may throw, so lambdas can call server checks.
     */
    private interface Check { boolean ok() throws Exception; }

    /**
     * Polls up to 300 rounds of 50 ms, about fifteen seconds, idling the main looper each round.
     */
    private static void waitUntil(Check check) throws Exception {
        for (int i = 0; i < 300 && !check.ok(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so a timeout fails here.
        assertTrue(check.ok());
    }

    @Test
    public void publishedMessageShowsAfterLoginAndSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform address is saved under a literal key, not a MOAConfigKeys constant.
        FrmDBService.setConfigValue("MOA_PLATFORM_ADDRESS", servers.platformUrl());
        final MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginId)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etPsw)).setText("123456");
        login.findViewById(R.id.btLogin).performClick();
        // An array holds the class name because the lambda cannot reassign a local. Each started
        // activity overwrites it, so the wait ends only when MOAMainActivity is the one just
        // started.
        final String[] opened = {""};
        waitUntil(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) opened[0] = next.getComponent().getClassName();
            return opened[0].equals(MOAMainActivity.class.getName());
        });

        MOASettingActivity setting = Robolectric.buildActivity(MOASettingActivity.class).setup().get();
        ListView list = setting.findViewById(R.id.setListView);
        list.performItemClick(null, 3, 0);
        final Intent[] service = new Intent[1];
        // Stores the first started service intent and stops polling for more; the short-circuit
        // keeps later rounds from replacing it with null.
        waitUntil(() -> service[0] != null || (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(FrmMqttService.class.getName(), service[0].getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and given a start command here.
        Robolectric.buildService(FrmMqttService.class, service[0]).create().startCommand(0, 1);
        // Both the connection and the topic subscription are awaited, so the message is not
        // published before the client listens.
        waitUntil(() -> FrmMqttService.isConncet() && servers.subscribed(StubServers.PUSH_TOPIC));

        servers.publish(StubServers.PUSH_TOPIC, "您有一条新的待办");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits because the notification appears only after the published message is delivered.
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The first notification is the one built from the published text.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有一条新的待办", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent targets MOAInitActivity.
        assertEquals(MOAInitActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        setting.findViewById(R.id.rl_quitButton).performClick();
        // The quit button must also end the MQTT connection.
        waitUntil(() -> !FrmMqttService.isConncet());
    }

    /** With the message centre chosen on the platform screen (WXX type 1) the push topic is subscribed too. */
    @Test
    public void subscribesWithTheMessageCentreChosen() throws Exception {
        FrmDBService.setConfigValue("MOA_PLATFORM_ADDRESS", servers.platformUrl());
        // OaSession.login logs in without going through the login screen.
        OaSession.login("zhangsan", "123456");
        FrmDBService.setConfigValue(MOAConfigKeys.WXX_TYPE, "1");
        // The service is built without an intent here.
        Robolectric.buildService(FrmMqttService.class).create().startCommand(0, 1);
        waitUntil(() -> FrmMqttService.isConncet() && servers.subscribed(StubServers.PUSH_TOPIC));
        // Stopped explicitly, since this case never quits the account.
        FrmMqttService.stopMqttService(RuntimeEnvironment.getApplication());
        waitUntil(() -> !FrmMqttService.isConncet());
    }

    @Test
    public void pushSettingsDecideTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MOASettingMessagePushActivity settings = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.switchViba)).setChecked(false);
        new FrmMqttMessageCallback().messageArrived(StubServers.PUSH_TOPIC, "sound only");
        // The channel is looked up by the id the posted notification carries.
        NotificationChannel channel = nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId());
        assertTrue(channel.getSound() != null && !channel.shouldVibrate());

        ((Switch) settings.findViewById(R.id.switchNotify)).setChecked(false);
        new FrmMqttMessageCallback().messageArrived(StubServers.PUSH_TOPIC, "silenced");
        // The count stays at one: with notify off the second message adds no notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // the config DB outlives the test: switch back on
        ((Switch) settings.findViewById(R.id.switchNotify)).setChecked(true);
        ((Switch) settings.findViewById(R.id.switchViba)).setChecked(true);
    }
}
