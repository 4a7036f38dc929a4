/*
 * Turns a license callback into a background LicenseCheckTask, passing along the owning
 * WidgetService's licenseChecker field and the service itself.
 */
package pt.zallavia.android.file.manager.services;

import app.license.LicenseCallback;
import app.license.LicenseCheckTask;
import app.license.LicenseListener;

class WidgetTaskListener implements LicenseListener {

  final WidgetService service;

  WidgetTaskListener(WidgetService paramWidgetService) {
    service = paramWidgetService;
  }

  @Override
  public void onResult(LicenseCallback paramLicenseCallback) {
    // The field is read when onResult runs, and execute gets an empty argument array.
    new LicenseCheckTask(paramLicenseCallback, service.licenseChecker, service).execute(new String[0]);
  }
}
