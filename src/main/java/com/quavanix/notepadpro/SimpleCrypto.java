package com.quavanix.notepadpro;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts with AES under a key made from the seed. The result is hex text (random
 * IV, then the cipher text), so it can be kept in SharedPreferences; decrypt is its inverse.
 */
public class SimpleCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private SimpleCrypto() {
	}

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return toHex(result);
	}

	/**
	 * Throws for text that encrypt did not make under this seed.
	 */
	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] data = toByte(encrypted);
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("not an encrypted text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(decrypted, "UTF-8");
	}

	// The first 128 bits of the seed's SHA-256 digest.
	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			result.append(String.format("%02x", b & 0xff));
		}
		return result.toString();
	}

	private static byte[] toByte(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
