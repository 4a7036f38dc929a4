/*
 * Timer task, scheduled at a fixed rate by LicenseResponseHandler, that starts a new license check
 * on each run with a fresh handler for the owner's context.
 */
package app.license;

import java.util.TimerTask;

import pt.zallavia.android.file.manager.views.v2.WfbAbstractActivity;

class PeriodicLicenseTask extends TimerTask
{

    final LicenseResponseHandler owner;

    PeriodicLicenseTask(LicenseResponseHandler a_handler)
    {
        super();
        owner = a_handler;
    }

    @Override
    public void run()
    {
        WfbAbstractActivity.startLicenseCheck(
                LicenseResponseHandler.create(owner.context),
                this.owner.context);
    }

}
