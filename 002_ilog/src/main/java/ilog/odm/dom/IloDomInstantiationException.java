package ilog.odm.dom;

import ilog.odms.utils.lang.IloBaseRuntimeException;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Exception thrown when a DOM object cannot be instantiated.
 */
public class IloDomInstantiationException extends IloBaseRuntimeException {
	
	/**
	 * Generated identifier 
	 */
	private static final long serialVersionUID = 5350101126081873119L;
	
    /**
     * Serialization relies on serialVersionUID above. This constant only carries a notice.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * @see ilog.odms.utils.lang.IloBaseRuntimeException#getResourcesBundle()
	 */
	@Override
	protected ResourceBundle getResourcesBundle() {
		// This is the same base name as IloMessages.BUNDLE_NAME. The key passed to the constructor
		// must exist in that bundle.
		return ResourceBundle.getBundle("ilog.odm.dom.messages"); //$NON-NLS-1$
	}

	/**
	 * @param className the name of the class that could not be instantiated
	 */
	public IloDomInstantiationException(String className) {
		// The key string must match the field name
		// IloMessages.IloDomInstantiationException_message, which NLS fills from the same bundle.
		super("IloDomInstantiationException_message", new String[] { className }); //$NON-NLS-1$
	}

	/**
	 * @see Throwable#getMessage()
	 */
	@Override
    public String getMessage() {		
		// NLS.bind substitutes {0}-style placeholders from getParameters(). Here {0} is the class
		// name given to the constructor.
		return NLS.bind(IloMessages.IloDomInstantiationException_message, getParameters());
	}
}
