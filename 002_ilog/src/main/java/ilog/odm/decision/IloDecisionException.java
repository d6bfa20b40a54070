package ilog.odm.decision;

import ilog.odm.decision.util.IloBaseException;

import java.io.PrintStream;

/**
 * This is the base class for all checked exceptions thrown by objects
 * of the <tt>ilog.odm.decision</tt> package. 
 * IloDecisionException has a key which specifies the kind of error,
 * and some additional fields that may be used for logging purposes.
 * <p>
 * IloDecisionException are checked exceptions.
 */
public class IloDecisionException extends IloBaseException {

	private static final long serialVersionUID = 135275250509555363L;

	/**
	 * Each key below names an error kind and is passed to the base class with its parameters.
	 */
	protected final static String MULTIPLE_PARENT_ERROR = "MULTIPLE_PARENT_ERROR";
	protected final static String ILLEGAL_CALL_CONTEXT = "ILLEGAL_CALL_CONTEXT";
  
	protected final static String ID_BAD_OBJ_TYPE = "ID_BAD_OBJ_TYPE";

	protected final static String ID_DUPLICATE = "ID_DUPLICATE";
	protected final static String MODEL_CONTAINS_ERROR = "MODEL_CONTAINS_ERROR";
	protected final static String POST_PROCESS_CONTAINS_ERROR = "POST_PROCESS_CONTAINS_ERROR";

	protected final static String ID_NULL = "ID_NULL";
	protected final static String ID_UNKNOWN = "ID_UNKNOWN";
	protected final static String INTERNAL_ERROR = "INTERNAL_ERROR";
  
	public final static String IO_PARAM_COUNT_ERROR = "IO_PARAM_COUNT_ERROR";
	public final static String IO_UNRESOLVED_THIS = "IO_UNRESOLVED_THIS";
	public final static String IO_TYPE_ERROR = "IO_TYPE_ERROR";

	public final static String BAD_PARAM_VALUE = "BAD_PARAM_VALUE";

	public final static String PROP_NOT_FOUND = "PROP_NOT_FOUND";
	public final static String PROP_NOT_SELECTED = "PROP_NOT_SELECTED";
	public final static String TMPL_INST_ERROR = "TMPL_INST_ERROR";
	public final static String ENGINE_MODE_ERROR = "...";
	public final static String RANGE_IN_N_REQS = "RANGE_IN_N_REQS";

	public final static String PROP_ILLEGAL_INDEX = "PROP_ILLEGAL_INDEX";

	public final static String PROP_BAD_VALUE_TYPE = "PROP_BAD_VALUE_TYPE";
	public final static String SVC_OP_NOT_IMPLEMENTED = "SCV_OP_NOT_IMPLEMENTED";
	public final static String INVALID_REQUIREMENT_TYPE = "INV_REQ_TYPE";
	public final static String CONSTRAINT_NOT_FOUND = "CONSTRAINT_NOT_FOUND";

	public final static String INCONSISTENT_PROPS_DEF = "INCONSISTENT_PROPS_DEF";

	private final static String INVALID_GOAL_EXPR = "INVALID_GOAL_EXPR";
	public final static String PARALLEL_CPLEX_NOT_SUPPORTED = "PARALLEL_CPLEX_NOT_SUPPORTED";

	public final static String ERRORS_REPORTED_FROM_OPL = "ERRORS_REPORTED_FROM_OPL";

	static boolean _initialized = false;

	/**
	 * Constructor.
	 * 
	 * @param errCode
	 *            key of the error exception.
	 */
	public IloDecisionException(String errCode) {
		super(errCode);
	}

	/**
	 * Constructor.
	 * 
	 * @param errCode
	 *            key of the error exception.
	 * @param param
	 *            Parameter associated to the exception.
	 */
	public IloDecisionException(String errCode, Object param) {
		super(errCode, param);
	}

	/**
	 * Constructor.
	 * 
	 * @param errCode
	 *            key of the error exception.
	 * @param param1
	 *            Parameter associated to the exception.
	 * @param param2
	 *            Parameter associated to the exception.
	 */
	  public IloDecisionException (String errCode, Object param1, Object param2) {
	    // The two parameters are packed into an array, so the base class gets the same shape as
	    // from the array constructor.
	    super(errCode, new Object[]{param1, param2 });
	  }

