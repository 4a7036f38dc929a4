package app.server.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import pt.zallavia.android.file.manager.Host;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.views.v2.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private NotificationManager manager;

    @Before
    public void prepare() throws Exception {
        Host.prepare(storage.getRoot());
        manager = Host.app().getSystemService(NotificationManager.class);
    }

    private ServiceController<AndroidFileManagerService> start(int port) throws Exception {
        Host.setPort(port);
        Host.app().startService(new Intent(Host.app(), AndroidFileManagerService.class));
        return Host.runStartedService(port);
    }

    /** The server thread posts and removes the notification after its broadcasts. */
    private void awaitNotification(boolean shown) throws Exception {
        for (int i = 0; i < 50 && (shadowOf(manager).getNotification(12) != null) != shown; i++) {
            Host.idle();
        }
    }

    @Test
    public void shownWhileTheServerIsUpAndRemovedWhenItGoesDown() throws Exception {
        ServiceController<AndroidFileManagerService> service = start(18271);
        awaitNotification(true);
        Notification notification = shadowOf(manager).getNotification(12);
        assertEquals("wfb_notification_channel", notification.getChannelId());
        assertEquals(R.drawable.wfbstatus, notification.getSmallIcon().getResId());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        service.destroy();
        awaitNotification(false);
        assertNull(shadowOf(manager).getNotification(12));
    }

    @Test
    public void aPortInUseReportsItAndShowsNoNotification() throws Exception {
        List<String> heard = new ArrayList<>();
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("pt.zallavia.android.file.manager.addrinuse"), Context.RECEIVER_EXPORTED);
        try (ServerSocket busy = new ServerSocket(18272, 0, InetAddress.getByName("127.0.0.1"))) {
            ServiceController<AndroidFileManagerService> service = start(18272);
            for (int i = 0; i < 50 && heard.isEmpty(); i++) {
                Host.idle();
            }
            assertTrue(heard.contains("pt.zallavia.android.file.manager.addrinuse"));
            assertNull(shadowOf(manager).getNotification(12));
            service.destroy();
        }
    }
}
