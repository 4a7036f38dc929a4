package d.a.a.a.a.i.format;

import android.util.Base64;

public class StringCodec {
    // The stored lists are Base64 text.
    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
