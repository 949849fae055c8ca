/*
 * Static helpers that convert between byte arrays and uppercase hex text, and that run AES under
 * the provider's default transformation for the name "AES". The key is 128 bits, drawn by a
 * KeyGenerator from a SHA1PRNG SecureRandom seeded with the seed string's bytes. decryptString
 * encrypts its input and returns hex, which is the form that decryptHexString hex-decodes and
 * decrypts back to text. Strings and bytes are converted with the platform default charset.
 */
package com.zendafen.OHPSControl.Util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil 
{
	private static final String HEX_DIGITS = "0123456789ABCDEF";
	public static final String SALT = "CHANGE_ME";

	public static String decryptHexString(String seed, String encHexString)  throws Exception 
	{
		byte[] encBytes = CryptoUtil.hexToBytes(encHexString);
		byte[] rawKey = CryptoUtil.deriveKey(seed.getBytes());
		byte[] originalBytes = CryptoUtil.decryptBytes(rawKey, encBytes);
		return new String(originalBytes);
	}

	public static String decryptString(String seed, String encString) throws Exception 
	{
		// Encrypts encString under the derived key, then hex-encodes the ciphertext at two
		// characters per byte.
		byte[] encBytes = CryptoUtil.encryptBytes(CryptoUtil.deriveKey(seed.getBytes()), encString.getBytes());
		return bytesToHex(encBytes);
	}
	
	public static String stringToHex(String str)
	{
		return bytesToHex(str.getBytes());
	}

	private static byte[] encryptBytes(byte[] data, byte[] plainBytes)  throws Exception 
	{
		SecretKeySpec sks = new SecretKeySpec(data, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, sks);
		byte[] raw = cipher.doFinal(plainBytes);
		return raw;
	}

	private static  byte[] deriveKey(byte[] seed)  throws Exception 
	{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed);
		// The 16-byte key is drawn from sr after the seed has been set.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	public static byte[] hexToBytes(String str) 
	{
		if (str == null)
			return null;
		else 
		{
			// The length is halved and rounded down, so an odd-length string drops its last
			// character. A pair that is not hex throws NumberFormatException.
			byte[] encrypted = new byte[str.length() / 2];
			for (int i = 0; i < encrypted.length; i++) 
			{
				// Parsing yields 0 to 255, and byteValue wraps it; for example, "FF" gives 255 and
				// becomes -1.
				encrypted[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
			}
			return encrypted;
		}
	}

	private static  byte[] decryptBytes(byte[] data, byte[] plainBytes)  throws Exception 
	{
		SecretKeySpec sks = new SecretKeySpec(data, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, sks);
		byte[] raw = cipher.doFinal(plainBytes);
		return raw;

	}
	
	private static void appendHex(StringBuffer buffer, byte value) 
	{
		// The byte is sign-extended before the shift, so the mask is needed; for example, 0xA7 is
		// -89, the shift gives -6, and -6 & 0xF is 10, giving 'A' and then '7'.
		buffer.append("0123456789ABCDEF".charAt(0xF & value >> 4)).append(
				"0123456789ABCDEF".charAt(value & 0xF));
	}
	
	public static String  bytesToHex(byte[] bytes) 
	{
		// Null input gives an empty string rather than null, unlike hexToBytes.
		if (bytes == null)
			return "";
		
		StringBuffer buffer = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++)
			appendHex(buffer, bytes[i]);
		return buffer.toString();
	}
	
	public static String hexToString(String hexStr)
	{
		// When hexStr is null, hexToBytes returns null and new String throws NullPointerException.
		return new String(hexToBytes(hexStr));
	}

}