	/**
	 * Constructor.
	 * 
	 * @param errCode
	 *            key of the error exception.
	 * @param params
	 *            Parameters associated to the exception.
	 */
	  public IloDecisionException (String errCode, Object[] params) {
	    super(errCode, params);
	  }

	/**
	 * Constructor.
	 * 
	 * @param e
	 *            a wrapped exception.
	 * @param fst
	 *            If true, merges stack trace entries of current stack trace
	 *            with this exceptions's existing stack trace.
	 */
	  public IloDecisionException (Throwable e, boolean fst) {
	    super(e, fst);
	  }

	/**
	 * Constructor.
	 * 
	 * @param errCode
	 *            key of the error exception.
	 * @param params
	 *            parameters of the error exception.
	 * @param e
	 *            a wrapped exception.
	 * @param fillInStackTrace
	 *            If true, merges stack trace entries of current stack trace
	 *            with this exceptions's existing stack trace.
	 */
	  public IloDecisionException (String errCode, Object[] params, Throwable e, boolean fillInStackTrace) {
	    super(errCode, params, e, fillInStackTrace);
	  }

	public static IloDecisionException internalError() {
		return new IloDecisionException(INTERNAL_ERROR);
	}

	public static IloDecisionException multipleParentError(String childName,
			String newParent, String oldParent) {
		// Parameters in this order: child name, new parent, old parent.
		return new IloDecisionException(MULTIPLE_PARENT_ERROR, new String[] {
				childName, newParent, oldParent });
	}

	public static IloDecisionException illegalContext() {
		return new IloDecisionException(ILLEGAL_CALL_CONTEXT);
	}

	public static IloDecisionException badParamValue(int i,
			Class<?> expectedType) {
		// The index is boxed and the type is passed by name, so expectedType must not be null.
		return new IloDecisionException(BAD_PARAM_VALUE, new Integer(i),
				expectedType.getName());
	}

	public static IloDecisionException propertyNotSelected(String propName,
			Class<?> eltType) {
		// Unlike badParamValue, the element type is passed as a Class object, not as its name.
		return new IloDecisionException(PROP_NOT_SELECTED, new Object[] {
				propName, eltType });
	}

	public static IloDecisionException propertyNotFound(String propName,
			Class<?> eltType) {
		return new IloDecisionException(PROP_NOT_FOUND, new Object[] { propName,
				eltType });
	}

	public static IloDecisionException operationNotImplemented(String detail) {
		return new IloDecisionException(SVC_OP_NOT_IMPLEMENTED, detail);
	}

	public static IloDecisionException unknownConstraint(String ctName) {
		return new IloDecisionException(CONSTRAINT_NOT_FOUND, ctName);
	}

	/**
	 * A decision exception is returned unchanged, so wrapping twice adds no layer.
	 */
	public static IloDecisionException wrappedError(Exception e) {
		if (e instanceof IloDecisionException)
			return (IloDecisionException) e;

		// The fully qualified name is needed because this package has its own IloAbortedException.
		// A native abort becomes that class, so callers still see an abort and not a generic
		// error.
		if(ilog.odm.utils.IloAbortedException.isNativeAbortedException(e))
			return new IloAbortedException();
		
		// The message of e is kept as parameter, and e itself is attached as the cause.
		return (IloDecisionException) new IloDecisionException("WRAPPED_EXCEPTION",
				new Object[] {e.getMessage()}).initCause(e);
	}

	public static IloDecisionException invalidGoalExpression(
			String goalExprName) {
		return new IloDecisionException(INVALID_GOAL_EXPR, goalExprName);
	}

	public static IloDecisionException modelContainsError() {
		return new IloDecisionException(MODEL_CONTAINS_ERROR);
	}

	public static IloDecisionException postProcessErrors() {
		return new IloDecisionException(POST_PROCESS_CONTAINS_ERROR);
	}
	
	public static IloDecisionException parallelCplexNotSupported() {
		return new IloDecisionException(PARALLEL_CPLEX_NOT_SUPPORTED);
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
