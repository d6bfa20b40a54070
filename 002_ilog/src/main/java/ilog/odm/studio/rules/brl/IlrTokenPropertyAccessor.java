package ilog.odm.studio.rules.brl;

import java.io.Serializable;

/**
 * Gives access to the value of a property of IlrToken objects.
 */
public interface IlrTokenPropertyAccessor extends Serializable {

	/**
	 * Accessors extend Serializable, so any state an implementation keeps must itself be
	 * serializable for the accessor to serialize.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns the value of the property for the specified token.
	 * @param token the token to examine.
	 * @return the value of the property for the token.
	 */
	Object getValue(IlrToken.Token token);
	
}
