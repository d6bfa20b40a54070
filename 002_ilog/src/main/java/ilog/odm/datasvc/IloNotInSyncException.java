package ilog.odm.datasvc;

/**
 * This class represents an exception occurring when a scenario is not in sync and you
 * try to perform an operation that requires the scenario to be in sync.
 * 
 */
public class IloNotInSyncException extends IloDataException {

	/**
	 * Change this only when the serialized form changes incompatibly, since a different value
	 * stops older serialized instances from being read.
	 */
	private static final long serialVersionUID = 5075257080438501536L;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Creates a new <code>IloNotInSyncException</code> instance.
	 */
	public IloNotInSyncException() {
		// No message key, arguments or cause. What the message becomes with a null key is left to
		// the superclass.
		this((String)null, (Object[])null, null);
	}

	/**
	 * Keeps only the cause; the key and arguments stay null.
	 */
	public IloNotInSyncException(Throwable cause) {
		this((String)null, (Object[])null, cause);
	}

	/**
	 * Creates a new <code>IloNotInSyncException</code> instance.
	 * 
	 * @param msgFmtKey
	 *            Key into the resource bundle
	 */
	public IloNotInSyncException(final String msgFmtKey) {
		this(msgFmtKey, (Object[])null, null);
	}

	/**
	 * Creates a new <code>IloNotInSyncException</code> instance.
	 * 
	 * @param msgFmtKey
	 *            Key into the resource bundle
	 * @param arguments
	 *            Parameters used to format the message
	 */
	public IloNotInSyncException(final String msgFmtKey, final Object[] arguments) {
		this(msgFmtKey, arguments, null);
	}

	/*
	 * Creates the message (String) described by the given formatting key.
	 * Optionally, a Throwable can be specified.
	 */
	public IloNotInSyncException(final String msgFmtKey, final Throwable cause) {
		this(msgFmtKey, (Object[])null, cause);
	}

	/**
	 * Creates the message (String) described by the given formatting key and its
	 * corresponding parameters. Optionally, a Throwable can be specified.
	 * 
	 * @param msgFmtKey
	 *            Key into the resource bundle
	 * @param arguments
	 *            Parameters used to format the message
	 * @param cause
	 *            the cause of this exception
	 */
	public IloNotInSyncException(final String msgFmtKey, final Object[] arguments, final Throwable cause) {
		// Every other constructor ends here, so this is the single place that hands values to the
		// superclass.
		super(msgFmtKey, arguments, cause);
	}

}
