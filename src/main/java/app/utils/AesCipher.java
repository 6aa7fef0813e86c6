/*
 * AES/CBC/PKCS5Padding with text keys: the key and IV strings are used as their UTF-8 bytes (a
 * 32-character key gives AES-256, the IV must be 16 characters), and cipher text travels as
 * Base64 without line breaks. decrypt returns null when the text is not valid cipher text for the
 * key. getCipher gives the cipher that reads the encrypted model assets, with the model key.
 */
package app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** Key and IV of the encrypted model assets (placeholders: the real ones are not in the code). */
    private static final String MODEL_KEY = "YOUR_MODEL_KEY16";
    private static final String MODEL_IV = "YOUR_MODEL_IV_16";

    private AesCipher() {
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String plainText, String key, String iv) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal((plainText == null ? "" : plainText).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    public static String decrypt(String cipherText, String key, String iv) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText.trim(), Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Cipher for the model assets in the given mode (Cipher.DECRYPT_MODE is 2). */
    public static Cipher getCipher(int mode) throws Exception {
        return cipher(mode, MODEL_KEY, MODEL_IV);
    }
}
