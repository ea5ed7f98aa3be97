/*
 * Taps the theme at list position 6 and checks that it becomes the stored current theme, that only
 * its row shows the selected mark while row 0's mark is gone, and that the navigation bar's
 * background takes a new colour.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tapped theme is kept for the user and recolours the navigation bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MOAThemeSetActivityTest {

    @Test
    public void tappedThemeIsKeptAndShown() {
        MOAThemeSetActivity themes = Robolectric.buildActivity(MOAThemeSetActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.themeListView);
        // getView with a null convertView builds a new row on every call, so the checks after the
        // tap fetch rows again to see the updated marks.
        View night = list.getAdapter().getView(6, null, list);
        night.findViewById(R.id.themeBgItem).performClick();
        assertEquals("theme_night", ThemeConfig.getCurrentSelectedTheme().themeId);
        assertEquals(View.VISIBLE, list.getAdapter().getView(6, null, list).findViewById(R.id.isSelectedItem).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.isSelectedItem).getVisibility());
        assertEquals(0xff1a1a1a, ((ColorDrawable) themes.findViewById(R.id.navBar).getBackground()).getColor());
        // The selected theme stays stored beyond the test, so theme 0 is selected again at the
        // end.
        themes.selectTheme(0);
    }
}
