/*
 * Exercises the OA login screen against the servers that OaSession.start brings up. A login either
 * opens the main screen, finishes the login screen and stores the session values, or shows the
 * server's refusal as a toast. Two more paths are covered: the first run, where the intro opens
 * and tapping the photo shows the device id, and the photo lookup for a typed login id, which
 * needs contacts stored by an earlier session.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmConfigKeys;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServers;

/**
 * The OA login against the stand-in platform and OA service; a typed login id shows that user's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class MOALoginActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        // Marks the app as opened before, so that the login screen does not start the intro;
        // firstRunOpensIntroAndPhotoTapShowsDeviceId clears this flag to reach that path.
        FrmDBService.setConfigValue(FrmConfigKeys.IsFirstOpenApp, "1");
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Builds a fresh login screen on every call, fills both fields and taps login; the caller
     * reads the outcome from toasts or from started activities.
     */
    private MOALoginActivity login(String loginId, String password) {
        MOALoginActivity activity = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLoginId)).setText(loginId);
        ((EditText) activity.findViewById(R.id.etPsw)).setText(password);
        activity.findViewById(R.id.btLogin).performClick();
        return activity;
    }

    @Test
    public void seededUserOpensMain() {
        // Mixed case and a trailing space still log in, and the stored id comes back as
        // "zhangsan", so what is typed is lowercased and trimmed.
        MOALoginActivity activity = login("ZhangSan ", "123456");
        assertEquals(MOAMainActivity.class.getName(), OaSession.nextStarted(activity).getComponent().getClassName());
        assertTrue(MOACommonAction.isLogin());
        assertEquals("zhangsan", MOABaseInfo.getUserLoginId());
        // A successful login stores the OA interface address and the MQTT address from the
        // servers; later tasks read them through MOABaseInfo.
        assertEquals(servers.oaUrl(), MOABaseInfo.getOAInterfaceURL());
        assertEquals(servers.mqttUri(), MOABaseInfo.getMQTTserverIP());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsShowTheServersDescription() {
        MOALoginActivity activity = login("zhangsan", "bad");
        // The toast carries the server's refusal text as it is: one text for a wrong password,
        // another for a user not allowed mobile office.
        assertEquals("密码错误", OaSession.latestToast());
        activity = login("nobody", "123456");
        assertEquals("用户未授权使用移动办公", OaSession.latestToast());
        // A refused login starts no activity and leaves the login flag off.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!MOACommonAction.isLogin());
    }

    @Test
    public void emptyFieldsAskForThem() {
        login("zhangsan", "");
        // An empty password gets the prompt that asks for both fields.
        assertEquals("请输入用户名和密码", OaSession.latestToast());
    }

    @Test
    public void firstRunOpensIntroAndPhotoTapShowsDeviceId() {
        // An empty first-open flag counts as a first run.
        FrmDBService.setConfigValue(FrmConfigKeys.IsFirstOpenApp, "");
        MOALoginActivity activity = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        assertEquals(MOAIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.headImageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the device id as PhoneUtil reports it.
        assertEquals(PhoneUtil.getDeviceId(RuntimeEnvironment.getApplication()), shadowOf(dialog).getMessage().toString());
        // A second login screen starts nothing, so the first run has stored the flag by now.
        assertNull(shadowOf(Robolectric.buildActivity(MOALoginActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void typedLoginIdShowsThatUsersPhoto() {
        // The photo lookup maps a login id through locally stored contacts, so a session is run
        // with a contact sync and then ended before the login screen is built.
        OaSession.login("zhangsan", "123456");
        OaSession.syncContacts();
        MOACommonAction.quitLogin();
        MOALoginActivity activity = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etLoginId)).setText("lisi");
        // Moving the focus off the id field is what triggers the lookup for the typed id.
        activity.findViewById(R.id.etPsw).requestFocus();
        // The photo URL is built from the user guid that the contacts give to the typed id.
        String photo = MOACommonAction.getRealPhotoUrl("u-li");
        // The photo loads asynchronously into the image loader's disk cache, so the test polls
        // that cache for the URL.
        OaSession.waitFor(() -> DiskCacheUtils.findInCache(photo, ImageLoader.getInstance().getDiskCache()) != null);
        assertTrue(DiskCacheUtils.findInCache(photo, ImageLoader.getInstance().getDiskCache()) != null);
    }
}
