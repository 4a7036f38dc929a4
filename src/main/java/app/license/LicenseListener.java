/*
 * Declares one hook, onResult, which is handed a LicenseCallback.
 */
package app.license;

public interface LicenseListener
{

    public void onResult(LicenseCallback callback);

}
