/*
 * Reads and writes decision process configurations by binding the generic configuration resource
 * manager to IloDecisionProcessConfiguration. The base manager gets its resource factory through
 * createFactory, and read and write hand straight to the inherited logic with the type fixed.
 */
package ilog.odm.config.dpc.resources;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.resources.IloConfigurationResourceManager;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class IloDecisionProcessConfigResourceManager extends
		IloConfigurationResourceManager<IloDecisionProcessConfiguration> {

    public static final String COPYRIGHT_NOTICE =
	"Copyright Example Vendor 2005,2012";

	/*
	 * (non-Javadoc)
	 * @see ilog.odm.config.resources.IloConfigurationResourceManager#createFactory()
	 */
	@Override
	protected Resource.Factory createFactory() {
		// Each call builds a new factory instance.
		return new IloDecisionProcessConfigResourceFactory();
	}

	/*
	 * (non-Javadoc)
	 * @see ilog.odm.config.resources.IloConfigurationResourceManager#read(org.eclipse.emf.common.util.URI)
	 */
	@Override
	public IloDecisionProcessConfiguration read(URI file) throws IOException {
		// Delegates unchanged; any IOException from the base read reaches the caller.
		return super.read(file);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ilog.odm.config.resources.IloConfigurationResourceManager#write(org.eclipse.emf.common.util.URI, java.lang.Object)
	 */
	@Override
	public void write(URI file, IloDecisionProcessConfiguration configuration) throws IOException {
		// Delegates unchanged; any IOException from the base write reaches the caller.
		super.write(file, configuration);
	}

}
