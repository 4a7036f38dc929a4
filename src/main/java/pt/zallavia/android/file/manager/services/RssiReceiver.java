/*
 * Stores each new wifi signal strength from RSSI-change broadcasts in NetworkInfo for the file
 * manager service.
 */
package pt.zallavia.android.file.manager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.net.traffic.NetworkInfo;

class RssiReceiver extends BroadcastReceiver {

  final AndroidFileManagerService service;

  RssiReceiver(AndroidFileManagerService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // A broadcast without the extra records 0. A thrown exception is swallowed and leaves the
      // earlier value in place.
      NetworkInfo.setRssi(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0));
    } catch (Exception e) {
    }
  }
}
