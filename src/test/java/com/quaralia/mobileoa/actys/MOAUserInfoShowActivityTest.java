/*
 * Shows the logged-in user's info loaded from the stub servers and drives the change screen for
 * phone, e-mail and password, plus the photo change. change() clicks an info row and builds the
 * set activity from the intent the show activity started, so each call makes a new set screen;
 * save() clicks its navigation bar's right text. After a successful phone change the test hands
 * RESULT_OK back to the show activity, and only then does the new number appear there.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAUserSetAction;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

/**
 * The user's own info from the stand-in, its change screen (phone, e-mail, password), and a new photo.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAUserInfoShowActivityTest {
    private StubServers servers;
    private MOAUserInfoShowActivity show;

    @Before
    public void start() throws Exception {
        servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        show = Robolectric.buildActivity(MOAUserInfoShowActivity.class).setup().get();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private TextView mobile() {
        return show.findViewById(R.id.tv_userset_mobile);
    }

    /**
     * Builds the set screen from the intent the clicked row started, so it receives that row's
     * extras.
     */
    private MOAUserInfoSetActivity change(int row) {
        show.findViewById(row).performClick();
        return Robolectric.buildActivity(MOAUserInfoSetActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
    }

    private void save(Activity set) {
        set.findViewById(R.id.navRightTextItem).performClick();
    }

    @Test
    public void showsInfoAndChangesThePhone() {
        // The info arrives asynchronously, so the test waits for the phone text before reading it.
        OaSession.waitFor(() -> mobile().getText().length() > 0);
        assertEquals("13800000001", mobile().getText().toString());
        assertEquals("zhangsan@oa.example", ((TextView) show.findViewById(R.id.tv_userset_email)).getText().toString());
        MOAUserInfoSetActivity set = change(R.id.lin_userset_mobile);
        EditText value = set.findViewById(R.id.et_setuserinfo);
        // The set screen opens prefilled with the current value.
        assertEquals("13800000001", value.getText().toString());
        value.setText("13900000009");
        save(set);
        assertEquals("修改完成", OaSession.latestToast());
        assertTrue(set.isFinishing());
        // Delivers RESULT_OK for the request the show screen started, which makes it reload; the
        // wait covers the asynchronous reload.
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        OaSession.waitFor(() -> mobile().getText().toString().equals("13900000009"));
        assertEquals("13900000009", mobile().getText().toString());
    }

    @Test
    public void refusedChangesSayWhy() {
        MOAUserInfoSetActivity set = change(R.id.lin_userset_mobile);
        ((EditText) set.findViewById(R.id.et_setuserinfo)).setText("");
        save(set);
        assertEquals("手机号码不能为空!", OaSession.latestToast());
        set = change(R.id.lin_userset_email);
        ((EditText) set.findViewById(R.id.et_setuserinfo)).setText("not-a-mail");
        save(set);
        // Each refusal is a toast, and the set screen stays open.
        assertEquals("邮箱格式不正确", OaSession.latestToast());
        assertTrue(!set.isFinishing());
    }

    @Test
    public void passwordChangeChecksThenAsksTheServer() {
        MOAUserInfoSetActivity set = change(R.id.lin_userset_password);
        // Each row holds the old password, the new one, the repeat and the expected toast. The
        // tries run in order on one screen, so the first three must be refused and leave it open
        // for the fourth: mismatched repeats, then a new password equal to the old one, then a
        // wrong old password that only the server can reject.
        String[][] tries = {{"123456", "abc", "abd", "两次密码不同!请重新输入!"}, {"123456", "123456", "123456", "新密码不能与旧密码相同"},
                {"000000", "abc", "abc", "原密码错误"}, {"123456", "abc", "abc", "修改完成"}};
        for (String[] t : tries) {
            ((EditText) set.findViewById(R.id.et_oldpwd)).setText(t[0]);
            ((EditText) set.findViewById(R.id.et_newpwd1)).setText(t[1]);
            ((EditText) set.findViewById(R.id.et_newpwd2)).setText(t[2]);
            save(set);
            assertEquals(t[3], OaSession.latestToast());
        }
        // Only the successful fourth try finishes the screen.
        assertTrue(set.isFinishing());
    }

    @Test
    public void photoIsPickedCroppedAndUploaded() throws Exception {
        show.findViewById(R.id.lin_userset_headimg).performClick();
        // The picker sheet is the first child of the dialog's content view, and its first child is
        // the 拍照 entry.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(show).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The camera permission is granted in the shadow application before the callback runs, and
        // 0 in the grant results is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        show.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        // Once granted, the activity starts an ACTION_PICK with request code 1.
        ShadowActivity.IntentForResult pick = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);

        // The crop result carries a 150 by 150 bitmap in the data extra; delivering it with
        // SetPhotoZoomRequestCode uploads it and shows the success toast.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        show.onActivityResult(MOAUserSetAction.SetPhotoZoomRequestCode, Activity.RESULT_OK, cropped);
        assertEquals("头像修改成功!", OaSession.latestToast());
        // Reads the first two bytes served at the current user's photo URL to check that an image
        // was stored there.
        try (InputStream photo = new URL(MOACommonAction.getCurrentUserPhotoUrl()).openStream()) {
            assertEquals(0xff, photo.read());
            assertEquals(0xd8, photo.read());
        }
    }
}
