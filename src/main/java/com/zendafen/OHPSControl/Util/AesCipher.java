/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one object built
 * from the static seed on the first getInstance call. The first 16 characters of the seed become
 * the IV. The first 16 UTF-8 bytes of the seed, zero-padded if there are fewer, become the 128-bit
 * key. encrypt returns Base64 text without line breaks, and decrypt reverses it with the same key
 * and IV. runSelfTest round-trips sample strings and prints each step.
 */
package com.zendafen.OHPSControl.Util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher 
{

	private static AesCipher instance = null;

	private Key key;
	private String iv;

	/**
	 * The seed is read only when the first getInstance call builds the object, so changing it
	 * afterwards does not affect the existing object.
	 */
	public static String seed = "YOUR_AES_KEY_16B";

	private AesCipher(String key) throws Exception 
	{
		// A key shorter than 16 characters throws StringIndexOutOfBoundsException here. The 16
		// characters must also encode to exactly 16 bytes, or the cipher rejects the IV.
		this.iv = key.substring(0, 16);
		byte[] keyBytes = new byte[16];

		byte[] b = key.getBytes("UTF-8");

		int len = b.length;
		// Bytes past 16 are cut off, and a shorter key leaves trailing zero bytes in keyBytes.
		if (len > keyBytes.length) 
		{
			len = keyBytes.length;
		}

		System.arraycopy(b, 0, keyBytes, 0, len);

		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

		this.key = keySpec;
	}

	public static AesCipher getInstance() throws Exception 
	{

		if (instance == null) 
		{
			synchronized (AesCipher.class) 
			{
				// The second check runs inside the class lock, so threads racing on the first call
				// construct only one object.
				if (instance == null) 
				{
					instance = new AesCipher(seed);
				}
			}
		}
		return instance;
	}

	public String encrypt(String src) throws Exception 
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv.getBytes()));
		byte[] snipperText = cipher.doFinal(src.getBytes("UTF-8"));
		return new String(Base64.encodeToString(snipperText, Base64.NO_WRAP));
	}

	public String decrypt(String encrypted) throws Exception 
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(iv.getBytes("UTF-8")));
		// The input must be Base64 without line breaks; wrong padding or a wrong key makes doFinal
		// throw.
		byte[] decodedbytes = Base64.decode(encrypted.getBytes(), Base64.NO_WRAP);
		byte[] decrypted = cipher.doFinal(decodedbytes);
		return new String(decrypted, "UTF-8");
	}

	public static void runSelfTest() 
	{
		String arr[] = {"abc !@# 대한민국", "*&qwerQWER", "    8*k", "01012345678", "abc", "", "a", "+821012345678"};

		try 
		{
			AesCipher aes = AesCipher.getInstance();
			for (int i = 0; i < 8; i++) 
			{
				// Null or empty entries are skipped, so seven of the eight samples are
				// round-tripped. Any exception ends the whole test at that entry.
				if (arr[i] == null || arr[i].length() <= 0) 
				{
					continue;
				}

				System.out.println("originText : " + arr[i]);
				String encText = aes.encrypt(arr[i]);
				System.out.println("encText : " + encText);
				String decText = aes.decrypt(encText);
				System.out.println("decText : " + decText);

			}
		} 
		catch (Exception exception) 
		{
			System.out.println("self test failed : " + exception);
			exception.printStackTrace();
		}
	}
}
