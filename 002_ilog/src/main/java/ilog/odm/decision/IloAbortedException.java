package ilog.odm.decision;

/**
 * This class is needed to distinguish between modeling errors and other errors
 * on one hand and the execution of the decision model being aborted on
 * request on the other hand.
 * 
 */
public class IloAbortedException extends IloDecisionException {

	private static final long serialVersionUID = 9101044048314528332L;

	/**
	 * Key that marks an abort, so callers can tell a requested stop from a modeling error by its
	 * key alone.
	 */
	protected final static String PROCESS_ABORTED = "PROCESS_ABORTED";
	
	/**
     * Constructor.
     */
    public IloAbortedException() {
        super (PROCESS_ABORTED);
    }

}
