/*
 * Reacts to license outcomes by changing shared static state on WfbAbstractActivity. A grant
 * clears the started flag and cancels the timer when a service start is pending. Otherwise, if the
 * service is not running and a timer or check is pending, a grant starts the service, resets data
 * usage and schedules periodic re-checks. A denial clears both flags, broadcasts a failure action
 * and stops the service.
 */
package app.license;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;

import app.net.traffic.DataUsage;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.services.WidgetService;
import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

public class LicenseResponseHandler implements LicenseCallback
{

    /**
     * Package-visible so PeriodicLicenseTask can build a fresh handler for the same context.
     */
    Context context;

    private LicenseResponseHandler(Context c)
    {
        context = c;
    }

    public static LicenseResponseHandler create(Context c)
    {
        return new LicenseResponseHandler(c);
    }

    @Override
    public void onLicenseGranted()
    {
        WfbAbstractActivity.licenseCheckStarted = false;
        // When a start is already pending, only the existing timer is cancelled and no new one is
        // scheduled.
        if (WfbAbstractActivity.serviceStartPending)
        {
            if (WfbAbstractActivity.serviceTimer != null)
            {
                WfbAbstractActivity.serviceTimer.cancel();
            }
        }
        else
        {
            if (!WfbAbstractActivity.isServiceRunning(this.context)
                    && (WfbAbstractActivity.timerActive || WfbAbstractActivity.checkPending))
            {
                this.context.startService(new Intent(this.context,
                        AndroidFileManagerService.class));
                DataUsage.getInstance(this.context).reset();
                // Any earlier timer is cancelled before the static field is replaced, so this
                // handler leaves only one re-check schedule in place.
                if (WfbAbstractActivity.serviceTimer != null)
                {
                    WfbAbstractActivity.serviceTimer.cancel();
                }
                WfbAbstractActivity.serviceTimer = new Timer();
                PeriodicLicenseTask task = new PeriodicLicenseTask(this);
                // re-check the license every 30 minutes
                WfbAbstractActivity.serviceTimer.scheduleAtFixedRate(task,
                        1800000L,
                        1800000L);
            }
        }
        WfbAbstractActivity.checkPending = false;
    }

    @Override
    public void onLicenseDenied(String code)
    {
        WfbAbstractActivity.checkPending = false;
        WfbAbstractActivity.licenseCheckStarted = false;
        Intent response = new Intent();
        // Widget contexts get a separate action and no code extra.
        if (this.context instanceof WidgetService)
        {
            response.setAction("pt.zallavia.android.file.manager.licensefailedwidget");
        }
        else
        {
            response.setAction("pt.zallavia.android.file.manager.licensefailed");
            response.putExtra("lvlcode", code);
        }
        this.context.sendBroadcast(response);
        WfbAbstractActivity.stopService(this.context);
    }

}
