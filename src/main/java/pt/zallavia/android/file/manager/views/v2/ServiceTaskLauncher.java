/*
 * Adapts a LicenseListener so that each onResult call starts a new LicenseCheckTask with the
 * shared WfbAbstractActivity.licenseChecker, the stored context and no arguments.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.content.Context;

import app.license.LicenseCallback;
import app.license.LicenseCheckTask;
import app.license.LicenseListener;

final class ServiceTaskLauncher implements LicenseListener {
    final Context context;

    ServiceTaskLauncher(Context context) {
        this.context = context;
    }

    public void onResult(LicenseCallback licenseCallback) {
        new LicenseCheckTask(licenseCallback, WfbAbstractActivity.licenseChecker, this.context).execute(new String[0]);
    }
}
