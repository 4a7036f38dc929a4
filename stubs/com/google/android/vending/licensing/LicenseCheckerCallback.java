// Stand-in for Google Play licensing (not served by any registry): the result callback.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    /** The licence is granted. */
    void a(int reason);

    /** The licence is refused. */
    void b(int reason);

    /** The check itself failed. */
    void c(int reason);
}
