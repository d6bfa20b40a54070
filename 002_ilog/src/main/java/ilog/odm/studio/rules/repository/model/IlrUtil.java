package ilog.odm.studio.rules.repository.model;

/**
 * Helpers for the names of repository elements.
 */
public class IlrUtil {

	/**
	 * Returns the name as written in a rule: the repository writes a nested class as
	 * "Outer#Inner", a rule as "Outer.Inner".
	 */
	public static String getCleanName(String name) {
		return name == null ? null : name.replace('#', '.');
	}
}
