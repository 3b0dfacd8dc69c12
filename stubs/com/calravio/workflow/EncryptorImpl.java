/*
 * Stand-in for the workflow engine's encryptor, which cannot be had here: AES from the JDK, the
 * result in URL-safe Base64, so it never holds "/".
 */
package com.calravio.workflow;

import com.calravio.workflow.engineintf.WFException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptorImpl implements Encryptor
{
	private static final SecretKeySpec KEY =
		new SecretKeySpec("CallMKStandInKey".getBytes(StandardCharsets.UTF_8), "AES");

	public String encrypt(String text) throws WFException
	{
		byte[] bytes = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	public String decrypt(String text) throws WFException
	{
		return new String(run(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] input) throws WFException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(input);
		}
		catch (Exception e)
		{
			throw new WFException(e);
		}
	}
}
