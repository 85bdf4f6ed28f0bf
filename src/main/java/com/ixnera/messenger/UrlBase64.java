/*
 * Wraps AesHelper so its output can travel in URLs: encodeUrlSafe encrypts, then swaps + and / for
 * - and _. decodeUrlSafe reverses that swap before decrypting. md5 returns a hex digest of the
 * string.
 */
package com.ixnera.messenger;

import com.ixnera.game.AesHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlBase64 {
	
	public static String encodeUrlSafe(String data)
			throws Exception, UnsupportedEncodingException {
		String encoded = new AesHelper().encrypt(data);
		encoded = encoded.replace('+', '-');
		encoded = encoded.replace('/', '_');
		return encoded;
	}

	public static String decodeUrlSafe(String data) throws Exception {
		data = data.replace('-', '+');
		data = data.replace('_', '/');
		return new AesHelper().decrypt(data);
	}
	
	public static String md5(String s) {

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			digest = null;
		}

		// Uses the platform default charset.
		digest.update(s.getBytes());

		// BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints 31 hex
		// characters; the loop then pads it back to 32.
		String md5 = new BigInteger(1, digest.digest()).toString(16);

		while (md5.length() < 32){
			md5 = "0" + md5;
		}
		return md5;
	}

}
