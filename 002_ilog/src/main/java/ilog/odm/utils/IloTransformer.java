package ilog.odm.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns credentials into a form that is not plain text at a glance, and back. A transformed
 * string starts with a marker, so that a value read from a settings file can be told apart from
 * one typed in clear. Null stays null.
 */
public class IloTransformer {

	private static final String MARKER = "~T~";

	private static final IloTransformer INSTANCE = new IloTransformer();

	public static IloTransformer getInstance() {
		return INSTANCE;
	}

	public boolean isTransformed(String value) {
		return value != null && value.startsWith(MARKER);
	}

	public String doTransform(String value) {
		if (value == null) {
			return null;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= (byte) (0x5A + i);
		}
		return MARKER + Base64.getEncoder().encodeToString(bytes);
	}

	public String undoTransform(String value) {
		if (!isTransformed(value)) {
			return value;
		}
		byte[] bytes = Base64.getDecoder().decode(value.substring(MARKER.length()));
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= (byte) (0x5A + i);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
