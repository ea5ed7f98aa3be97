package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.smp.SMPCommonListViewActivity;
import com.quaralia.mobileoa.utils.FrmSelectPhotosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * E2: the show-case rows open FrmCaseContentActivity with their demo fragment (or the twin of an absent one),
 * or their own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmShowCaseActivityTest {

    private Intent click(int position) {
        FrmShowCaseActivity showCase = Robolectric.buildActivity(FrmShowCaseActivity.class).setup().get();
        ListView list = (ListView) showCase.findViewById(R.id.listCase);
        list.performItemClick(null, position, 0);
        return shadowOf(showCase).getNextStartedActivity();
    }

    private FrmCaseContentActivity open(Intent intent) {
        ActivityController<FrmCaseContentActivity> c = Robolectric.buildActivity(FrmCaseContentActivity.class, intent);
        return c.setup().get();
    }

    @Test
    public void rowsOpenTheirDemo() {
        Intent intent = click(6);
        assertEquals("com.quaralia.frame.smp.SMPCustomDialogFragment", intent.getStringExtra("fragment"));
        FrmCaseContentActivity content = open(intent);
        assertEquals("自定义Dialog", ((TextView) content.findViewById(R.id.navTitleItem)).getText().toString());

        // the photo row points at the photo picker of mobileoa.utils
        intent = click(16);
        content = open(intent);
        assertFalse(content.isFinishing());
        Fragment hosted = content.getFragmentManager().getFragments().get(0);
        assertTrue(hosted instanceof FrmSelectPhotosFragment);

        // a demo this tree lacks closes again
        assertTrue(open(click(4)).isFinishing());

        assertEquals(SMPCommonListViewActivity.class.getName(), click(19).getComponent().getClassName());
    }
}
