/*
 * Home-screen widget provider that starts and stops the file manager service and reports its
 * status. Each widget button sends a widgetstart or widgetstop broadcast back to this class, and
 * onReceive starts WidgetService or stops AndroidFileManagerService. Server status broadcasts
 * refresh the buttons, stop WidgetService and may open WidgetDialogActivity with a message. The
 * static fields of WfbAbstractActivity carry shared state, and startRequested makes the dialogs
 * appear only after a start begun from the widget.
 */
package pt.zallavia.android.file.manager.pro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;
import app.model.FileItemInfo;
import pt.zallavia.android.file.manager.pro.services.WidgetService;
import pt.zallavia.android.file.manager.pro.views.v2.WidgetDialogActivity;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.views.components.ButtonFactory;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class WFBWidget extends AppWidgetProvider {

	/**
	 * Looks up every placed instance of this widget and rebuilds it so that only one of the start
	 * or stop containers shows. Both branches use request code 0, but the different actions keep
	 * the two pending intents distinct, and FLAG_UPDATE_CURRENT refreshes an existing one.
	 */
	private void updateWidgetViews(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				WFBWidget.class));
		for (int id : ids) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			PendingIntent pendingIntent;
			Intent intent = new Intent(context, WFBWidget.class);

			// For example, when the service is running the stop container is visible, start is
			// GONE, and a tap sends widgetstop.
			if (WfbAbstractActivity.isServiceRunning(context)) {
				views.setViewVisibility(R.id.w_stop_btn_ctnr, View.VISIBLE);
				intent.setAction("pt.zallavia.android.file.manager.widgetstop");
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setViewVisibility(R.id.w_start_btn_ctnr, View.GONE);
				views.setOnClickPendingIntent(R.id.w_stop_btn_ctnr,
						pendingIntent);
			} else {
				views.setViewVisibility(R.id.w_start_btn_ctnr, View.VISIBLE);
				intent.setAction("pt.zallavia.android.file.manager.widgetstart");
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setViewVisibility(R.id.w_stop_btn_ctnr, View.GONE);
				views.setOnClickPendingIntent(R.id.w_start_btn_ctnr,
						pendingIntent);
			}

			appWidgetManager.updateAppWidget(id, views);
		}
	}

	/**
	 * Every branch compares getAction(), so incoming intents are expected to carry an action.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Start service requested
		if (intent.getAction().equals("pt.zallavia.android.file.manager.widgetstart")) {
			// The flag is set even when the service already runs, so a later serverup still shows
			// the address dialog.
			WfbAbstractActivity.startRequested = true;
			if (!WfbAbstractActivity.isServiceRunning(context)) {
				Intent startIntent = new Intent(context, WidgetService.class);
				context.startService(startIntent);
			}
		}
		else if (intent.getAction().equals("pt.zallavia.android.file.manager.widgetstop")) {
			// The shared timer is cancelled and timerActive cleared only when a timer exists.
			if (WfbAbstractActivity.isServiceRunning(context)) {
				Intent myIntent = new Intent(context,
						AndroidFileManagerService.class);
				context.stopService(myIntent);
				if (WfbAbstractActivity.serviceTimer != null) {
					WfbAbstractActivity.serviceTimer.cancel();
					WfbAbstractActivity.timerActive = false;
				}
			}
		}
		else if (intent.getAction().equals("pt.zallavia.android.file.manager.licensefailedwidget")) {

			// FLAG_ACTIVITY_NEW_TASK is required because a receiver context has no activity task
			// to start into.
			Intent diagIntent = new Intent(context, WidgetDialogActivity.class);

			Intent myIntent = new Intent(context, WidgetService.class);
			context.stopService(myIntent);

			String message = ButtonFactory.getLicenseErrorMessage();
			diagIntent.putExtra("txt", message);
			diagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(diagIntent);
		}
		else if (intent.getAction().equals("pt.zallavia.android.file.manager.serverup")
				|| intent.getAction().equals("pt.zallavia.android.file.manager.serverdown")
				|| intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
				|| intent.getAction().equals("pt.zallavia.android.file.manager.startuperror")
				|| intent.getAction().equals("pt.zallavia.android.file.manager.addrinuse")) {

			if (intent.getAction().equals("pt.zallavia.android.file.manager.serverup")) {
				if (WfbAbstractActivity.startRequested) {
					WfbAbstractActivity.startRequested = false;

					Intent diagIntent = new Intent(context, WidgetDialogActivity.class);

					Intent myIntent = new Intent(context, WidgetService.class);
					context.stopService(myIntent);

					FileItemInfo settings = ServerSettingsProvider.getSettings(context, false);
					String message = "Service started. Enter the following address in your computer's web browser:\n\nhttp://"
							+ settings.getAddress() + ":" + settings.getPort();
					diagIntent.putExtra("txt", message);
					diagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(diagIntent);
				}
			}
			else {
				// The other status actions stop WidgetService whether or not a start was
				// requested.
				Intent myIntent = new Intent(context, WidgetService.class);
				context.stopService(myIntent);
			}

			// Refreshing after the stop keeps the visible button in line with the new service
			// state.
			updateWidgetViews(context);

			// Report startup problems if a start was requested
			if (intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
					|| intent.getAction().equals("pt.zallavia.android.file.manager.addrinuse")) {
				// Only a start begun from the widget reports these two errors; serverdown and
				// startuperror just refresh the views.
				if (WfbAbstractActivity.startRequested) {

					String message = intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
							? "Failed to get your device network status. Please make sure your device is connected to a WiFi network."
							: "The service is configured to run in a port that is already in use. Please change the service port in the application settings.";

					Intent diagIntent = new Intent(context, WidgetDialogActivity.class);

					Intent myIntent = new Intent(context, WidgetService.class);
					context.stopService(myIntent);

					diagIntent.putExtra("txt", message);
					diagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(diagIntent);
				}
			}
		}

		// The base class then dispatches standard widget broadcasts, such as update, to onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The given ids are not used, because updateWidgetViews fetches all ids for this provider
		// itself.
		updateWidgetViews(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
