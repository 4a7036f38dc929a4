/*
 * Runs a home-screen widget that starts and stops a background service and reports its state.
 * onUpdate and the service's status broadcasts both call updateWidgets, which checks whether the
 * service is running, shows either the start or the stop button, and points that button at a
 * broadcast back to this same provider. onReceive turns those button broadcasts into startService
 * or stopService calls. It turns status broadcasts (server up, server down, no network, startup
 * error, address in use, license failed) into a widget refresh and, where needed, a dialog
 * activity. State is shared through static fields on WfbAbstractActivity: startRequested marks a
 * start made from the widget, so a later status broadcast knows to show a dialog, and serviceTimer
 * and timerActive are cleared on stop.
 */
package pt.zallavia.android.file.manager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.model.FileItemInfo;

import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.services.WidgetService;
import pt.zallavia.android.file.manager.views.components.ButtonFactory;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;
import pt.zallavia.android.file.manager.views.v2.WidgetDialogActivity;

/**
 * Widget responsible for starting and stopping the file manager service.
 */

public class WFBWidget extends AppWidgetProvider
{
    /**
     * private method for update all the Widgets created by user.
     * 
     * @param context
     */
    private void updateWidgets(Context context)
    {
        // You start getting the widget information including the layout and
        // using its ID on the update
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every placed instance of this provider is looked up and redrawn, not only the ids given
        // to onUpdate, so a status broadcast that carries no ids still refreshes all of them.
        ComponentName thisWidget = new ComponentName(context, WFBWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds)
        {
            // Intent for the creation of the onClick event on the Widget,
            // which starts or stops the service
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // The click intent names this class explicitly, so a tap comes back into this
            // provider's onReceive.
            Intent clickIntent = new Intent(context, WFBWidget.class);
            // Both visibility and action follow the running state read at this moment. If the
            // service is running, only the stop container is shown and it sends the stop action.
            // Otherwise only the start container is shown and it sends the start action.
            if (WfbAbstractActivity.isServiceRunning(context))
            {
                remoteViews.setViewVisibility(R.id.w_stop_btn_ctnr, View.VISIBLE);
                clickIntent.setAction("pt.zallavia.android.file.manager.widgetstop");
                // Both branches use request code 0, but their actions differ, so the start and
                // stop PendingIntents are kept apart. FLAG_UPDATE_CURRENT reuses a matching one
                // instead of creating a new one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setViewVisibility(R.id.w_start_btn_ctnr, View.GONE);
                remoteViews.setOnClickPendingIntent(R.id.w_stop_btn_ctnr, pendingIntent);
            }
            else
            {
                remoteViews.setViewVisibility(R.id.w_start_btn_ctnr, View.VISIBLE);
                clickIntent.setAction("pt.zallavia.android.file.manager.widgetstart");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setViewVisibility(R.id.w_stop_btn_ctnr, View.GONE);
                remoteViews.setOnClickPendingIntent(R.id.w_start_btn_ctnr, pendingIntent);
            }
            // Here is the actual update
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Dispatches on the action string alone, and each action is compared in turn against the fixed
     * names below.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // procedure for service start or stop
        if (intent.getAction().equals("pt.zallavia.android.file.manager.widgetstart"))
        {
            // The flag is set even when the service already runs, so the next serverup broadcast
            // still shows the address dialog.
            WfbAbstractActivity.startRequested = true;
            if (!WfbAbstractActivity.isServiceRunning(context))
            {
                Intent serviceIntent = new Intent(context, WidgetService.class);
                // Only a start request is made here. Its outcome arrives later as one of the
                // status broadcasts handled further down.
                context.startService(serviceIntent);
            }
        }
        else if (intent.getAction().equals("pt.zallavia.android.file.manager.widgetstop"))
        {
            if (WfbAbstractActivity.isServiceRunning(context))
            {
                // The stop request names AndroidFileManagerService, while the start above names
                // WidgetService.
                Intent serviceIntent = new Intent(context, AndroidFileManagerService.class);
                context.stopService(serviceIntent);
                if (WfbAbstractActivity.serviceTimer != null)
                {
                    // kill the timer to stop the service timeout
                    WfbAbstractActivity.serviceTimer.cancel();
                    // timerActive is cleared together with the cancel, so code reading the flag
                    // sees no pending timeout.
                    WfbAbstractActivity.timerActive = false;
                }
            }
        }
        // Intent correspondent to a service error due to a failed license check
        else if (intent.getAction().equals("pt.zallavia.android.file.manager.licensefailedwidget"))
        {
            Intent dialogIntent = new Intent(context, WidgetDialogActivity.class);
            // in any error the service gets stopped
            Intent intentStop = new Intent(context, WidgetService.class);
            context.stopService(intentStop);
            // The message for the dialog is passed in the "txt" extra, the same key every dialog
            // intent in this method uses.
            dialogIntent.putExtra("txt",
                    ButtonFactory.getLicenseErrorMessage());
            // FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver's context has no
            // activity task to start into.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }
        // Intents reporting the service state
        else if (intent.getAction().equals("pt.zallavia.android.file.manager.serverup")
                || intent.getAction().equals("pt.zallavia.android.file.manager.serverdown")
                || intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
                || intent.getAction().equals("pt.zallavia.android.file.manager.startuperror")
                || intent.getAction().equals("pt.zallavia.android.file.manager.addrinuse"))
        {
            // check if the service started
            if (intent.getAction().equals("pt.zallavia.android.file.manager.serverup"))
            {
                // Server was up, check if the server start was requested from the widget
                if (WfbAbstractActivity.startRequested)
                {
                    // immediately change the variable
                    WfbAbstractActivity.startRequested = false;
                    Intent dialogIntent = new Intent(context, WidgetDialogActivity.class);
                    Intent intentStop = new Intent(context, WidgetService.class);
                    context.stopService(intentStop);
                    FileItemInfo settings = ServerSettingsProvider.getSettings(context, false);
                    dialogIntent.putExtra("txt",
                            "Service started. Enter the following address in your computer's web browser:\n\n"
                                    + "http://" + settings.getAddress() + ":" + settings.getPort());
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
            else
            {
                // in any error the service gets stopped
                Intent intentStop = new Intent(context, WidgetService.class);
                // Server down, no network, startup error and address in use all lead here before
                // the widget is redrawn, so the buttons show the stopped state.
                context.stopService(intentStop);
            }
            // update the widget to show the correct image
            updateWidgets(context);
            // if the user requested the start and there was a network error,
            // show the error as a dialog
            if (intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork")
                    || intent.getAction().equals("pt.zallavia.android.file.manager.addrinuse"))
            {
                // For these two errors the dialog appears only when the start came from the
                // widget. A start made elsewhere only gets the redraw above.
                if (WfbAbstractActivity.startRequested)
                {
                    // must put the error as a dialog
                    String txt = "";
                    if (intent.getAction().equals("pt.zallavia.android.file.manager.nonetwork"))
                    {
                        txt = "Failed to get your device network status. Please make sure your device is connected to a WiFi network.";
                    }
                    else
                    {
                        txt = "The service is configured to run in a port that is already in use. Please change the service port in the application settings.";
                    }
                    Intent dialogIntent = new Intent(context, WidgetDialogActivity.class);
                    // in any error the service gets stopped
                    Intent intentStop = new Intent(context, WidgetService.class);
                    context.stopService(intentStop);
                    dialogIntent.putExtra("txt", txt);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        }
        // The base class still receives every intent, so standard widget broadcasts such as
        // APPWIDGET_UPDATE are passed on to onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // The ids passed in are not used, because updateWidgets fetches all ids for this provider
        // itself.
        updateWidgets(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
