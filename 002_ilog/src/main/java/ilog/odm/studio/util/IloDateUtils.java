package ilog.odm.studio.util;

import ilog.odm.utils.IloResourceProvider;

/**
 * Utility for date
 */
public class IloDateUtils {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Format a duration as hours, minutes and seconds
	 * @param durationMillis
	 * @param provider
	 * @return the formatted string
	 */
	public static String formatDuration(long durationMillis, IloResourceProvider provider) {
		return formatDuration(durationMillis, provider, "ScenarioStatus.lastSolveDuration.value");
	}
		
	/**
	 * Format a duration as hours, minutes and seconds
	 * @param durationMillis
	 * @param provider
	 * @param key the key to value in resource file
	 * @return the formatted string
	 */
	public static String formatDuration(long durationMillis, IloResourceProvider provider, String key) {
		// Rounds to the nearest second before splitting, and hours are not capped at 24. Example:
		// 3,725,600 ms becomes 3726 s, which is 1 h, 2 m and 6 s.
		long t = Math.round(durationMillis / 1000.0d);
		long s = t % 60;
		long m = ((t - s) % 3600) / 60;
		long h = (t - s) / 3600;
		return provider.getFormattedString(key, new Object[]{h, m, s});
	}	

	
}
