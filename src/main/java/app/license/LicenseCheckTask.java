/*
 * Runs a license check on the AsyncTask background thread. It builds a checker keyed by the
 * device's Android ID and hands results to a LicenseResultHandler, which forwards them to the
 * stored callback.
 */
package app.license;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.r;

import pt.zallavia.android.file.manager.configuration.Configuration;

public class LicenseCheckTask extends AsyncTask
{

    /**
     * Package-visible so LicenseResultHandler can reach the callback when the check finishes.
     */
    LicenseCallback callback;

    private LicenseChecker checker;

    private Context context;

    public LicenseCheckTask(LicenseCallback callback, LicenseChecker checker, Context c)
    {
        this.callback = callback;
        this.checker = checker;
        context = c;
    }

    protected String checkLicense(String... args)
    {
        LicenseResultHandler handler = new LicenseResultHandler(this);
        String android_id = null;
        try
        {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
        }
        if (android_id == null || android_id.length() == 0)
        {
            android_id = "NOT_AVAILABLE";
        }
        // Overwrites whatever checker was passed to the constructor.
        this.checker = new LicenseChecker(this.context, new r(
                this.context,
                new AESObfuscator(
                        Configuration.salt,
                        this.context.getPackageName(),
                        android_id

                )

        ), "YOUR_BASE64_PUBLIC_KEY");
        this.checker.checkAccess(handler);
        // The result arrives later through the handler, so this always returns null.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] pa)
    {
        return this.checkLicense((String[]) pa);
    }

}
