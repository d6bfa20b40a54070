/*
 * Stand-in for the maintenance host's session event.
 */
package psdi.util;

import java.util.EventObject;

public class MXEvent extends EventObject
{
	public MXEvent(Object source)
	{
		super(source);
	}
}
