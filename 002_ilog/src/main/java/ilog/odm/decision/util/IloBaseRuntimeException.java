package ilog.odm.decision.util;

import ilog.odm.resource.IloOdmResourceProvider;

/**
 * Base class for runtime exceptions carrying a coded message
 * 
 */
public class IloBaseRuntimeException extends RuntimeException {
    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Changing this value stops older serialized instances from being deserialized.
     */
    private static final long serialVersionUID = -7097919970713603168L;

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     */
    protected IloBaseRuntimeException(String code) {
	_msg = new IloCodedMessage(code);
    }

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     * @param param
     *            additional parameter.
     */
    protected IloBaseRuntimeException(String code, Object param) {
	_msg = new IloCodedMessage(code, param);
    }

    /**
     * Constructor
     * 
     * @param code
     *            "code" of the exception.
     * @param params
     *            additional parameters.
     */
    protected IloBaseRuntimeException(String code, Object[] params) {
	_msg = new IloCodedMessage(code, params);
    }

    /**
     * Gets message.
     * 
     * @return the message corresponding to this exception.
     */
    @Override
    public String getMessage() {
	// As in the checked variant, Class entries are replaced inside the message's own parameter
	// array. Later calls then see Strings.
	String code = _msg.getErrorCode();
	Object[] args = _msg.getParameters();
	// In case args[x] objects are Class references and have a
	// corresponding localized String in the bundle, resolve it.
	if (args != null) {
	    for (int i = 0; i < args.length; i++) {
		if (args[i] instanceof Class) {
		    args[i] = getClassAsString((Class) args[i]);
		}
	    }
	}
	return IloOdmResourceProvider.getResourceProvider()
		.getFormattedString(code, args);
    }

    /**
     * Only a null result moves the search to the superclass. An exception thrown by the provider
     * propagates out of getMessage.
     */
    private String getClassAsString(Class<?> type) {
	String classNm = type.getName();
	String res = null;
	while (type != null && type != Object.class && res == null) {
	    res = IloOdmResourceProvider.getResourceProvider()
		    .getFormattedString(type.getName(), null);
	    if (res != null)
		return res;
	    type = type.getSuperclass();
	}
	return classNm;
    }

    /**
     * Set only by the constructors. This class has no constructor that wraps another exception and
     * no captured stack.
     */
    private final IloCodedMessage _msg;

}
