/*
 * Stand-in for the maintenance host's Google Maps URL signer: an HMAC-SHA1 of the path and query
 * with the URL-safe base64 signing key, as URL-safe base64.
 */
package com.ibm.tivoli.maximo.map;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlSigner
{
	private final byte[] key;

	public UrlSigner(String keyString)
	{
		key = Base64.getUrlDecoder().decode(keyString);
	}

	/** { the signed path and query, the signature }. */
	public String[] signRequest(String path, String query) throws NoSuchAlgorithmException, InvalidKeyException
	{
		String resource = path + '?' + query;
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		String signature = Base64.getUrlEncoder().encodeToString(mac.doFinal(resource.getBytes(StandardCharsets.UTF_8)));
		return new String[] { resource + "&signature=" + signature, signature };
	}
}
