package ilog.odm.processingsvc;

/**
 * Exception thrown by a {@link IloTaskInputOutput} during the execution of a
 * task.
 * 
 * This exception is provided to signal the impossibility to find certain kinds
 * of element in the task's data. Instances of this class are raised by optional
 * methods in implementations.
 * 
 */
public class IloUnknownItemException extends IloProcessingException {

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public IloUnknownItemException(String itemId) {
		// The unknown id is passed as the sole message argument, next to a fixed message key.
		super("ilog.odm.processingsvc.UnknownItemException", new Object[] { itemId });
	}

}
