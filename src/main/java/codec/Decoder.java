package codec;

import java.util.Base64;

// The inner Base64 layer of the last-updates body.
public class Decoder {
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
