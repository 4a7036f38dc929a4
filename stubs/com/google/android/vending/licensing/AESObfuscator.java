// Stand-in for Google Play licensing (not served by any registry): the obfuscator handed to the
// policy. The refusing stand-in stores nothing, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator {

    /**
     * Ignores its arguments, where the library derives an AES key from them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
