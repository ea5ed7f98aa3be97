package com.quaralia.mobileoa.actys;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/** The OA login and contact sync the mail tests start from, done by the app's own task and action. */
final class MailTestSupport {
    private MailTestSupport() {
    }

    /** The settings' quit (MOACommonAction.quitLogin), then MOALoginActivity's login: MOACheckLoginTask against the stand-in platform, then MOALoginAction.setUserInfo. */
    static void login(StubServers servers, String loginId, String password) {
        MOACommonAction.quitLogin();
        FrmDBService.setConfigValue(MOAConfigKeys.SAVED_PLATFORM_ADDRESS, servers.platformUrl());
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = loginId;
        task.psw = password;
        MOALoginAction.setUserInfo(task.execute(), loginId, password);
    }

    /** MOASettingActivity's contact sync into SQLite. */
    static void syncContacts(MOABaseActivity activity) {
        FrmDBService.setConfigValue(MOAContactAction.Key_Syn_Time, "");
        new MOAContactAction(activity).synData();
        waitFor(() -> !FrmDBService.getConfigValue(MOAContactAction.Key_Syn_Time).isEmpty());
    }

    /** Taps the view showing the text: the nearest one with a click listener, else its row in a list or grid. */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (!find(root, text)) throw new AssertionError("nothing shows " + text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click a frame after any earlier one, then the frame after it (ButterKnife's clicks take one a frame). */
    static void click(View v) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
                v = (View) v.getParent();
            if (v.hasOnClickListeners()) return v.performClick();
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            return root.performClick();
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (find(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** The content of the pop-up menu shown last (EpointGridPopView, EpointSideMenu). */
    static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The text of the last toast (EpointToast's own view or a plain one). */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.messageItem);
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v).getText().toString();
    }

    /** The intent as another activity gets it on a device: its extras copied through a Parcel. */
    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Runs the main looper until the background calls have come back and the condition holds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
