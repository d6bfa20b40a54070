/*
 * Stand-in for the maintenance host's condition parse error.
 */
package psdi.common.parse;

import psdi.util.MXApplicationException;

public class ParseException extends MXApplicationException
{
	public ParseException(String group, String key, Object[] params)
	{
		super(group, key, params);
	}
}
