/*
 * Drives feedback end to end through the helpers of MOAMailDetailActivityTest: it opens a seeded
 * mail, picks the feedback item of the detail's more menu, and builds the feedback screen from the
 * intent the detail started for a result. A blank entry must be refused with a toast while the
 * screen stays open. A real entry must finish the screen, and only after its result is handed back
 * to the detail does the detail's page show the new entry with the sender's display name.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static com.quaralia.mobileoa.OaSession.login;
import static com.quaralia.mobileoa.OaSession.waitFor;
import static com.quaralia.mobileoa.actys.MOAMailDetailActivityTest.html;
import static com.quaralia.mobileoa.actys.MOAMailDetailActivityTest.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServers;

/** Feedback on a mail from its detail's menu; it joins the mail's feedback thread. */
@RunWith(RobolectricTestRunner.class)
public class MOAFeedBackActivityTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        // Each test starts the servers afresh and logs in before any screen is built, because the
        // list and the detail load from the OA service as soon as they are set up.
        servers = OaSession.start();
        login("zhangsan", "123456");
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void feedbackJoinsTheThreadButNotWhenEmpty() {
        MOAMailDetailActivity detail = MOAMailDetailActivityTest.open("系统升级安排");
        more(detail, "反馈");
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        MOAFeedBackActivity feedback = Robolectric.buildActivity(MOAFeedBackActivity.class, started.intent).setup().get();
        EditText text = feedback.findViewById(R.id.etFeedback);

        // Whitespace-only text gets the same refusal as an empty field, so the check looks past
        // spaces.
        text.setText("   ");
        feedback.getNbBar().nbRightText.performClick();
        assertEquals("反馈信息不能为空", latestToast());
        assertFalse(feedback.isFinishing());

        text.setText("已知悉，周六不用系统。");
        feedback.getNbBar().nbRightText.performClick();
        // Sending completes asynchronously, so the test polls until the screen finishes instead of
        // asserting at once.
        waitFor(feedback::isFinishing);
        // Robolectric does not pass results between separately built activities, so the result
        // code is delivered to the detail by hand; the detail's reload after that result is what
        // brings the new entry into its page.
        shadowOf(detail).callOnActivityResult(started.requestCode, shadowOf(feedback).getResultCode(), null);
        waitFor(() -> html(detail).contains("已知悉，周六不用系统。"));
        assertEquals("反馈成功！", latestToast());
        // The entry is shown under the user's display name, not under the login id.
        assertTrue(html(detail).contains("张三"));
    }
}
