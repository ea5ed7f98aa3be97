package com.quaralia.frame.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.frame.model.FrmUpdateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * E1: the server's version is compared with the client's part by part, as numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmUpdateActionTest {

    private static FrmUpdateModel server(String version) {
        FrmUpdateModel um = new FrmUpdateModel();
        um.version = version;
        return um;
    }

    @Test
    public void newerOnlyWhenTheFirstDifferingPartIsGreater() {
        assertTrue(FrmUpdateAction.hasNew(server("1.2.10"), "1.2.6"));
        assertTrue(FrmUpdateAction.hasNew(server("1.2.6.1"), "1.2.6"));
        assertFalse(FrmUpdateAction.hasNew(server("1.2.6"), "1.2.6"));
        assertFalse(FrmUpdateAction.hasNew(server("1.1.9"), "1.2.6"));
        // a part that is not a number ends the comparison
        assertFalse(FrmUpdateAction.hasNew(server("1.x.9"), "1.2.6"));
        assertFalse(FrmUpdateAction.hasNew(server(""), "1.2.6"));
    }
}
