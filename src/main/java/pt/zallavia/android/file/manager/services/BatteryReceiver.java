package pt.zallavia.android.file.manager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.signal.SignalHolder;

class BatteryReceiver extends BroadcastReceiver {

  final AndroidFileManagerService service;

  BatteryReceiver(AndroidFileManagerService paramWidgetService) {
    service = paramWidgetService;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    try {
      // level and scale default to -1 when absent.
      int i = paramIntent.getIntExtra("level", -1);
      int j = paramIntent.getIntExtra("scale", -1);
      // Scale 0 is skipped so the division cannot divide by zero.
      if ((i >= 0) && (j > 0)) {
        // This is an integer percentage: level 45 on scale 50 gives 90.
        int k = i * 100 / j;
        SignalHolder.setRssi(k);
      }
    } catch (Exception localException) {
    }
  }
}
