package ilog.odm.service;

import ilog.odm.resource.IloOdmResourceProvider;

import java.util.ResourceBundle;

/**
 * Base hook whose lifecycle callbacks do nothing; subclasses override only those they need.
 */
public class IloServiceInitHook{

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private IloApplicationContext _applicationContext;

	public IloApplicationContext getApplicationContext() {
		return _applicationContext;
	}

	public void setApplicationContext(IloApplicationContext applicationContext) {
		_applicationContext = applicationContext;
	}

	/**
	 * The bundle goes to the provider from IloOdmResourceProvider.getResourceProvider(), not to
	 * this hook.
	 */
	public void addResources(ResourceBundle resources){
		IloOdmResourceProvider.getResourceProvider().addResourceBundle(resources);
	}
	

	public void preInitialize(IloService service) {
		// placeholder for preInitialize hook implementation
	}

	public void postInitialize(IloService service) {
		// placeholder for postInitialize hook implementation
	}

	public void preDispose(IloService service) {
		// placeholder for preDispose hook implementation
	}

	public void postDispose(IloService service) {
		// placeholder for postDispose hook implementation
	}
}
