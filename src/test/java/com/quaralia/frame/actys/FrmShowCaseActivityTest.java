/*
 * Clicks every row of the show-case list in turn, builds FrmCaseContentActivity from each started
 * intent and checks that the shown fragment and title match the intent's fragment and viewtitle
 * extras. Row 20 (index 19) starts SMPCommonListViewActivity instead, and row 12 (index 11) must
 * close at once. The fragments kept in demos are then exercised: a toggle's toasts, a swipe
 * delete, a head picture load, a timed progress dialog, a status page switch, and a recycler and a
 * pager with laid-out items.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointProgressDialog;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.OaSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Every show-case row opens its demo (FrmCaseContentActivity with the row's fragment and title, or its own
 * screen), whose control works; row 12's third-party control is not to be had, so that row closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmShowCaseActivityTest {

    @Test
    public void everyRowOpensItsDemo() {
        FrmShowCaseActivity showCase = Robolectric.buildActivity(FrmShowCaseActivity.class).setup().get();
        ListView list = (ListView) showCase.findViewById(R.id.listCase);
        // One slot per row; slots 11 and 19 stay null because those rows yield no fragment.
        SMPBaseFragment[] demos = new SMPBaseFragment[list.getCount()];
        for (int i = 0; i < demos.length; i++) {
            list.performItemClick(null, i, 0);
            Intent intent = shadowOf(showCase).getNextStartedActivity();
            // Index 19 is the only row checked just by its target class, since it opens another
            // screen directly.
            if (i == 19) {
                assertEquals(SMPCommonListViewActivity.class.getName(), intent.getComponent().getClassName());
                continue;
            }
            FrmCaseContentActivity content = Robolectric.buildActivity(FrmCaseContentActivity.class, intent).setup().get();
            // The message gives the 1-based row number. Finishing must be true only for index 11
            // and false for every other row.
            assertEquals("row " + (i + 1), i == 11, content.isFinishing());
            if (i != 11) {
                // The first fragment of the content activity is the demo the intent asked for.
                demos[i] = (SMPBaseFragment) content.getFragmentManager().getFragments().get(0);
                assertEquals(intent.getStringExtra("fragment"), demos[i].getClass().getName());
                assertEquals(intent.getStringExtra("viewtitle"), demos[i].getNbBar().nbTitle.getText().toString());
            }
        }

        // demos[4] is row 5. Each click flips the toggle and toasts its new state, on first and
        // then off.
        View toggle = demos[4].findViewById(R.id.toggleButton);
        toggle.performClick();
        assertEquals("开", OaSession.latestToast());
        toggle.performClick();
        assertEquals("关", OaSession.latestToast());

        // demos[9]'s list is the first child of its base content.
        ListView swipe = (ListView) demos[9].getBaseContent().getChildAt(0);
        // Swiping item 1 and choosing menu entry 0 removes it.
        OaSession.swipeMenu(swipe, 1, 0); // deletes 发件箱
        // Three items remain, and the next one moves up into position 1.
        assertEquals(3, swipe.getCount());
        assertEquals("草稿箱", swipe.getItemAtPosition(1));

        // the 40 px head picture of the assets, not the 96 px default head
        ImageView photo = (ImageView) demos[12].findViewById(R.id.rivPhoto);
        // The image loads asynchronously, so the test waits for a drawable before measuring it.
        OaSession.waitFor(() -> photo.getDrawable() != null);
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());

        demos[13].getNbBar().nbRight.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof EpointProgressDialog && progress.isShowing());
        // Advancing the clock two seconds runs the dialog's timed dismissal.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());

        View statusPage = demos[14].findViewById(R.id.statusItem);
        // The right button toggles between the status page and the base content; two clicks
        // restore the start state.
        demos[14].getNbBar().nbRight.performClick();
        assertEquals(View.VISIBLE, statusPage.getVisibility());
        assertEquals(View.GONE, demos[14].getBaseContent().getVisibility());
        demos[14].getNbBar().nbRight.performClick();
        assertEquals(View.GONE, statusPage.getVisibility());
        assertEquals(View.VISIBLE, demos[14].getBaseContent().getVisibility());

        RecyclerView recycler = (RecyclerView) demos[18].getBaseContent().getChildAt(0);
        assertEquals(6, recycler.getAdapter().getItemCount());
        // A positive child count shows the items were laid out as views, not only counted by the
        // adapter.
        assertTrue(recycler.getChildCount() > 0);
        ViewPager pager = (ViewPager) demos[20].getBaseContent().getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);
    }
}
