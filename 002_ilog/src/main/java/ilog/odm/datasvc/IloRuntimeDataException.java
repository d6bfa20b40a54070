package ilog.odm.datasvc;

import com.ibm.icu.util.ULocale;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.utils.IloOdmRuntimeException;

/**
 * A non-checked Exception for errors encountered while communicating
 * with the backend storage.
 */
public class IloRuntimeDataException extends IloOdmRuntimeException {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Keep unchanged so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -9031224396955568661L;

	public IloRuntimeDataException(String message) {
		super(message);
	}

	public IloRuntimeDataException(String message, Object[] params) {
		super(message, params);
	}

	/**
	 * Constructs an IloRuntimeDataException with the specified detail message.
	 * @param message the detail message.
	 * @param cause the originating exception
	 */ 
	public IloRuntimeDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public IloRuntimeDataException(String message, Object[] params, Throwable cause) {
		super(message, params, cause);
	}

	public IloRuntimeDataException(IloDataException cause) {
		// Reuses the checked exception's code and parameters, so the message resolves the same
		// way, and keeps it as the cause.
		super(cause.getCode(), cause.getParameters(), cause);

		// A null description is not copied.
		if (cause.getDescription() != null) {
			setDescription(cause.getDescription());
		}
	}
	
	@Override
	protected IloResourceBundle getResourceProvider(ULocale locale) {
		// Messages resolve from the ODM resource provider for the given locale.
		return IloOdmResourceProvider.getResourceProvider(locale);
	}
	
}
