package pt.zallavia.android.file.manager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.traffic.NetworkInfo;

class RssiReceiver extends BroadcastReceiver {

  final AndroidFileManagerService service;

  RssiReceiver(AndroidFileManagerService paramWidgetService) {
    service = paramWidgetService;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    try {
      // newRssi is the signal strength in dBm. A missing extra yields 0.
      int i = paramIntent.getIntExtra("newRssi", 0);
      NetworkInfo.setRssi(i);
      return;
    } catch (Exception localException) {
    }
  }
}
