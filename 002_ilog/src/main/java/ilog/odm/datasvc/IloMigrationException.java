package ilog.odm.datasvc;

/**
 * This class can be used to represents an exception occurred while opening, migrating or saving a scenario.
 */
public class IloMigrationException extends IloDataException {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Change this only when the serialized form changes incompatibly, since a different value
	 * stops older serialized instances from being read.
	 */
	private static final long serialVersionUID = -7699988646047139920L;

	/**
	 * Creates a new <code>IloMigrationException</code> instance.
	 * 
	 * @param msgFmtKey Key into the resource bundle
	 * @param arguments Parameters used to format the message
	 * @param cause the cause of this exception
	 */
	public IloMigrationException(final String msgFmtKey, final Object[] arguments, final Throwable cause) {
		super(msgFmtKey, arguments, cause);
	}

	/**
	 * Creates a new <code>IloMigrationException</code> instance.
	 * @param msgFmtKey Key into the resource bundle
	 * @param arguments Parameters used to format the message
	 */
	public IloMigrationException(final String msgFmtKey, final Object[] arguments) {
		// Every shorter constructor funnels into the three-argument one, passing null for what it
		// omits, so only that one reaches the superclass.
		this(msgFmtKey, arguments, null);
	}

	/**
	 * Creates a new <code>IloMigrationException</code> instance.
	 * @param msgFmtKey Key into the resource bundle
	 * @param cause the cause of this exception
	 */
	public IloMigrationException(final String msgFmtKey, final Throwable cause) {
		this(msgFmtKey, (Object[])null, cause);
	}

	/**
	 * Creates a new <code>IloMigrationException</code> instance.
	 * @param msgFmtKey Key into the resource bundle
	 */
	public IloMigrationException(final String msgFmtKey) {
		this(msgFmtKey, (Object[])null, null);
	}

}
