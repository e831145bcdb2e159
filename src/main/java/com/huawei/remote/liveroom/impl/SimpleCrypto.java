/*
 * Turns text into uppercase-hex AES ciphertext and back, using a key derived from a seed string
 * instead of one passed in directly. The public String methods turn the seed into key bytes with
 * getRawKey, run the byte-level cipher helpers, and convert between bytes and hex with toByte and
 * toHex. encryptString and decryptString follow the same path, but on any exception they print the
 * stack trace and return null instead of throwing.
 */
package com.huawei.remote.liveroom.impl;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {
	private static final String HEX = "0123456789ABCDEF";

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	// Derives a 128-bit AES key from the seed via a seeded SHA1PRNG
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		// decrypt can only recover the text if this step gives the same key bytes for the same
		// seed that encrypt used.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	public static String decryptString(String seed, String encrypted) {
		String decrypted = null;
		try {
			decrypted = decrypt(seed, encrypted);
		} catch (Exception e) {
			System.out.println("encrypt Exception====");
			e.printStackTrace();
		}
		return decrypted;
	}
	
	public static String encryptString(String seed, String cleartext) {
		String encrypted = null;
		try {
			encrypted = encrypt(seed, cleartext);
		} catch (Exception e) {
			System.out.println("encrypt Exception====");
			e.printStackTrace();
		}
		return encrypted;
	}

	public static String decrypt(String seed, String encrypted)
			throws Exception {
		// getBytes uses the platform default charset, so both ends must share that charset to get
		// the same seed bytes.
		byte[] rawKey = getRawKey(seed.getBytes());
		
		byte[] enc = toByte(encrypted);
		
		byte[] result = decrypt(rawKey, enc);
		// The result is decoded with the platform default charset, which matches the
		// cleartext.getBytes() call in encrypt.
		return new String(result);
	}

	public static String encrypt(String seed, String cleartext)
			throws Exception {
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		
		return toHex(result);
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}
	
	public static byte[] toByte(String hexString) {
		// Each pair of characters becomes one byte, and an odd trailing character is ignored:
		// "0A1" gives len 1 and the single byte 0x0A.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		// A null array gives an empty string instead of throwing.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// The mask after the shift drops sign extension from negative bytes: b = -1 (0xFF) gives
		// high nibble 15 and low nibble 15, which appends "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
