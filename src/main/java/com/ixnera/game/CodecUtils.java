/*
 * Static helpers: a reversible transform that passes text through AesHelper and maps '+' and '/'
 * to '-' and '_' so the output fits in URLs, and decodeUrlSafe undoes that mapping before
 * decrypting; plus an MD5 hex digest.
 */
package com.ixnera.game;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils {
    public static String encodeUrlSafe(String input) throws Exception, UnsupportedEncodingException {
        String result = new AesHelper().encrypt(input);
        return result.replace('+', '-').replace('/', '_');
    }

    public static String decodeUrlSafe(String input) throws Exception {
        input = input.replace('-', '+').replace('_', '/');
        return new AesHelper().decrypt(input);
    }

    public static String md5Hex(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(str.getBytes(), 0, str.length());
        // Signum 1 reads the digest as positive and toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives 31 digits and the loop pads it back to 32.
        String result = new BigInteger(1, digest.digest()).toString(16);
        while (result.length() < 32) { //40 for SHA-1
            result = "0" + result;
        }
        return result;
    }
}
