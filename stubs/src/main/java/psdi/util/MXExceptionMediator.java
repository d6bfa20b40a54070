/*
 * Stand-in for the maintenance host's exception mediator: the message of a cause, as a user reads
 * it.
 */
package psdi.util;

public class MXExceptionMediator
{
	public static String getMessage(Throwable t, String langCode)
	{
		return t.getMessage() == null ? t.toString() : t.getMessage();
	}
}
