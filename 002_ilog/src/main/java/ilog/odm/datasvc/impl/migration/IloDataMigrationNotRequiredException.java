package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;

public class IloDataMigrationNotRequiredException extends IloDataException {

	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** The serial version UID. */
	private static final long serialVersionUID = 1624476788161510819L;

	/**
	 * Constructor.
	 * 
	 * @param code
	 *            the resource bundle's key for this exception.
	 * @param parameters
	 *            the resource bundle's message parameters.
	 */
	public IloDataMigrationNotRequiredException(String code, Object[] parameters) {
		super(code, parameters);
	}

	public IloDataMigrationNotRequiredException() {
		// The no-argument form uses a fixed resource key and supplies no message parameters.
		super("ilog.odm.datasvc.DataMigrationNotRequired");
	}
}
