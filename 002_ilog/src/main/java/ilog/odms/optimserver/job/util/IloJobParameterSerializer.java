package ilog.odms.optimserver.job.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the serialization of logging settings into and out of job parameters.
 */
public class IloJobParameterSerializer {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns <code>true</code> if the job logs should be attached or <code>false</code> otherwise.
	 */
	public static boolean extractLogging(Map<String, String> jobParameters) {

		// A missing key counts as "false". Boolean.parseBoolean is true only for "true" in any
		// letter case, so any other value also turns logging off.
		String attach_job_log = jobParameters.get("odme.job.attachLogFile");

		if (attach_job_log == null) {
			attach_job_log = "false";
		}

		return Boolean.parseBoolean(attach_job_log);
	}

	/**
	 * Extracts the logger levels from the job parameters, keyed by logger name.
	 */
	public static Map<String, Level> extractLoggingLevel(Map<String, String> jobParameters) {

		Map<String, Level> result = new HashMap<String, Level>();

		Iterator<Entry<String, String>> jobParameterIterator = jobParameters.entrySet().iterator();

		while (jobParameterIterator.hasNext()) {
			Entry<String, String> jobParameter = jobParameterIterator.next();
			String name = jobParameter.getKey();
			String value = jobParameter.getValue();
			// The prefix is stripped to give the logger name. For example, "odme.job.logLevel.a.b"
			// with value "FINE" yields the entry "a.b" -> Level.FINE. A value Level.parse cannot
			// read throws IllegalArgumentException and aborts the whole extraction.
			if (name.startsWith("odme.job.logLevel.")) {
				result.put(name.substring("odme.job.logLevel.".length()), Level.parse(value));
			}
		}

		return result;
	}

	/**
	 * Takes a list of user definable loggers and adds them and their log levels to the job configuration parameters.
	 */
	public static void addLoggingLevel(Map<String, String> parameters, List<Logger> loggers) {

		// add non default logger levels to parameters
		for (Logger logger : loggers) {
			// Loggers with no level of their own (null) or with INFO are skipped.
			// extractLoggingLevel therefore never returns entries for them, and INFO is the level
			// assumed when no key is present.
			if (logger.getLevel() != null && !Level.INFO.equals(logger.getLevel())) {

				// Level.toString gives the level name, such as "FINE", which Level.parse reads
				// back on the other side.
				parameters.put("odme.job.logLevel." + logger.getName(), logger.getLevel().toString());
			}
		}
	}

	/**
	 * Sets a flag in parameters that requests the job log files to be attached.
	 */
	public static void enableLogging(Map<String, String> parameters) {

		parameters.put("odme.job.attachLogFile", "true");
	}
}
