/*
 * Checks that the app's backup agent registers a shared-preferences helper under the key WFBPrefs
 * that backs up exactly the WFBPrefs file, the file the screens read their settings from.
 */
package pt.zallavia.android.file.manager.configuration;

import static org.junit.Assert.assertArrayEquals;

import android.app.backup.SharedPreferencesBackupHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    public void theAgentBacksUpTheAppPreferences() {
        WfbPrefsBackupAgent agent = Robolectric.buildBackupAgent(WfbPrefsBackupAgent.class).create().get();
        // The helper map sits in private framework fields of the agent's dispatcher, so it is read
        // by reflection.
        Map<String, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("WFBPrefs");
        assertArrayEquals(new String[] {"WFBPrefs"}, ReflectionHelpers.getField(helper, "mPrefGroups"));
    }
}
