/*
 * Checks the new-folder screen's name rules in one run: each save fills the name field and taps
 * the bar's right text button, and the latest toast or the finishing state shows which rule
 * answered. The servers are started inside the test, and the finally block stops them even when an
 * assertion fails.
 */
package com.quaralia.mobileoa.actys;

import static com.quaralia.mobileoa.OaSession.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.OaSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** The folder name rules: blank names are cleared and refused, at most 50 characters. */
@RunWith(RobolectricTestRunner.class)
public class MOANetDiskCreateFolderActivityTest {
    /**
     * Returns the same activity so calls can chain; it does not wait, so a save that goes to the
     * server has to be awaited by the caller.
     */
    private static MOANetDiskCreateFolderActivity save(MOANetDiskCreateFolderActivity f, String name) {
        ((EditText) f.findViewById(R.id.etFolderName)).setText(name);
        f.findViewById(R.id.navRightTextItem).performClick();
        return f;
    }

    @Test
    public void folderNameMustBeGivenAndAtMostFiftyCharacters() throws Exception {
        StubServers servers = OaSession.start();
        OaSession.login("zhangsan", "123456");
        try {
            MOANetDiskCreateFolderActivity f = Robolectric.buildActivity(MOANetDiskCreateFolderActivity.class,
                    new Intent().putExtra("parentguid", "user")).setup().get();
            // A name of spaces and a newline counts as blank: it is refused and the field is
            // emptied.
            save(f, " \n ");
            assertEquals("请输入文件夹名称", latestToast());
            assertEquals("", ((EditText) f.findViewById(R.id.etFolderName)).getText().toString());
            // Fifty copies of one character: 51 characters are refused, while 50 with spaces and a
            // newline around them pass, so surrounding whitespace does not count toward the limit.
            String fifty = new String(new char[50]).replace('\0', '文');
            save(f, fifty + "件");
            assertEquals("文件夹名称过长", latestToast());
            assertFalse(f.isFinishing());
            save(f, " " + fifty + " \n");
            OaSession.waitFor(f::isFinishing);
            assertTrue(f.isFinishing());
        } finally {
            OaSession.stop(servers);
        }
    }
}
