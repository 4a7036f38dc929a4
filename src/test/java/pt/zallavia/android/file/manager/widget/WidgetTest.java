/*
 * Tests the home-screen widget and its broadcasts. It covers the widget's start and stop buttons
 * and what a widget start leads to: a licence message, the server address or a start problem. It
 * also covers the dialog activity that shows these messages. Each broadcast action is the package
 * prefix plus a name, and Host.idle follows each send so receivers run before the checks.
 */
package pt.zallavia.android.file.manager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import java.util.Timer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.license.LicenseResponseHandler;
import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.services.WidgetService;
import pt.zallavia.android.file.manager.views.components.ButtonFactory;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;
import pt.zallavia.android.file.manager.views.v2.WidgetDialogActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static final String ACTION = "pt.zallavia.android.file.manager.";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
    }

    private static void send(String action) throws Exception {
        Host.app().sendBroadcast(new Intent(ACTION + action));
        Host.idle();
    }

    /** The message of the widget dialog the widget opened last, or null. */
    private static String dialogText() {
        // Each getNextStartedActivity call consumes one queued start, so consecutive calls look at
        // successive dialogs.
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any other started activity fails the test. The message travels in the txt extra.
        assertEquals(WidgetDialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("txt");
    }

    @Test
    public void updateShowsStartOrStopWithItsClick() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(Host.app());
        // Creating the widget runs its provider's update, which shows only the start button at
        // first.
        int id = shadowOf(manager).createWidget(WFBWidget.class, R.layout.widget_layout);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.w_start_btn_ctnr).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.w_stop_btn_ctnr).getVisibility());
        // The click goes through the widget and ends in a start of WidgetService.
        widget.findViewById(R.id.w_start_btn_ctnr).performClick();
        Host.idle();
        assertEquals(WidgetService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        // With the file service listed as running, serverdown stops WidgetService and redraws the
        // widget with only the stop button, so its view is fetched again.
        Host.listRunning(AndroidFileManagerService.class);
        send("serverdown");
        assertEquals(WidgetService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        widget = shadowOf(manager).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.w_stop_btn_ctnr).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.w_start_btn_ctnr).getVisibility());
        // A live timer and timerActive are set so the stop click has a running timer to end.
        // Afterwards timerActive must be false and the file service stopped.
        WfbAbstractActivity.serviceTimer = new Timer();
        WfbAbstractActivity.timerActive = true;
        widget.findViewById(R.id.w_stop_btn_ctnr).performClick();
        Host.idle();
        assertEquals(AndroidFileManagerService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(!WfbAbstractActivity.timerActive);
    }

    @Test
    public void widgetStartEndsInTheLicenceMessage() throws Exception {
        send("widgetstart");
        // The started service is taken from the queue and created by hand so that its onCreate
        // runs the start. Within 50 idles, the widget dialog must carry the licence error message.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        Robolectric.buildService(WidgetService.class, started).create();
        String text = null;
        for (int i = 0; i < 50 && text == null; i++) {
            Host.idle();
            text = dialogText();
        }
        assertEquals(ButtonFactory.getLicenseErrorMessage(), text);
    }

    @Test
    public void serverUpAfterAWidgetStartShowsTheAddress() throws Exception {
        Host.setPort(18261);
        send("widgetstart");
        shadowOf(Host.app()).getNextStartedService();
        // The licence is granted directly with timerActive set. The dialog must then end with a
        // blank line followed by the address on the port set above.
        WfbAbstractActivity.timerActive = true;
        LicenseResponseHandler.create(Host.app()).onLicenseGranted();
        ServiceController<AndroidFileManagerService> service = Host.runStartedService(18261);
        try {
            assertTrue(dialogText().endsWith("\n\nhttp://127.0.0.1:18261"));
        } finally {
            // The timer is cancelled so that its thread stops, and the service is destroyed, even
            // when the check fails.
            WfbAbstractActivity.serviceTimer.cancel();
            service.destroy();
        }
    }

    @Test
    public void startProblemsAfterAWidgetStartShowTheirMessage() throws Exception {
        // Start problems reach the widget dialog only after a widget start. Before one, nonetwork
        // opens nothing.
        send("nonetwork");
        assertNull(dialogText());
        send("widgetstart");
        send("nonetwork");
        assertTrue(dialogText().contains("connected to a WiFi network"));
        send("addrinuse");
        assertTrue(dialogText().contains("already in use"));
    }

    @Test
    public void theDialogsOkClosesIt() {
        Intent intent = new Intent(Host.app(), WidgetDialogActivity.class).putExtra("txt", "Hello");
        WidgetDialogActivity dialog = Robolectric.buildActivity(WidgetDialogActivity.class, intent).setup().get();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Hello\n"));
        // OK closes the dialog by finishing its activity.
        Host.click(dialog.getWindow().getDecorView(), "OK");
        assertTrue(dialog.isFinishing());
    }
}
