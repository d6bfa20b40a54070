package ilog.odm.decision.opl;

import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;
import ilog.opl.IloJarOplResourceResolver;
import ilog.opl.IloOplFactory;

import java.net.URL;

/**
 * OPL resource resolver that first looks names up as class path resources
 * 
 */
public class IloOdmAppOplResourceResolver extends IloJarOplResourceResolver {
	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/** Load a logger */
	public static final IloOdmsLogger LOG = IloLogger.getOptimCoreLogger();

	public IloOdmAppOplResourceResolver(IloOplFactory oplEnv) {
		super(oplEnv);
	}

	// -------------------------------------------------------------------------
	//
	// customResolvePath
	//
	// -------------------------------------------------------------------------
	/**
	 * Resolves the name as a class path resource, falling back to
	 * super.customResolvePath(String ...) when no such resource exists
	 * 
	 * @param base
	 *            String
	 * @param name
	 *            String
	 */
	@Override
	public String customResolvePath(String base, String name) {
		// first try the class path resources
		String resourceStr;
		// Class path resources take precedence. Base plays no part in this lookup, so a resource
		// with the same name shadows a file next to the model.
		URL resource = IloClassUtils.getResource(name);

		if (resource != null) {
			// Returned in URL form rather than as a plain file path.
			resourceStr = resource.toString();
			LOG.finer("Resolved path base=" + base + " name=" + name + " to " + resourceStr);
		} else {
			// Falls back to the jar resolver, which does take base into account. Both outcomes are
			// logged at finer level.
			resourceStr = super.customResolvePath(base, name);
			LOG.finer("Super Resolved path base=" + base + " name=" + name + " to " + resourceStr);
		}
		return resourceStr;

	}

}
