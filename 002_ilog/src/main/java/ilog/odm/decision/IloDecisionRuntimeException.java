package ilog.odm.decision;

import ilog.odm.decision.util.IloBaseRuntimeException;

import java.io.PrintStream;

/**
 * This is the base class for all unchecked exceptions thrown by objects of the <tt>ilog.odm.decision</tt> package. 
 * IloDecisionRuntimeException has a key which specifies the kind of error, 
 * and some additional fields that may be used for logging purposes.
 * <p>
 * IloDecisionRuntimeException are unchecked exceptions.
 */
public class IloDecisionRuntimeException extends IloBaseRuntimeException{

	private static final long serialVersionUID = -3007478053918370614L;

	static boolean _initialized = false;

	/**
	 * Default constructor.
	 * 
	 * @param msgCode
	 *          description of the error.
	 */
	public IloDecisionRuntimeException(String msgCode) {
		super(msgCode);
	}

	/**
	 * Constructor.
	 * 
	 * @param msgCode
	 *          description of the error.
	 * @param param
	 *          Parameter associated to the exception.
	 */
	public IloDecisionRuntimeException(String msgCode, Object param) {
		super(msgCode, param);
	}

	/**
	 * Constructor.
	 * 
	 * @param msgCode
	 *          description of the error.
	 * @param params
	 *          Parameters associated to the exception.
	 */
	public IloDecisionRuntimeException(String msgCode, Object[] params) {
		super(msgCode, params);
	}

	/**
	 * Keys are given as literals equal to the constants of IloDecisionException, so checked and
	 * unchecked errors share message keys.
	 */
	public static IloDecisionRuntimeException duplicatedId(String eltNm, Class<?> eltType, Class<?> containerType) {
		return new IloDecisionRuntimeException("ID_DUPLICATE", new Object[] {eltNm, eltType, containerType});
	}
	
	public static IloDecisionRuntimeException badObjectType(String id, Class<?> given, Class<?> expected) {
		// Both classes are passed by name, so given and expected must not be null.
		return new IloDecisionRuntimeException("ID_BAD_OBJ_TYPE", new Object[] {id, given.getName(), expected.getName()});
	}

	public static IloDecisionRuntimeException wrappedError(Exception e) {
		// The message is kept, and e is attached as the cause. Unlike the checked wrappedError, a
		// decision exception is not passed through unchanged and aborts are not singled out.
		return (IloDecisionRuntimeException) new IloDecisionRuntimeException("WRAPPED_EXCEPTION", e.getMessage()).initCause(e);
	}

	public static IloDecisionRuntimeException internalError() {
		return new IloDecisionRuntimeException("INTERNAL_ERROR");
	}

	public static IloDecisionRuntimeException badParamValue (int i, Class<?> expectedType) {
		return new IloDecisionRuntimeException("BAD_PARAM_VALUE", new Object[] {new Integer(i), expectedType.getName()} );
	}

	public static IloDecisionRuntimeException illegalContext() {
		return new IloDecisionRuntimeException("ILLEGAL_CALL_CONTEXT");
	}

	public static IloDecisionRuntimeException propertyNotFound (String propName, Class<?> eltType) {
		return new IloDecisionRuntimeException("PROP_NOT_FOUND", new Object[] {propName, eltType});
	}

	public static IloDecisionRuntimeException illegalPropertyIndex (int i, Class<?> eltType) {
		// The index is passed as a String here, while badParamValue passes it as an Integer.
		return new IloDecisionRuntimeException("PROP_ILLEGAL_INDEX", new Object[] {Integer.toString(i), eltType});
	}

	public String getMessage() {
		return super.getMessage();
	}

	public void printStackTrace() {
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
	}
}
