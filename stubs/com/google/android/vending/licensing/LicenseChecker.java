// Stand-in for Google Play licensing (not served by any registry): a licence server that always
// refuses. Every check ends in the callback's denial method.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    /** The reason given with every refusal: not licensed. */
    private static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, r policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Refuses at once, where the library asks the Play licensing service.
        callback.b(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
