/*
 * Holds a message key and an optional parameter array exactly as given, with no copying or
 * formatting. The one-argument constructor leaves the parameters null.
 */
package ilog.oplodm.util;

/**
 * Container for a parameterizable message.
 */
public class IloParameterizedMessage {

	public IloParameterizedMessage(final String key) {
		this(key, null);
	}

	public IloParameterizedMessage(final String key, final Object[] parameters) {
		_key = key;
		_parameters = parameters;
	}

	public String getKey() {
		return _key;
	}

	public Object[] getParameters() {
		return _parameters;
	}

	private final String _key;
	private final Object[] _parameters;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
