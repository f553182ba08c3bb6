package im.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the values the app keeps in its preferences (chat bubble, VIP type), so they
 * are not stored as plain text.
 * The key is the SHA-256 of the app's password; each value gets a random 16-byte IV, written in
 * front of the cipher text, and the whole is Base64 text.
 */
public class AESCrypt {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String PASSWORD = "cc.raltanix.app.preference";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec key() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest(PASSWORD.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * The encrypted text of message, or "" when message is null or encryption fails.
     */
    public static String encrypt(String message) {
        if (message == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The plain text of a value made by encrypt, or "" when it can't be decrypted (not Base64,
     * too short, another key).
     */
    public static String decrypt(String base64Text) {
        try {
            byte[] in = Base64.decode(base64Text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
