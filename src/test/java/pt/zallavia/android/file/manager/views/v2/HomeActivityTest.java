/*
 * Tests the Home screen. It covers starting and stopping the file service along with the page it
 * serves, the one-time notice for users with a stored password, the warning when all-files access
 * is refused, the two-press back exit, and the layout of HeaderFooterActivity. Each test first
 * gives the app a fresh temporary storage folder.
 */
package pt.zallavia.android.file.manager.views.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns a view's solid background colour. The background must be a ColorDrawable, or the
     * cast fails.
     */
    private static int color(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void startServesTheStorageListingAndStopStopsIt() throws Exception {
        // One file and one folder are created, so the served listing can be checked for both kinds
        // of entry.
        Files.writeString(new File(storage.getRoot(), "notes.txt").toPath(), "hello");
        storage.newFolder("Music");
        // The port is set before the activity is built. Both the address text and the HTTP request
        // below use it.
        Host.setPort(18231);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("START", text(home, R.id.status_btn_txt));
        // The stopped state is START on a red (#CB3030) button, with no address.
        assertEquals(Color.parseColor("#CB3030"), color(home, R.id.status_btn));
        assertEquals("", text(home, R.id.txtweburl));

        home.findViewById(R.id.start_btn_ctnr).performClick();
        // The click only requests the service. runStartedService runs it on the given port, and
        // the finally block destroys it even when an assertion fails.
        ServiceController<AndroidFileManagerService> service = Host.runStartedService(18231);
        try {
            assertEquals("STOP", text(home, R.id.status_btn_txt));
            assertEquals(Color.parseColor("#5B9058"), color(home, R.id.status_btn));
            assertEquals("http://127.0.0.1:18231", text(home, R.id.txtweburl));
            // A plain HTTP GET of the root path must list the seeded entries.
            String page = Host.get(18231, "/");
            assertTrue(page, page.contains("notes.txt") && page.contains("Music"));

            home.findViewById(R.id.start_btn_ctnr).performClick();
            // Stopping is observed as a stop request for AndroidFileManagerService.
            Intent stopped = shadowOf(Host.app()).getNextStoppedService();
            assertEquals(AndroidFileManagerService.class.getName(), stopped.getComponent().getClassName());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void firstRunShowsThePremiumNoticeOnlyWithAStoredPassword() {
        // With a stored password, the first run shows a notice and records passwuser as Y. A
        // second build then shows none.
        Host.app().getSharedPreferences("WFBPrefs", 0).edit().putString("password", "pw").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Host.dialog().length() > 0);
        assertEquals("Y", Host.app().getSharedPreferences("WFBPrefs", 0).getString("passwuser", ""));
        Host.clickInDialog("OK");

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("", Host.dialog());
    }

    @Test
    public void noStoredPasswordMeansNoNotice() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("", Host.dialog());
        // Without a password, passwuser is still written, as N, and no notice shows.
        assertEquals("N", Host.app().getSharedPreferences("WFBPrefs", 0).getString("passwuser", ""));
    }

    @Test
    public void refusedStorageAccessShowsTheWarning() {
        // The user has not given this app access to all files.
        shadowOf(Host.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), Host.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Refused access makes the screen start a settings screen for a result, asking for
        // all-files access. Cancelling that screen brings up the warning.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        String warning = Host.dialog();
        assertTrue(warning.length() > 0);
        Host.clickInDialog("OK");

        // A later denied storage-permission result with request code 1 shows the same warning text
        // again.
        home.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(warning, Host.dialog());
    }

    @Test
    public void backOnceShowsTheHintTwiceLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each press is a down event and an up event. The first press only shows the hint toast,
        // and the second finishes the activity.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(down);
        home.dispatchKeyEvent(up);
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(down);
        home.dispatchKeyEvent(up);
        assertTrue(home.isFinishing());
    }

    @Test
    public void headerFooterHoldsTheContentInItsScrollView() {
        HeaderFooterActivity activity = Robolectric.buildActivity(HeaderFooterActivity.class).setup().get();
        ScrollView container = activity.findViewById(R.id.container);
        // A ScrollView takes a single direct child, so the content must be that one child, holding
        // the help text.
        assertEquals(1, container.getChildCount());
        assertTrue(Host.texts(container).contains("web browser"));
    }
}
