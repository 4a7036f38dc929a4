/*
 * Starts a license check from a service. onCreate marks the activity timer active and clears the
 * pending-start flag. Unless WfbAbstractActivity.licenseCheckStarted is already set, it sets that
 * flag and hands a license callback to WidgetTaskListener, which runs the check task. onDestroy
 * releases the license checker if one is set.
 */
package pt.zallavia.android.file.manager.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

import app.license.LicenseCallback;
import app.license.LicenseResponseHandler;

import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class WidgetService extends Service {

  LicenseChecker licenseChecker;

  @Override
  public IBinder onBind(Intent paramIntent) {
    return null;
  }

  @Override
  public void onCreate() {
    WfbAbstractActivity.timerActive = true;
    WfbAbstractActivity.serviceStartPending = false;
    LicenseCallback localLicenseCallback = LicenseResponseHandler.create(this);
    if (!WfbAbstractActivity.licenseCheckStarted) {
      WfbAbstractActivity.licenseCheckStarted = true;
      new WidgetTaskListener(this).onResult(localLicenseCallback);
    }
  }

  @Override
  public void onDestroy() {
    if (licenseChecker != null) {
      licenseChecker.onDestroy();
    }
    super.onDestroy();
  }
}
