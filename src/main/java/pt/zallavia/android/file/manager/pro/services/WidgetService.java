/*
 * Marks the shared timer as active and clears the pending-start flag in WfbAbstractActivity, then
 * runs a license check as a LicenseCheckTask reporting to a LicenseResponseHandler callback. The
 * onBind method returns null, so the service can only be started, not bound.
 */
package pt.zallavia.android.file.manager.pro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

import app.license.LicenseCallback;
import app.license.LicenseCheckTask;
import app.license.LicenseResponseHandler;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class WidgetService extends Service {

	LicenseChecker licenseChecker;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		WfbAbstractActivity.timerActive = true;
		WfbAbstractActivity.serviceStartPending = false;
		LicenseCallback as = LicenseResponseHandler.create(this);

		// The static flag is set before the task runs, so any later creation of this service skips
		// the check while the flag stays true.
		if (!WfbAbstractActivity.licenseCheckStarted) {
			WfbAbstractActivity.licenseCheckStarted = true;
			new LicenseCheckTask(as, licenseChecker, this).execute(new String[0]);
		}

	}

	@Override
	public void onDestroy() {
		// A null check is needed because this field may hold no checker when the service is
		// destroyed.
		if (this.licenseChecker != null) {
			this.licenseChecker.onDestroy();
		}
		super.onDestroy();
	}
}
