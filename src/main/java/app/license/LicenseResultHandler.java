/*
 * Maps checker results to the callback: a grants, while b and c deny with the reason prefixed by
 * "E" or "R"; for example, reason 3 through c gives "R3".
 */
package app.license;

import com.google.android.vending.licensing.LicenseCheckerCallback;

class LicenseResultHandler implements LicenseCheckerCallback
{

    final LicenseCheckTask task;

    LicenseResultHandler(LicenseCheckTask task)
    {
        this.task = task;
    }

    @Override
    public void a(int reason)
    {
        this.task.callback.onLicenseGranted();
    }

    @Override
    public void b(int reason)
    {
        this.task.callback.onLicenseDenied("E" + reason);
    }

    @Override
    public void c(int reason)
    {
        this.task.callback.onLicenseDenied("R" + reason);
    }

}
