// Stands in for outside platform code (the studio's password encryption).
package org.talend.utils.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts texts with AES-GCM under the stand-in's fixed key. A cipher text is the Base64 form of
 * a random 12-byte IV followed by the encrypted bytes.
 */
public class CryptoMigrationUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding"; //$NON-NLS-1$

    private static final SecretKeySpec KEY = new SecretKeySpec(
            "amc-standin-key!".getBytes(StandardCharsets.UTF_8), "AES"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Function<String, String> encryptFunc() {
        return text -> {
            try {
                byte[] iv = new byte[IV_LENGTH];
                RANDOM.nextBytes(iv);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
                byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
                System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
                return Base64.getEncoder().encodeToString(result);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /**
     * Undoes encryptFunc(); gives null for a text that is not such a cipher text.
     */
    public static Function<String, String> decryptFunc() {
        return text -> {
            try {
                byte[] bytes = Base64.getDecoder().decode(text);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
                return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | RuntimeException e) {
                return null;
            }
        };
    }
}
