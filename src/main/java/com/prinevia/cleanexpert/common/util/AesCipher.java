/*
 * Encrypts and decrypts byte arrays and UTF-8 text with AES in CBC mode with PKCS5 padding, and
 * exchanges ciphertext as Base64 text. The constructors derive the key by hashing the password:
 * SHA-256 gives a 256-bit key and MD5 gives a 128-bit one. An optional vector string is hashed
 * with MD5 to form the IV, and the zero IV is used when there is none. One Cipher object is
 * created at construction and re-initialized by every encrypt or decrypt call. Every failure is
 * rethrown as a RuntimeException that carries only the message.
 */
package com.prinevia.cleanexpert.common.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Sixteen bytes, the AES block length that CBC requires of an IV. Used whenever no vector
     * string is given.
     */
    private static final IvParameterSpec ZERO_IV = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;


    public AesCipher(String password) {
        // Delegates with 128, which selects the MD5-derived 16-byte key.
        this(password, 128);
    }

    public AesCipher(String password, int bit) {
        this(password, bit, null);
    }

    public AesCipher(String password, int bit, String vector) {

        // Only exactly 256 selects SHA-256 and a 32-byte key. Any other value, such as 192, falls
        // through to MD5 and a 16-byte key.
        if (bit == 256) {
            key = new SecretKeySpec(digest("SHA-256", password), "AES");
        } else {
            key = new SecretKeySpec(digest("MD5", password), "AES");
        }

        if (vector != null) {
            // MD5 always yields 16 bytes, exactly one AES block, so a vector string of any length
            // produces a valid IV.
            iv = new IvParameterSpec(digest("MD5", vector));
        } else {
            iv = ZERO_IV;
        }

        // The Cipher is only obtained here. Its mode, key and IV are set later, on each call.
        initCipher();
    }

    private void initCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] digest(String algorithm, String data) {
        try {
            // The text is encoded as UTF-8 before hashing, so the derived key does not depend on
            // the platform's default charset.
            return digest(algorithm, data.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String encryptString(String input) {
        try {
            return encrypt(input.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Encrypts the given bytes.
     *
     * @param input plain bytes
     * @return encrypted data as a Base64 string
     */
    public String encrypt(byte[] input) {
        try {
            // Re-initializing before each call resets the CBC chain. With a fixed key and IV, the
            // same input always gives the same Base64 output.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] data = cipher.doFinal(input);
            // Base64.DEFAULT wraps lines and appends a newline, and decryptString decodes with the
            // same flag.
            return new String(Base64.encode(data, Base64.DEFAULT));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Decrypts a Base64 encoded string.
     *
     * @param input encrypted data as a Base64 string
     * @return decrypted UTF-8 text
     */
    public String decryptString(String input) {
        try {
            // Decoding with DEFAULT accepts the line breaks that encrypt inserts. A wrong key or
            // damaged text fails in doFinal and surfaces here as a RuntimeException.
            return decrypt(Base64.decode(input, Base64.DEFAULT));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Decrypts the given bytes.
     *
     * @param input encrypted bytes
     * @return decrypted UTF-8 text
     */
    public String decrypt(byte[] input) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] data = cipher.doFinal(input);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
