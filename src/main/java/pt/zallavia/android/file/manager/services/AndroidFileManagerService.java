/*
 * Runs the file server as a background service. Each start command launches a ServerThread on the
 * device's current IP address, using the port from ServerSettingsProvider, and takes a partial
 * wake lock and a wifi lock. Battery and RSSI receivers, registered in onCreate, feed SignalHolder
 * and NetworkInfo while the service lives. If no address is found or startup throws, the service
 * stops itself and broadcasts a status action. It then cancels any WfbAbstractActivity timer,
 * flags a pending start and cancels the notification. onDestroy unregisters the receivers and
 * calls stopServer, which stops the server, releases both locks and disconnects the media scanner.
 */
package pt.zallavia.android.file.manager.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import app.media.MediaScanner;
import app.model.FileItemInfo;
import app.net.signal.SignalHolder;
import app.net.traffic.NetworkInfo;
import app.server.ui.ServiceNotification;
import app.server.ServerThread;

import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class AndroidFileManagerService extends Service {

  private ServerThread serverRunner = null;
  private BroadcastReceiver batteryReceiver;
  private BroadcastReceiver rssiReceiver;
  private PowerManager powerManager;
  private PowerManager.WakeLock wakeLock;
  private WifiManager wifiManager;
  private WifiManager.WifiLock wifiLock;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    // Placeholder battery level and RSSI, kept until the first broadcasts reach the receivers.
    SignalHolder.setBatteryLevel(0);
    batteryReceiver = new BatteryReceiver(this);
    registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    NetworkInfo.setRssi(1);
    rssiReceiver = new RssiReceiver(this);
    registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
  }

  @Override
  public void onDestroy() {
    // Any exception during teardown is swallowed. If an unregister call throws, stopServer is not
    // reached.
    try {
      if (batteryReceiver != null) {
        unregisterReceiver(batteryReceiver);
      }
      if (rssiReceiver != null) {
        unregisterReceiver(rssiReceiver);
      }
      stopServer();
      return;
    } catch (Exception e) {
    }
  }

  private void startServer() {
    // A second start while the server thread runs keeps that server.
    if (serverRunner != null && serverRunner.isAlive()) {
      return;
    }
    // A failed lookup leaves the address null, which sends the method to the no-network path at
    // the end.
    String ipAddress = null;
    try {
      ipAddress = NetworkInfo.getIpAddress(getApplicationContext());
    } catch (Exception e) {
    }
    if (ipAddress != null && ipAddress.length() > 0) {
      try {
        // Passing reload as true rereads the preferences, so a changed port takes effect on the
        // next start.
        FileItemInfo settings = ServerSettingsProvider.getSettings(this, true);
        settings.setAddress(ipAddress);
        serverRunner = new ServerThread(ipAddress, settings.getPort(), this);
        serverRunner.start();

        // The managers and locks are created lazily and reused across starts. The isHeld checks
        // keep a repeated start from acquiring a lock twice.
        if (powerManager == null) {
          initPowerManager(this);
        }
        if (wakeLock == null) {
          // Keeps the CPU running with the screen off.
          wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        }
        if (!wakeLock.isHeld()) {
          wakeLock.acquire();
        }
        if (wifiManager == null) {
          initWifiManager(this);
        }
        if (wifiLock == null) {
          // Keeps the wifi radio active.
          wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyWifiLock");
        }
        if (!wifiLock.isHeld()) {
          wifiLock.acquire();
        }
        MediaScanner.getInstance(this).connect();
        return;
      } catch (Exception e) {
        stopSelf();
        Intent statusIntent = new Intent();
        statusIntent.setAction("pt.zallavia.android.file.manager.serverdown");
        sendBroadcast(statusIntent);
        // When there is no timer, the pending flag and notification are handled here. Otherwise
        // the timer is cancelled and control falls through to the same two steps below.
        if (WfbAbstractActivity.serviceTimer == null) {
          WfbAbstractActivity.serviceStartPending = true;
          ServiceNotification.cancelNotification(this);
          return;
        }
        WfbAbstractActivity.serviceTimer.cancel();
        WfbAbstractActivity.timerActive = false;
      }
      WfbAbstractActivity.serviceStartPending = true;
      ServiceNotification.cancelNotification(this);
      return;
    }
    // Reached only when no non-empty address was found: the service reports the no-network action
    // instead of server-down.
    stopSelf();
    Intent statusIntent = new Intent();
    statusIntent.setAction("pt.zallavia.android.file.manager.nonetwork");
    sendBroadcast(statusIntent);
    if (WfbAbstractActivity.serviceTimer != null) {
      WfbAbstractActivity.serviceTimer.cancel();
      WfbAbstractActivity.timerActive = false;

    }
    WfbAbstractActivity.serviceStartPending = true;
    ServiceNotification.cancelNotification(this);
  }

  /**
   * The null and isHeld checks let this run when startup failed partway or never ran.
   */
  private void stopServer() {
    if (serverRunner != null) {
      serverRunner.stopServer();
    }
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
    if (wifiLock != null && wifiLock.isHeld()) {
      wifiLock.release();
    }
    MediaScanner.getInstance(this).disconnect();
  }

  private void initPowerManager(Context context) {
    if (powerManager == null) {
      powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }
  }

  private void initWifiManager(Context context) {
    if (wifiManager == null) {
      wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    startServer();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    startServer();
    // The system recreates the service after killing it.
    return START_STICKY;
  }
}
