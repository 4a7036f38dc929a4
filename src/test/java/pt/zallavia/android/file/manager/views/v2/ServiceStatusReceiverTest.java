/*
 * Checks how the screens react to the service's status broadcasts. The receivers must be
 * registered as not exported, and no-network and address-in-use must each show a message. A
 * licence failure must show one dialog at a time, with a working RETRY. A Home screen is built
 * before each test so that its receiver is registered.
 */
package pt.zallavia.android.file.manager.views.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import pt.zallavia.android.file.manager.Host;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusReceiverTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private HomeActivity home;

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void send(Intent intent) throws Exception {
        // The test idles after sending so that the receiver has run before the checks.
        home.sendBroadcast(intent);
        Host.idle();
    }

    @Test
    public void theScreensTakeTheirStatusBroadcastsFromTheAppAlone() {
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ServiceStatusReceiver) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags);
                receivers++;
            }
        }
        // At least one receiver must exist, or the loop above would pass with nothing checked.
        assertTrue(receivers > 0);
    }

    @Test
    public void noNetworkAndAddressInUseShowTheirMessage() throws Exception {
        send(new Intent("pt.zallavia.android.file.manager.nonetwork"));
        assertTrue(Host.dialog().contains("connected to a WiFi network"));
        send(new Intent("pt.zallavia.android.file.manager.addrinuse"));
        assertTrue(Host.dialog().contains("port that is already in use"));
    }

    @Test
    public void licenceFailureShowsOneDialogWithItsCodeAndRetryChecksAgain() throws Exception {
        send(new Intent("pt.zallavia.android.file.manager.licensefailed").putExtra("lvlcode", "E7"));
        assertTrue(Host.dialog().contains("error code: E7"));
        Dialog first = ShadowDialog.getLatestDialog();
        send(new Intent("pt.zallavia.android.file.manager.licensefailed").putExtra("lvlcode", "E8"));
        // A second failure while the first dialog is open creates no new dialog, so the first one
        // stays the latest.
        assertEquals(first, ShadowDialog.getLatestDialog());

        // RETRY runs the licence check again; the licensing stand-in refuses it, so the dialog returns.
        Host.clickInDialog("RETRY");
        assertEquals("", Host.dialog());
        // The new check finishes later, so the test idles until a dialog other than the first
        // appears. It gives up after 50 rounds instead of hanging.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == first; i++) {
            Host.idle();
        }
        assertTrue(Host.dialog().contains("error code: E1"));
        Host.clickInDialog("CANCEL");
        assertEquals("", Host.dialog());
        // After CANCEL, the one-dialog limit no longer applies, and a new failure opens a fresh
        // dialog with its own code.
        send(new Intent("pt.zallavia.android.file.manager.licensefailed").putExtra("lvlcode", "E9"));
        assertTrue(Host.dialog().contains("error code: E9"));
    }
}
