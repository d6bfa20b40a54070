package ilog.odms.optimserver.deployment.basic;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.utils.io.IloIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.jar.Manifest;

/**
 * Utility class to compute a Checksum that uniquely identifies the broker or process interface archive once deployed.
 */
public class IloDeploymentArchiveChecksum {

	/**
	 * Strings are digested as ASCII so the checksum does not depend on the platform default
	 * charset; getBytes turns non-ASCII characters into replacement bytes.
	 */
	private static final String DIGEST_STRING_ENCODING = "ASCII";

	
	/** The message digest algorithm. */
	private static final String DIGEST_ALGORITHM="SHA-256";
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The message digest to collect the information.
	 */
	private final MessageDigest _digest;
	
	/**
	 * Constructor: artifact identity fields to ensure that CheckSum is unique.
	 * 
	 * @param applicationId
	 * @param applicationVersion
	 */
	public IloDeploymentArchiveChecksum(String applicationId, String applicationVersion) {
		// SHA-256 is required on every Java platform, so the catch branch is not expected to run.
		try {
			_digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
			IloCommonClientMessageCodes.CIVDM2000F.fine("CheckSum create, algorithm {0}", _digest.getAlgorithm());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(DIGEST_ALGORITHM+ " not supported");
		}
		// Id and version are digested first, so the same files under another id or version give
		// another checksum. A null id or version fails with NullPointerException.
		updateDigest(applicationId, "applicationId");
		updateDigest(applicationVersion, "applicationVersion");
	}
	
	/**
	 * Add a resource in the deployment archive checksum.
	 * @param resourceInput
	 * @param identifier
	 */
	public void update(InputStream resourceInput, String identifier) throws IOException {
		// Reading the stream to its end is what feeds the digest; the length is only logged.
		int streamLength = update(resourceInput);
		IloCommonClientMessageCodes.CIVDM2000F.fine("CheckSum add stream {0} len={1}", identifier, streamLength);
	}
	
	/**
	 * Add a resource input stream in the deployment archive checksum.
	 * @param resourceInput
	 */
	private int update(InputStream resourceInput) throws IOException {
		
		// Bytes are digested as they are read, so the order of update calls changes the result.
		DigestInputStream digestStream = new DigestInputStream(resourceInput, _digest) {
			@Override
			public void close() throws IOException { // NOTHING
			}
		};
		// close() is a no-op so the caller's resourceInput stays open
		return IloIO.instance().getLength(digestStream);
	}

	/**
	 * Standard String encoding can be chaotic outside of latin-1 character sets and depend on default platform format.
	 * <p><code>String.getBytes</code> will replace unknown entries by something.
	 * @param strValue String to be digested.
	 * @param identifier
	 */
	protected void updateDigest(String strValue, String identifier) {
		final String encoding = DIGEST_STRING_ENCODING;
		
		try {
		byte[] strBytes = strValue.getBytes(encoding);
		   	_digest.update(strBytes);
		   	IloCommonClientMessageCodes.CIVDM2000F.fine("CheckSum add string ''{0}'' as {1} =0x{2}", strValue, encoding, toHexString(strBytes));
		   	return;
		} catch (UnsupportedEncodingException e) {
			// fall ...
		}
	   	throw new IllegalArgumentException("Unsupported encoding "+encoding);
	}
	
	/**
	 * Get the deployment archive CheckSum. 
	 * @return Checksum.
	 */
	public String computeChecksum() {
		// digest() resets the digest, so a second call hashes only what was added after the first,
		// not the same checksum again.
		byte[] digestBytes = _digest.digest();
		String hexDigest = toHexString(digestBytes);
		IloCommonClientMessageCodes.CIVDM2000F.fine("CheckSum Digest computed result=''{0}''", hexDigest);
	
		return hexDigest;
	}
	
	/**
	 * Add a manifest in the deployment archive checksum.
	 */
	public void updateWithManifest(Manifest makeManifest) throws IOException {
		// The manifest is written only to feed the digest; the byte array holding the copy is
		// discarded.
		makeManifest.write(new DigestOutputStream(new ByteArrayOutputStream(),_digest));
		IloCommonClientMessageCodes.CIVDM2000F.fine("CheckSum add manifest {0} entries", makeManifest.getEntries().size());
	}
	/**
	 * Helper method to generate a hex encoded string from a byte array.
	 * 
	 * @param b
	 *            byte array to hex represent as a string.
	 * @return hex representation string.
	 */
	private static String toHexString(byte[] b) {
		// Two uppercase hex characters per byte, high nibble first: 0x3C gives "3C", and the 32
		// bytes of SHA-256 give 64 characters.
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Contains all acceptable chars to convert a byte array to a hex string.
	 */
	private final static char hexChar[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	
}
