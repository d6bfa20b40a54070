package ilog.odm.studio.rules.brl;

import java.util.Map;

/**
 * Interface implemented by token model checkers.
 *
 */
public interface IlrTokenModelChecker {
	/**
	 * A null result from checkTokenModel means no error, so callers must test for null before
	 * iterating the returned array.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Checks the token model this checker is designed for.
	 * @return an array of token error objects, or null if no error
	 * is detected.
	 */
	IlrTokenError[] checkTokenModel();

	/**
	 * Returns the options of this checker. Options are used to specify how
	 * and what check must be made by this checker in a token model.
	 * Options are represented by a hash table (with key/value pairs).
	 * Keys must be Strings, Values can be anything. The table can be accessed
	 * and modified.
	 * @return the options of this checker.
	 */
	Map getCheckerOptions();
}
