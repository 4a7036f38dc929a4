/*
 * Checked exception carrying only a message; it does not extend LicenseException.
 */
package app.license.error;

public class LicenseMessageException extends Exception
{

    public LicenseMessageException(String s)
    {
        super(s);
    }

}
