package app.ott.com.ui.login;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Undoes the last-updates service's encoding: Base64 of AES/ECB/PKCS5Padding with KEY.
 */
public class ResponseDecryptor {
    // A setting shared with the last-updates service (16 characters).
    public static final String KEY = "ZalAppUpdatesKey";

    public byte[] decrypt(String body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(Base64.getDecoder().decode(body));
    }
}
