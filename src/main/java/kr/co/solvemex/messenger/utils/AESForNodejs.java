package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC in the form a Node.js server reads with crypto.createDecipheriv("aes-256-cbc", key,
 * iv): the key is the SHA-256 digest of the shared secret, padding is PKCS#7, and the result is
 * Base64 of a random 16-byte IV followed by the cipher text. Used for the login password and the
 * "content" header of transfer requests.
 */
public class AESForNodejs {
    private static final String SHARED_SECRET = "solvemex-messenger-shared-secret";

    /**
     * The same text gives a different result each time, because the IV is random.
     */
    public static String encrypt(Context context, String plainText) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SHARED_SECRET.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] output = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, output, 0, iv.length);
        System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }
}
