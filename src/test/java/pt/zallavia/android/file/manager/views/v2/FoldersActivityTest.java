/*
 * Tests the folder browser against a temporary storage tree: listing order and navigation, how
 * hidden folders show, the premium dialog behind hiding, and unmounted storage. Each test seeds a
 * fresh folder and reads the screen back through Host.texts, which puts each text on its own line.
 */
package pt.zallavia.android.file.manager.views.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;

@RunWith(RobolectricTestRunner.class)
public class FoldersActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private String root;

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
        root = storage.getRoot().getAbsolutePath();
        // Because b.txt is made before a.txt, a listing of a.txt then b.txt shows sorting rather
        // than creation order. Music/Old gives a second level to navigate into.
        for (String name : new String[] {"b.txt", "a.txt", "Docs/x.txt", "Music/y.txt", "Music/Old/z.txt"}) {
            File file = new File(root, name);
            // mkdirs creates Docs, Music and Music/Old before the files in them. For the root
            // files, the folder already exists.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    private static String list(FoldersActivity folders) {
        return Host.texts(folders.findViewById(R.id.files_container));
    }

    /** The row of the entry with that name. */
    private static View row(FoldersActivity folders, String name) {
        LinearLayout rows = folders.findViewById(R.id.files_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matching the first line plus its newline picks the row with exactly that name, not
            // one whose name merely begins with it.
            if (Host.texts(rows.getChildAt(i)).startsWith(name + "\n")) {
                return rows.getChildAt(i);
            }
        }
        // If no such row exists, the test fails with the missing name as its message.
        throw new AssertionError(name);
    }

    @Test
    public void listsFoldersFirstAndNavigatesDownAndUp() {
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        String list = list(folders);
        // (?s) lets .* cross line breaks, so the pattern fixes only the order: the folders Docs
        // and Music first, then the files a.txt and b.txt.
        assertTrue(list, list.matches("(?s)Docs\n.*Music\n.*a\\.txt\n.*b\\.txt\n.*"));
        // By default at least one row offers HIDE, and none is marked HIDDEN.
        assertTrue(list, list.contains("HIDE\n") && !list.contains("HIDDEN"));
        assertEquals(View.GONE, folders.findViewById(R.id.parent_navigator).getVisibility());

        row(folders, "Music").performClick();
        assertTrue(list(folders).matches("(?s)Old\n.*y\\.txt\n.*"));
        // The path bar shows one crumb per level, from the storage root's own name down.
        assertEquals(storage.getRoot().getName() + "\nMusic\n", Host.texts(folders.findViewById(R.id.path_container)));
        folders.findViewById(R.id.parent_navigator).performClick();
        assertTrue(list(folders).startsWith("Docs\n"));
        assertEquals(View.GONE, folders.findViewById(R.id.parent_navigator).getVisibility());
    }

    @Test
    public void hiddenEntriesAreColouredAndTheirChildrenShowTheBanner() {
        // The hidden preference is Base64 of absolute paths joined by //WFB//. Here they are the
        // Music folder and a path that does not exist, which must not break the listing.
        String hidden = Base64.encodeToString((root + "/Music//WFB//" + root + "/none").getBytes(), Base64.DEFAULT);
        Host.app().getSharedPreferences("WFBPrefs", 0).edit().putString("hidden", hidden).commit();
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        assertTrue(Host.texts(row(folders, "Music")).contains("UNHIDE\nHIDDEN\n"));
        assertEquals(Color.parseColor("#E77285"), ((ColorDrawable) row(folders, "Music").getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFFFF"), ((ColorDrawable) row(folders, "Docs").getBackground()).getColor());
        assertEquals(View.GONE, folders.findViewById(R.id.hidden_by_parent_banner).getVisibility());

        row(folders, "Music").performClick();
        // Inside a hidden folder, the banner shows, the rows lose their HIDE and UNHIDE buttons,
        // and the child Old is coloured as hidden although its own path is not listed.
        assertEquals(View.VISIBLE, folders.findViewById(R.id.hidden_by_parent_banner).getVisibility());
        assertTrue(!list(folders).contains("HIDE") && !list(folders).contains("HIDDEN"));
        assertEquals(Color.parseColor("#E77285"), ((ColorDrawable) row(folders, "Old").getBackground()).getColor());
    }

    @Test
    public void hideUnhideAndShowAllOpenThePremiumDialog() {
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        // HIDE only opens the upgrade dialog. After CANCEL, Host.dialog returns an empty string
        // because no dialog is left showing.
        Host.click(row(folders, "Docs"), "HIDE");
        assertTrue(Host.dialog().contains("GET PREMIUM"));
        Host.clickInDialog("CANCEL");
        assertEquals("", Host.dialog());

        folders.findViewById(R.id.all_vis_btn).performClick();
        Host.clickInDialog("GET PREMIUM");
        Intent market = shadowOf(folders).getNextStartedActivity();
        // GET PREMIUM opens the store page of the pro package and closes the dialog.
        assertEquals("market://details?id=pt.zallavia.android.file.manager.pro", market.getDataString());
        assertEquals("", Host.dialog());
    }

    @Test
    public void unmountedStorageShowsItsText() {
        // The state is set before the activity is built, so its first layout already sees
        // unmounted storage. The path bar is hidden and no rows are listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.media_not_mounted).getVisibility());
        assertEquals(View.GONE, folders.findViewById(R.id.path_container).getVisibility());
        assertEquals("", list(folders));
    }
}
