/*
 * Drives the four-tab menu bar across every pair of screens. Each screen is built fresh and the
 * colours of its selected strips are checked. Then one tab is clicked, and the test checks which
 * activity was started, or that none was.
 */
package pt.zallavia.android.file.manager.views.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.v2.FoldersActivity;
import pt.zallavia.android.file.manager.views.v2.HomeActivity;
import pt.zallavia.android.file.manager.views.v2.PreferencesActivity;
import pt.zallavia.android.file.manager.views.v2.StatsActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuBarTest {

    /**
     * TABS, SELECTED and SCREENS are parallel arrays. Index 0 is the service tab, its strip and
     * HomeActivity, and so on through settings.
     */
    private static final int[] TABS = {R.id.service_button_ctnr, R.id.folders_button_ctnr, R.id.stats_button_ctnr, R.id.settings_button_ctnr};
    private static final int[] SELECTED = {R.id.service_selected, R.id.folders_selected, R.id.stats_selected, R.id.settings_selected};
    private static final Class<?>[] SCREENS = {HomeActivity.class, FoldersActivity.class, StatsActivity.class, PreferencesActivity.class};

    @Test
    public void eachTabOpensItsScreenAndTheActiveTabIsBlue() throws Exception {
        Host.prepare(new java.io.File(System.getProperty("java.io.tmpdir")));
        // There are sixteen cases. A fresh screen is built for each, because a click on another
        // tab finishes the screen it came from.
        for (int from = 0; from < 4; from++) {
            for (int to = 0; to < 4; to++) {
                Activity screen = Robolectric.buildActivity(SCREENS[from].asSubclass(Activity.class)).setup().get();
                for (int i = 0; i < 4; i++) {
                    int color = ((ColorDrawable) screen.findViewById(SELECTED[i]).getBackground()).getColor();
                    // Only the strip of the screen's own tab is blue. For example, on
                    // FoldersActivity (from 1), strip 1 is #6086DB and strips 0, 2 and 3 are
                    // #DDDDDD.
                    assertEquals(Color.parseColor(i == from ? "#6086DB" : "#DDDDDD"), color);
                }
                screen.findViewById(TABS[to]).performClick();
                // Clicking the current tab starts nothing. Any other tab starts its screen and
                // finishes this one.
                if (to == from) {
                    assertEquals(null, shadowOf(screen).getNextStartedActivity());
                } else {
                    assertEquals(SCREENS[to].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                    assertTrue(screen.isFinishing());
                }
            }
        }
    }
}
