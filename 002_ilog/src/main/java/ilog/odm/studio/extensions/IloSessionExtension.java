/*
 * Base for session-level extensions that need an ODM application built on a placeholder view.
 * initialize marks services as ready. After that, getODMApplication asks the context's view
 * service for its implementation, builds a view data manager and an application around the
 * description from checkForViewDescription, and caches the result. The settings hooks do nothing
 * here. The placeholder description reports no table dependencies and no default implementation
 * class, and it ignores visitors.
 */
package ilog.odm.studio.extensions;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloAbstractStudioListener;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.impl.IloViewDataManager;
import ilog.odm.studio.viewsvc.impl.IloViewServiceImpl;
import ilog.odm.studio.viewsvc.internal.IloViewService;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionVisitor;

public abstract class IloSessionExtension extends IloAbstractStudioListener implements IloExtension {

    @Override
    public void initialize(IloApplicationContext context) {
        super.initialize(context);
        // Set only after the superclass initialization, so getODMApplication does not look up
        // services until this call has run.
        _servicesInitialized = true;
    }
    
	public IloODMApplication getODMApplication() {
	    // Returns null before initialize, or when the view service is absent or not an
	    // IloViewServiceImpl; once built, the same application is returned on every later call.
	    if (_odmApplication == null && _servicesInitialized) {
	        IloViewService vs = getApplicationContext().getService(IloViewService.class);
	        if (vs != null && vs instanceof IloViewServiceImpl) {
	            IloViewServiceImpl vsi = (IloViewServiceImpl) vs;
	            IloViewDescription vd = checkForViewDescription();
	            IloViewDataManager vdm = vsi.createViewDataManager(vd);
	            _odmApplication = vsi.createODMApplication(vd, vdm, "sessionView");
	        }
	    }
		return _odmApplication;
	}
	
	public void writeSettings(final IloSettings settings) {
		
	}

	public void readSettings(final IloSettings settings) {
	    
	}
	
	IloViewDescription getViewDescription() { return _viewDescription; }
	
	// Dummy View Description creation for session views
	private static int VIEW_COUNT = 1;
	private static String VIEW_NAME = "__SESSION_VIEW__";
	IloViewDescription checkForViewDescription() {
	    IloViewDescription result;
	    if (_viewDescription == null) {
	        // The counter is static, shared by all instances and bumped once per created
	        // description, so the first two instances get __SESSION_VIEW__1 and __SESSION_VIEW__2;
	        // later calls on the same instance reuse the stored description.
	        _viewDescription = result = new IloViewDescription(VIEW_NAME + VIEW_COUNT++, null) {
                @Override
                public String getDefaultImplementationClassName() {
                    return null;
                }
                @Override
                public String[] getTableIdDependencies() {
                    return new String[0];
                }
                @Override
                public void acceptVisitor(IloViewDescriptionVisitor visitor) {
                }    	        
    	    };
	    } else {
	        result = _viewDescription;
	    }
	    return result;
	}
	   
    private boolean _servicesInitialized = false;
    private IloODMApplication _odmApplication;
	private IloViewDescription _viewDescription;
}
