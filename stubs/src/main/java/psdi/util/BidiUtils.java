/*
 * Stand-in for the maintenance host's bidirectional-text helper. Bidirectional text support is
 * off in this stand-in (isBidiEnabled is false), so every text comes back as it went in.
 */
package psdi.util;

public class BidiUtils
{
	public static boolean isBidiEnabled()
	{
		return false;
	}

	public static String buildAndPush(String value, String langCode)
	{
		return value;
	}

	public static String buildAndPush(String objectName, String attributeName, String value, String langCode)
	{
		return value;
	}

	public static String buildAndPush(psdi.mbo.MboSetInfo object, String attributeName, String value, String langCode)
	{
		return value;
	}

	public static String pushBidiString(String value, String langCode)
	{
		return value;
	}

	public static String processComplexexpression(String value, String direction, String type, String langCode)
	{
		return value;
	}
}
