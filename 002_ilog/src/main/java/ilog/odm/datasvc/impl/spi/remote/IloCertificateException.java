/*
 * Connection exception for certificate failures, built either from a message code with parameters
 * or from a cause. In the cause form, the cause's localized message becomes the single parameter
 * of a fixed code.
 */
package ilog.odm.datasvc.impl.spi.remote;

import ilog.odm.datasvc.impl.IloConnectionException;

public class IloCertificateException extends IloConnectionException {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private static final long serialVersionUID = 3730732168922540666L;

	public IloCertificateException(String code, Object[] parameters) {
		super(code, parameters);
	}

	/**
	 * The cause must be non-null, because its localized message is read while the arguments are
	 * built.
	 */
	public IloCertificateException(Throwable cause) {
		super("ilog.odm.dataproc.IloCertificateException",
				new Object[] { cause.getLocalizedMessage() }, cause);
	}

}
