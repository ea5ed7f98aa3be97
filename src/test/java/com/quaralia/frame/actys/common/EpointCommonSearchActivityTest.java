/*
 * Opens the common search screen through commonSearch from a plain host activity, with the current
 * user given by the UserGuid config value. It checks that a search reports its word to the
 * listener and finishes, that history is listed only for the user who searched, and that the clear
 * row empties it. The listener writes into result, which all calls within the test share.
 */
package com.quaralia.frame.actys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The common search screen keeps a search history per user and clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class EpointCommonSearchActivityTest {
    /**
     * Set by the listener: the searched word, or null after a cancel.
     */
    private String result;

    private EpointCommonSearchActivity open(String userGuid) {
        // Set before commonSearch, so the screen opened below belongs to this user.
        FrmDBService.setConfigValue(MOAConfigKeys.UserGuid, userGuid);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EpointCommonSearchActivity.commonSearch(host, "姓名/拼音首字母",
                new EpointCommonSearchActivity.EpointCommonSearchListener() {
                    @Override
                    public void searchCancel() {
                        result = null;
                    }

                    @Override
                    public void searchResult(String keyWord) {
                        result = keyWord;
                    }
                });
        // commonSearch only starts the activity; it is built here from the recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(EpointCommonSearchActivity.class, intent).setup().get();
    }

    /**
     * Counts adapter rows: the history entries plus one clear row.
     */
    private int rows(EpointCommonSearchActivity activity) {
        return ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount();
    }

    @Test
    public void historyIsKeptPerUserAndCleared() {
        EpointCommonSearchActivity search = open("user-a");
        assertEquals("姓名/拼音首字母", ((EditText) search.findViewById(R.id.etKeyWord)).getHint().toString());
        ((EditText) search.findViewById(R.id.etKeyWord)).setText("张三");
        search.findViewById(R.id.btSearch).performClick();
        assertEquals("张三", result);
        assertTrue(search.isFinishing());

        // user-a sees the word and the clear row; user-b only the clear row
        search = open("user-a");
        // Two rows for user-a: the saved word and the clear row.
        assertEquals(2, rows(search));
        // user-b has no history, so only the clear row is listed.
        assertEquals(1, rows(open("user-b")));

        // the clear row of user-a empties that user's history
        search = open("user-a");
        ListView lv = (ListView) search.findViewById(R.id.lv);
        // Position 1 is the clear row, after user-a's single entry.
        lv.performItemClick(null, 1, 0);
        assertEquals(1, rows(search));
        // Checks the database as well as the list, so the clear has to reach storage.
        assertTrue(FrmDBService.getSearchRecordByUserGuid("user-a").isEmpty());
    }
}
