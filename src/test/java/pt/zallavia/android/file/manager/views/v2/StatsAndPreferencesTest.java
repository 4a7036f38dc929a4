/*
 * Tests the statistics and settings screens against the WFBPrefs preferences. It covers the
 * transfer counters and their refresh, the port and password dialogs with their validation, saving
 * and backup flag, and the privacy statement. Paid-only actions must open the premium dialog
 * instead.
 */
package pt.zallavia.android.file.manager.views.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.net.traffic.DataUsage;
import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;

@RunWith(RobolectricTestRunner.class)
public class StatsAndPreferencesTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
        prefs = Host.app().getSharedPreferences("WFBPrefs", 0);
    }

    /**
     * Looks the id up in the latest dialog, whose views are not part of the activity's own layout.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void statsShowTheCurrentTransferAndRefresh() {
        // 5 * 1024 bytes sent reads as 5 KB, and nothing received reads as 0 KB.
        DataUsage.getInstance(Host.app()).addSent(5 * 1024);
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertEquals("5 KB", ((TextView) stats.findViewById(R.id.current_out)).getText().toString());
        assertEquals("0 KB", ((TextView) stats.findViewById(R.id.current_in)).getText().toString());

        // Bytes received after the screen was built show only once refresh is clicked: 3 * 1024
        // gives 3 KB.
        DataUsage.getInstance(Host.app()).addReceived(3 * 1024);
        stats.findViewById(R.id.refresh_stats_btn).performClick();
        assertEquals("3 KB", ((TextView) stats.findViewById(R.id.current_in)).getText().toString());

        // Resetting the counters and the get-pro button are both paid-only and open the premium
        // dialog.
        for (int button : new int[] {R.id.reset_stats_btn, R.id.stats_get_pro}) {
            stats.findViewById(button).performClick();
            assertTrue(Host.dialog().contains("GET PREMIUM"));
            Host.clickInDialog("CANCEL");
        }
    }

    @Test
    public void portOutsideTheRangeIsRefusedAndAGoodOneSaved() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        settings.findViewById(R.id.port_container).performClick();
        EditText port = (EditText) dialogView(R.id.port_txt_id);
        assertEquals("8080", port.getText().toString());
        // 80 and 70000 are both refused, and 70000 is above 65535, the largest TCP port. In each
        // case the error line shows and the stored port stays at 8080, which is also the default
        // getInt falls back to.
        for (String refused : new String[] {"80", "70000"}) {
            port.setText(refused);
            Host.clickInDialog("OK");
            assertEquals(View.VISIBLE, dialogView(R.id.port_error_id).getVisibility());
            assertEquals(8080, prefs.getInt("port", 8080));
        }
        port.setText("9090");
        Host.clickInDialog("OK");
        // A port in range is saved, the user is asked to restart the service, and the backup data
        // is marked as changed.
        assertEquals(9090, prefs.getInt("port", 8080));
        assertTrue(Host.dialog().contains("restart the service"));
        assertTrue(shadowOf(new BackupManager(Host.app())).isDataChanged());
    }

    @Test
    public void passwordDialogOnlyForPasswordUsers() {
        // passwuser Y marks a password user, and the dialog starts from the stored password.
        prefs.edit().putString("passwuser", "Y").putString("password", "old").commit();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        settings.findViewById(R.id.password_container).performClick();
        EditText password = (EditText) dialogView(R.id.passwd_txt_id);
        assertEquals("old", password.getText().toString());
        password.setText("new");
        Host.clickInDialog("OK");
        assertEquals("new", prefs.getString("password", ""));
        assertTrue(Host.dialog().contains("restart the service"));
        assertTrue(shadowOf(new BackupManager(Host.app())).isDataChanged());

        // passwuser is read on each click, not when the screen is built. After switching it to N
        // on the same screen, the entry opens the premium dialog.
        prefs.edit().putString("passwuser", "N").commit();
        settings.findViewById(R.id.password_container).performClick();
        assertTrue(Host.dialog().contains("GET PREMIUM"));
    }

    @Test
    public void privacyEntryShowsItsStatement() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        settings.findViewById(R.id.privacy_container).performClick();
        assertTrue(Host.dialog().contains("no personal data"));
    }
}
