/*
 * Checked exception with no message or fields of its own.
 */
package app.license.error;

public class LicenseException extends Exception
{

}
