package ilog.odm.studio.rules.util.undo;

/**
 * An {@code UndoableEdit} has been informed that it should undo some work, but
 * is not in a state to do so. This exception is thrown when
 * {@link IlrUndoableEdit#undo()} is called inappropriately.
 * 
 */
public class IlrCannotUndoException extends RuntimeException {

	/**
	 * Unchecked, so callers of undo need not declare or catch it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
