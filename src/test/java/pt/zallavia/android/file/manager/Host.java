package pt.zallavia.android.file.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

/**
 * The host's part under Robolectric: Wi-Fi address 127.0.0.1, mounted storage, creating the
 * services that the app starts and listing the running ones. The app's own singletons are cleared
 * first, since Robolectric keeps the app's static fields from one test to the next.
 */
public class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void prepare(File storage) throws Exception {
        for (String name : new String[] {"app.server.ui.ServiceNotification.manager", "app.net.traffic.DataUsage.instance",
                "d.a.a.a.a.i.storage.HiddenFiles.instance", "app.media.MediaScanner.instance",
                "pt.zallavia.android.file.manager.configuration.ServerSettingsProvider.settings",
                "pt.zallavia.android.file.manager.views.v2.FoldersActivity.currentPath"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        WfbAbstractActivity.serviceTimer = null;
        WfbAbstractActivity.licenseCheckStarted = WfbAbstractActivity.dialogShowing = WfbAbstractActivity.startRequested = false;
        WfbAbstractActivity.serviceStartPending = WfbAbstractActivity.checkPending = WfbAbstractActivity.timerActive = false;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        // The storage figures of this machine's disk, for the external and the internal storage.
        for (File dir : new File[] {storage, Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, (int) (storage.getTotalSpace() / 4096),
                    (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        }
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }

    public static void setPort(int port) {
        app().getSharedPreferences("WFBPrefs", 0).edit().putInt("port", port).commit();
    }

    /** Lists the given services as running, as ActivityManager reports them. */
    public static void listRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** Creates the file service the app last asked for, lists it as running and waits for its server. */
    public static ServiceController<AndroidFileManagerService> runStartedService(int port) throws Exception {
        Intent intent = shadowOf(app()).getNextStartedService();
        listRunning(AndroidFileManagerService.class);
        ServiceController<AndroidFileManagerService> controller =
                Robolectric.buildService(AndroidFileManagerService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        // The server thread broadcasts serverup after it binds: it reaches the screens on idle.
        idle();
        idle();
        return controller;
    }

    public static void idle() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown below the view, in order, joined by new lines. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of the dialog shown last, or "" when it was closed. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the button below the view that carries the label, as the app's buttons are made. */
    public static void click(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() == 1 && group.getChildAt(0) instanceof TextView
                    && label.equals(((TextView) group.getChildAt(0)).getText().toString())) {
                group.performClick();
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), label);
            }
        }
    }

    public static void clickInDialog(String label) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** GET from this machine's loopback address; the body as text. */
    public static String get(int port, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
