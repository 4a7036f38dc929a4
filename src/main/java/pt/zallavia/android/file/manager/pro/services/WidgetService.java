package pt.zallavia.android.file.manager.pro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.h;

import pt.zallavia.android.file.manager.state.AppContainer;
import pt.zallavia.android.file.manager.state.AppState;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class WidgetService extends Service {

	h licenseChecker;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		WfbAbstractActivity.serviceActive = true;
		WfbAbstractActivity.serviceStopRequested = false;
		AppState as = AppContainer.getAppState(this);

		if (!WfbAbstractActivity.appStarted) {
			WfbAbstractActivity.appStarted = true;
			(new ServiceStarter(this)).start(as);
		}

	}

	@Override
	public void onDestroy() {
		if (this.licenseChecker != null) {
			this.licenseChecker.a();
		}
		super.onDestroy();
	}
}
