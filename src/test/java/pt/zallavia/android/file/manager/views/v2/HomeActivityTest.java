package pt.zallavia.android.file.manager.views.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void startServesTheStorageListing() throws Exception {
        Files.writeString(new File(storage.getRoot(), "notes.txt").toPath(), "hello");
        storage.newFolder("Music");
        Host.prepare(storage.getRoot());
        Host.setPort(18231);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("START", ((TextView) home.findViewById(R.id.status_btn_txt)).getText().toString());

        home.findViewById(R.id.start_btn_ctnr).performClick();
        ServiceController<AndroidFileManagerService> service = Host.runStartedService(18231);
        try {
            assertEquals("STOP", ((TextView) home.findViewById(R.id.status_btn_txt)).getText().toString());
            assertEquals("http://127.0.0.1:18231", ((TextView) home.findViewById(R.id.txtweburl)).getText().toString());
            String page = Host.get(18231, "/");
            assertTrue(page, page.contains("notes.txt") && page.contains("Music"));
        } finally {
            service.destroy();
        }
    }
}
