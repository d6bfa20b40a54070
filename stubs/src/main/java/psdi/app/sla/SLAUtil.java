/*
 * Stand-in for the maintenance host's service-level-agreement helper.
 */
package psdi.app.sla;

public class SLAUtil
{
	/** Null or blank. */
	public static boolean isNull(String value)
	{
		return value == null || value.trim().isEmpty();
	}
}
