// Stand-in for Google Play licensing (not served by any registry): the policy that caches
// responses. The refusing stand-in checker never consults it.
package com.google.android.vending.licensing;

import android.content.Context;

public class r {

    public r(Context context, AESObfuscator obfuscator) {
    }
}
