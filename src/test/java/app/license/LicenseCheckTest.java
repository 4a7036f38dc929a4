package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.services.WidgetService;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
        IntentFilter filter = new IntentFilter("pt.zallavia.android.file.manager.licensefailed");
        filter.addAction("pt.zallavia.android.file.manager.licensefailedwidget");
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    private Intent awaitRefusal() throws Exception {
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            Host.idle();
        }
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    @Test
    public void theCheckIsRefusedAndStopsTheService() throws Exception {
        WfbAbstractActivity.startLicenseCheck(LicenseResponseHandler.create(Host.app()), Host.app());
        Intent refusal = awaitRefusal();
        assertEquals("pt.zallavia.android.file.manager.licensefailed", refusal.getAction());
        assertEquals("E1", refusal.getStringExtra("lvlcode"));
        assertEquals(AndroidFileManagerService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(WfbAbstractActivity.licenseCheckStarted);
    }

    @Test
    public void theWidgetsCheckIsRefusedWithTheWidgetAction() throws Exception {
        Robolectric.buildService(WidgetService.class).create();
        Intent refusal = awaitRefusal();
        assertEquals("pt.zallavia.android.file.manager.licensefailedwidget", refusal.getAction());
        assertNull(refusal.getStringExtra("lvlcode"));
    }

    @Test
    public void answersBecomeCodes() {
        List<String> codes = new ArrayList<>();
        LicenseCheckTask task = new LicenseCheckTask(new LicenseCallback() {
            public void onLicenseGranted() {
                codes.add("granted");
            }

            public void onLicenseDenied(String code) {
                codes.add(code);
            }
        }, null, Host.app());
        LicenseResultHandler handler = new LicenseResultHandler(task);
        handler.a(0);
        handler.b(3);
        handler.c(4);
        assertEquals(List.of("granted", "E3", "R4"), codes);
    }

    @Test
    public void aGrantStartsTheServiceOnceAndSchedulesTheRecheck() {
        WfbAbstractActivity.timerActive = true;
        LicenseResponseHandler.create(Host.app()).onLicenseGranted();
        assertEquals(AndroidFileManagerService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertNotNull(WfbAbstractActivity.serviceTimer);

        Host.listRunning(AndroidFileManagerService.class);
        LicenseResponseHandler.create(Host.app()).onLicenseGranted();
        assertNull(shadowOf(Host.app()).getNextStartedService());
        WfbAbstractActivity.serviceTimer.cancel();
    }

    @Test
    public void aGrantWithAPendingStartStartsNothing() {
        WfbAbstractActivity.timerActive = true;
        WfbAbstractActivity.serviceStartPending = true;
        LicenseResponseHandler.create(Host.app()).onLicenseGranted();
        assertNull(shadowOf(Host.app()).getNextStartedService());
        assertTrue(WfbAbstractActivity.serviceStartPending);
    }
}
