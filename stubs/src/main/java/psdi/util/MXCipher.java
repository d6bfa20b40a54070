/*
 * Stand-in for the maintenance host's cipher of stored secrets: AES under a key that the host
 * stand-in makes when it starts (so a value stays readable only while that server runs).
 */
package psdi.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class MXCipher
{
	private final SecretKey key;

	public MXCipher() throws MXException
	{
		try
		{
			key = KeyGenerator.getInstance("AES").generateKey();
		}
		catch (GeneralSecurityException e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}

	public byte[] encData(String value) throws MXException
	{
		return run(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8));
	}

	public String decData(byte[] value) throws MXException
	{
		return new String(run(Cipher.DECRYPT_MODE, value), StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] value) throws MXException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(mode, key);
			return cipher.doFinal(value);
		}
		catch (GeneralSecurityException e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}
}
