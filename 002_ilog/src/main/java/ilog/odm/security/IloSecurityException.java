/*
 * Declares a runtime security exception built from a message key, with optional arguments and an
 * optional cause. Each constructor hands its values unchanged to IloOdmRuntimeException.
 */
package ilog.odm.security;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.utils.IloOdmRuntimeException;

public class IloSecurityException extends IloOdmRuntimeException {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	private static final long serialVersionUID = -3058107895357979094L;

	/**
	 * @param key
	 */
	public IloSecurityException(String key) {
		// Only the key is passed; the other constructors add arguments, a cause or both.
		super(key);
	}

	/**
	 * @param key
	 * @param arguments
	 */
	public IloSecurityException(String key, Object[] arguments) {
		super(key, arguments);
	}

	/**
	 * @param key
	 * @param cause
	 */
	public IloSecurityException(String key, Throwable cause) {
		super(key, cause);
	}

	/**
	 * @param key
	 * @param arguments
	 * @param cause
	 */
	public IloSecurityException(String key, Object[] arguments, Throwable cause) {
		super(key, arguments, cause);
	}

	/**
	 * Supplies the bundle for the given locale by delegating to IloOdmResourceProvider.
	 */
	@Override
	protected IloResourceBundle getResourceProvider(ULocale locale) {
		return IloOdmResourceProvider.getResourceProvider(locale);
	}

}
