/*
 * Receives the outcome of a license check: a grant, or a denial with a code string.
 */
package app.license;

public interface LicenseCallback
{

    public void onLicenseGranted();

    public void onLicenseDenied(String code);

}
