/*
 * Tests the platform address screen reached from the login screen's set-platform icon: the
 * connection test, saving with the Java interface chosen, and refusing an empty address. start
 * sets IsFirstOpenApp before any login screen is built. open builds the login screen, follows its
 * recorded intent into MOASetPlatform and types the given address.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmConfigKeys;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/**
 * The platform setting, opened from the login screen: edit, test and save the address and the
 * interface type.
 */
@RunWith(RobolectricTestRunner.class)
public class MOASetPlatformTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        FrmDBService.setConfigValue(FrmConfigKeys.IsFirstOpenApp, "1");
    }

    @After
    public void stop() {
        servers.stop();
    }

    private MOASetPlatform open(String address) {
        MOALoginActivity login = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        login.findViewById(R.id.ivSetPlatform).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        MOASetPlatform set = Robolectric.buildActivity(MOASetPlatform.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.etPlatformUrl)).setText(address);
        return set;
    }

    @Test
    public void testsAndSavesAddressAndJavaInterface() {
        // The platform URL answers with success, so the test toasts 连接成功.
        MOASetPlatform set = open(servers.platformUrl());
        set.findViewById(R.id.btTestConnect).performClick();
        assertEquals("连接成功", OaSession.latestToast());
        ((RadioButton) set.findViewById(R.id.rb_java)).setChecked(true);
        assertEquals(View.VISIBLE, set.findViewById(R.id.etJavaWS).getVisibility());
        ((EditText) set.findViewById(R.id.etJavaWS)).setText(servers.frameUrl());
        set.findViewById(R.id.btSave).performClick();
        assertEquals("保存成功", OaSession.latestToast());
        assertTrue(set.isFinishing());
        assertEquals(servers.platformUrl(), MOABaseInfo.getPlatformURL());
        assertTrue(MOABaseInfo.isJAVAInterface());
        assertEquals(servers.frameUrl(), MOABaseInfo.getJavaFrameInterfaceURL());
    }

    @Test
    public void onlySuccessCountsAsConnected() {
        // The OA server's address answers without success and still counts as a failed connection,
        // the same as a port with nothing listening.
        MOASetPlatform set = open(servers.oaUrl());
        set.findViewById(R.id.btTestConnect).performClick();
        assertEquals("连接失败", OaSession.latestToast());
        set = open("http://127.0.0.1:1/MobilePlatform"); // nothing listens there
        set.findViewById(R.id.btTestConnect).performClick();
        assertEquals("连接失败", OaSession.latestToast());
    }

    @Test
    public void emptyAddressIsAskedForAndNotSaved() {
        MOASetPlatform set = open("");
        set.findViewById(R.id.btSave).performClick();
        assertEquals("请输入配置地址", OaSession.latestToast());
        assertTrue(!set.isFinishing());
        // The stored platform address is still the stub's, so an empty address is never written.
        assertEquals(servers.platformUrl(), MOABaseInfo.getPlatformURL());
    }
}
