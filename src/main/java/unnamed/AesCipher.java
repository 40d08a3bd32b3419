/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding and returns the cipher bytes as
 * Base64 text.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * AES with the key's UTF-8 bytes, given as Base64. A key that is not 16, 24 or 32 bytes throws.
     */
    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64.DEFAULT wraps long output and ends it with a newline, so the result can contain
        // line breaks that a receiver must accept.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
