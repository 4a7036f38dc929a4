/*
 * Receives battery-change broadcasts for the file manager service and stores the charge as a
 * percentage in SignalHolder.
 */
package pt.zallavia.android.file.manager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.signal.SignalHolder;

class BatteryReceiver extends BroadcastReceiver {

  final AndroidFileManagerService service;

  BatteryReceiver(AndroidFileManagerService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      int level = intent.getIntExtra("level", -1);
      int scale = intent.getIntExtra("scale", -1);
      // Missing extras default to -1 and are ignored, and scale above zero avoids dividing by
      // zero. For example, level 45 of scale 50 gives 4500 / 50 = 90.
      if ((level >= 0) && (scale > 0)) {
        SignalHolder.setBatteryLevel(level * 100 / scale);
      }
    } catch (Exception e) {
    }
  }
}
