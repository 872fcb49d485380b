/*
 * Encrypts a byte array with AES in ECB mode with PKCS5 padding and returns the ciphertext. Any
 * checked crypto failure, such as a key of the wrong length, comes back as an unchecked
 * IllegalStateException, so callers need no try block.
 */
package com.garnevio.app.nfc.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（账户密码上送前加密）
 */
public class AesUtils {

	/**
	 * AES/ECB/PKCS5Padding; the key length (16, 24 or 32 bytes) picks AES-128/192/256.
	 */
	public static byte[] encrypt(byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
