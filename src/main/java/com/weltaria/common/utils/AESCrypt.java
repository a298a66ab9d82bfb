/*
 * Builds an AES-128 CBC cipher from a text password and IV, and converts between UTF-8 text and
 * Base64 ciphertext. encrypt wraps any failure in an unchecked exception. decrypt passes its
 * checked exceptions to the caller.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text. A 16-byte password is the key as it is; any other password is
 * hashed (SHA-256, first 16 bytes). A null iv is sixteen "0"s.
 */
public class AESCrypt {
    private static final String DEFAULT_IV = "0000000000000000";

    private static Cipher cipher(int mode, String password, String iv) throws Exception {
        // The length is checked in UTF-8 bytes, not characters, so 16 multi-byte characters are
        // hashed rather than used as they are.
        byte[] key = password.getBytes(StandardCharsets.UTF_8);
        if (key.length != 16) {
            // Example: the 3-byte password "abc" becomes the first 16 of SHA-256's 32 bytes, which
            // makes a 128-bit key.
            key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16);
        }
        // copyOf pads a short IV with zero bytes and cuts a long one to 16, so any IV text gives a
        // valid 16-byte IV.
        byte[] ivBytes = Arrays.copyOf((iv == null ? DEFAULT_IV : iv).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }

    public static String encrypt(String data, String password, String iv) {
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte text gives 16 bytes, which
            // is 24 Base64 characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    public static String decrypt(String data, String password, String iv) throws Exception {
        // Base64.DEFAULT decoding also accepts wrapped input. A wrong key or IV usually fails here
        // with a padding exception.
        byte[] out = cipher(Cipher.DECRYPT_MODE, password, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }
}
