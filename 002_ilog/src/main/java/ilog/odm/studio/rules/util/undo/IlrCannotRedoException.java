package ilog.odm.studio.rules.util.undo;

/**
 * An {@code UndoableEdit} has been informed that it should redo some work, but
 * is not in a state to do so. This exception is thrown when
 * {@link IlrUndoableEdit#redo()} is called inappropriately.
 */
public class IlrCannotRedoException extends RuntimeException {

	/**
	 * Unchecked, so callers of redo need not declare or catch it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
