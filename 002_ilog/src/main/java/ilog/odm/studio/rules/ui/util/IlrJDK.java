package ilog.odm.studio.rules.ui.util;

/**
 * The version of the running Java platform.
 */
public class IlrJDK {

	/**
	 * True from Java 1.3 on: the specification version is "1.x" up to Java 8, then the major
	 * number alone.
	 */
	public static boolean isGreaterOrEqualsThan13() {
		String version = System.getProperty("java.specification.version");
		if (!version.startsWith("1."))
			return true;
		return Integer.parseInt(version.substring(2)) >= 3;
	}
}
