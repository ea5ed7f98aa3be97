/*
 * Checks the first-run consent flow of WSSBInitActivity. Each test first blanks the agreed flag in
 * the config store, so every activity it builds starts as a first run. The privacy helper idles
 * the main looper so the consent dialog is attached before it is looked up by tag. Agreeing goes
 * home and finishes. Closing leads to a tips dialog that asks once more, then exits. The dialog's
 * two links open the agreement and the policy screens with type 0 and 1.
 */
package com.quaralia.wssb.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.project.view.LSMainActivity;
import com.quaralia.project.view.LSPrivacyActivity;
import com.quaralia.project.widget.ShowPrivacyAgreementDialog;
import com.quaralia.project.widget.ShowTipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * First start asks for consent, then the home screen; later starts go straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class WSSBInitActivityTest {

    @Before
    public void firstStart() {
        // An empty flag counts as not agreed; resetting it here keeps the consent from an earlier
        // test from hiding the dialog.
        FrmDBService.setConfigValue(WSSBInitActivity.PRIVACY_AGREED_KEY, "");
    }

    private ShowPrivacyAgreementDialog privacy(WSSBInitActivity activity) {
        // Idling first lets pending main-thread work, which may add the dialog, run before the tag
        // lookup.
        ShadowLooper.idleMainLooper();
        return (ShowPrivacyAgreementDialog) activity.getFragmentManager().findFragmentByTag("privacy_dialog");
    }

    @Test
    public void agreeOpensHomeAndLaterStartsGoStraightOn() {
        WSSBInitActivity first = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        // Agreeing stores consent, which the second start below relies on, starts the home screen
        // and finishes this activity.
        privacy(first).getBtAgreePrivacyAgreement().performClick();
        assertEquals(LSMainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second activity in the same test finds the stored flag: no dialog, straight to the
        // home screen.
        WSSBInitActivity later = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        assertEquals(null, later.getFragmentManager().findFragmentByTag("privacy_dialog"));
        assertEquals(LSMainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedConsentKeepsItsTitle() {
        // recreate() destroys and rebuilds the activity, so the dialog checked here is the
        // restored one; the cast in the loop also requires that every attached fragment is the
        // consent dialog.
        WSSBInitActivity activity = Robolectric.buildActivity(WSSBInitActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        for (android.app.Fragment shown : activity.getFragmentManager().getFragments()) {
            assertEquals("隐私政策", ((ShowPrivacyAgreementDialog) shown).getTvPrivacyAgreementName().getText().toString());
        }
    }

    @Test
    public void refusingAsksAgainThenExits() {
        WSSBInitActivity activity = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        // Closing the consent with the close icon does not exit; it brings up the tips dialog.
        privacy(activity).getIvClosePrivacyAgreement().performClick();
        ShadowLooper.idleMainLooper();
        ShowTipsDialog tips = (ShowTipsDialog) activity.getFragmentManager().findFragmentByTag("tips_dialog");
        TextView refuse = tips.getView().findViewById(R.id.bt_close);
        // The first press does not exit: it changes the text to ask again and relabels the button;
        // only the second press finishes the activity.
        refuse.performClick();
        assertEquals("您要不要再想想？",
                ((TextView) tips.getView().findViewById(R.id.tv_privacy_agreement)).getText().toString());
        assertEquals("退出应用", refuse.getText().toString());
        refuse.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thinkingAgainShowsTheConsentOnceMore() {
        WSSBInitActivity activity = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        privacy(activity).getIvClosePrivacyAgreement().performClick();
        ShadowLooper.idleMainLooper();
        ShowTipsDialog tips = (ShowTipsDialog) activity.getFragmentManager().findFragmentByTag("tips_dialog");
        // bt_agree on the tips dialog brings the consent dialog back instead of going home, and
        // the activity keeps running.
        tips.getView().findViewById(R.id.bt_agree).performClick();
        assertTrue(privacy(activity).isAdded());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void linksOpenAgreementAndPolicyFromAssets() {
        WSSBInitActivity activity = Robolectric.buildActivity(WSSBInitActivity.class).setup().get();
        // The agreement text is a Spanned with one ClickableSpan per link in text order, the
        // service agreement first, then the privacy policy.
        Spanned text = (Spanned) privacy(activity).getWvPrivacyAgreementContent().getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] titles = {"服务协议", "隐私政策"};
        // type is both the index into titles and the expected type extra: 0 for the agreement, 1
        // for the policy.
        for (int type = 0; type < 2; type++) {
            assertEquals(titles[type], text.subSequence(text.getSpanStart(links[type]), text.getSpanEnd(links[type])).toString());
            // The span is clicked directly with a null view, so its handler must not use the view.
            links[type].onClick(null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(String.valueOf(type), intent.getStringExtra("type"));
            // The started intent is built into a live LSPrivacyActivity, whose shown content must
            // begin with the same title as the link.
            LSPrivacyActivity page = Robolectric.buildActivity(LSPrivacyActivity.class, intent).setup().get();
            String shown = ((TextView) page.findViewById(com.quaralia.push.R.id.tv_content)).getText().toString();
            assertTrue(shown, shown.startsWith(titles[type]));
        }
    }
}
