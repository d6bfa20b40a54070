/*
 * Reads runtime flags from Java system properties through static accessors. Most boolean flags are
 * true when either the plain key or its "jnlp."-prefixed form is set to "true". Developer mode
 * only checks whether its key exists.
 */
package ilog.oplodm.util;

public class IloJavaProperties {

	public static boolean isDeveloperMode() {
		return (System.getProperty("developer") != null);
	}

	public static void setDeveloperMode(final boolean value) {
		// Clearing the key instead of storing "false" is required, because isDeveloperMode treats
		// any value, even "false", as enabled.
		if (value) {
			System.setProperty("developer", Boolean.toString(value));
		} else {
			System.clearProperty("developer");
		}
	}

	public static boolean isConnectedToOplIde() {
		// Inverted flag: a connection is assumed unless noOplIde is set to "true".
		return !getBoolean("noOplIde");
	}

	public static boolean isCachingConcertString() {
		return getBoolean("cacheString");
	}

	public static boolean isCustomGoalMonitoringSupported() {
		return false;
	}

	public static boolean isFilterOnChart() {
		return getBoolean("chartFilter");
	}

	public static boolean isEDTDebug() {
		return getBoolean("edt.debug");
	}

	public static String getDashboardConfigurationFile() {
		return System.getProperty("dashboard.config.file");
	}

	public static void setDashboardConfigurationFile(final String file) {
		System.setProperty("dashboard.config.file", file);
	}

	public static boolean isLocalSettingsSerialization() {
		return getBoolean("odme.settings.serialization");
	}

	// Checks the plain property and its "jnlp."-prefixed variant.
	private static boolean getBoolean(final String key) {
		return Boolean.getBoolean(key) || Boolean.getBoolean("jnlp." + key);
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
