/*
 * Runs the app from the command line as a local web file server. main stores its arguments in
 * system properties and runs this class through JUnit, so that Robolectric calls serve. serve
 * points the app at the folder, starts the service from the Home screen, prints the address shown
 * there and idles until the time is up.
 */
package pt.zallavia.android.file.manager;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.zallavia.android.file.manager.views.v2.HomeActivity;

/**
 * Starts the app under Robolectric, its host here: Home's START box is clicked and the file
 * service serves the given folder on 127.0.0.1. Arguments: folder [port [seconds]].
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // The arguments travel as system properties because Robolectric runs the test in its own
        // class loader, where static fields set by main would not be seen.
        System.setProperty("wfb.storage", new File(args[0]).getAbsolutePath());
        System.setProperty("wfb.port", args.length > 1 ? args[1] : "8080");
        System.setProperty("wfb.seconds", args.length > 2 ? args[2] : "0");
        // Thumbnails keep their pixels only with native graphics, whose library is x86-64 only.
        if ("amd64".equals(System.getProperty("os.arch"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        boolean ok = new JUnitCore().run(Launcher.class).wasSuccessful();
        // Robolectric leaves a non-daemon main thread behind.
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void serve() throws Exception {
        int port = Integer.parseInt(System.getProperty("wfb.port"));
        long seconds = Long.parseLong(System.getProperty("wfb.seconds"));
        Host.prepare(new File(System.getProperty("wfb.storage")));
        Host.setPort(port);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.start_btn_ctnr).performClick();
        Host.runStartedService(port);
        System.out.println(((TextView) home.findViewById(R.id.txtweburl)).getText());
        long end = System.currentTimeMillis() + seconds * 1000;
        // A seconds value of zero or less serves until the process is killed. With 30, the loop
        // ends 30 000 ms after this line.
        while (seconds <= 0 || System.currentTimeMillis() < end) {
            Host.idle();
        }
    }
}
