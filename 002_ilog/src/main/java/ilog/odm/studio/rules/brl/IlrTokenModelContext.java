package ilog.odm.studio.rules.brl;

/**
 * This class is the interface implemented by contexts that are attached to token models
 *  for building and checking them.
 *
 */
public interface IlrTokenModelContext {
	/**
	 * getParameter gives null for an unknown name, so each lookup needs a null check before the
	 * variable is used.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Returns the parameters defined in such a context. Those parameters
	 * are seen as Ruleset variables by the token model implementation.
	 * @return the parameters
	 */
	IlrVariable.Enum getParameters();

	/**
	 * Looks for a given parameter in the context. Returns null if the parameter
	 * is not found.
	 * @param paramName the name of the parameter to lookup.
	 * @return the parameter if found, or null.
	 */
	IlrVariable getParameter(String paramName);
}
