/*
 * Builds and owns the two services used to solve optimization scenarios: a data service created
 * from the deployment descriptor and an optimization service driving an OPL-based solve engine.
 * The constructor parses the relational model and the optional optim description, adapts the IDE
 * interface, and creates the data service, verifying its checksum in multi-user mode. It then
 * links the data service to the OPL model, builds the optimization service and updates goal
 * descriptions. A failure in these later steps ends whatever was already started before
 * rethrowing. Control methods delegate to the optimization service, and end releases both
 * services.
 */
package ilog.odm.service.newDecision;

import ilog.concert.IloException;
import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.dataproc.xml.optim.IloOptimParser;
import ilog.odm.datasvc.IloInvalidSessionException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.impl.spi.local.IloUserManagerImpl;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.decision.opl.IloOplModelSourceFactory;
import ilog.odm.newDecision.impl.opl.IloGoalDescUpdater;
import ilog.odm.newDecision.impl.opl.IloOplDecisionEngineFactory;
import ilog.odm.newDecision.impl.opl.RobustIdeInterface;
import ilog.odm.newService.impl.IloOptimizationServiceImpl;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.scenario.IloDataServiceOptimListener;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.scenario.IloScenarioExtensionOptim;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.IloODMOptimElements;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloOplDecisionServiceInterface;
import ilog.odm.service.data.IloOplDatasourceScenarioUpdater;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchiveChecksum;
import ilog.oplodm.mapping.IloOplUtils;
import ilog.oplodm.util.IloJavaProperties;
import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

public class IloOptimDecisionService implements IloOplDecisionServiceInterface {
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";
	
	private static Logger LOG = IloLogger.getProcessingServiceLogger();

	private final IloDecisionServiceStyle _style;
	private final IloDecisionServiceProfile _profile;
	
	/**
	 * Holds the data service registered in the context by createDefaultDataService; end() sets it
	 * to null.
	 */
	private IloDataService _dataService;
	/**
	 * Target of the abort, skip, accept, observer and preview calls below; end() sets it to null,
	 * so those calls need end() not to have been called.
	 */
	private IloOptimizationServiceImpl _optimServiceImpl;
	private final IloOptimDesc _optimDesc;
	private final IloApplicationContext _applicationContext;
	
	/**
	 * applicationContext must provide an IloServiceController, and the service registrations made
	 * here cast it to IloApplicationContextImpl.
	 */
	public IloOptimDecisionService(IloODMConfigElements config, IloOPLIDEInterface ideInterface, IloApplicationContext applicationContext, boolean inServer) throws Exception {
		if (ideInterface == null) {
		    throw new NullPointerException("ideInterface cannot be null");
		}
		_applicationContext = applicationContext;
		IloDecisionServiceProfile profile = new IloDecisionServiceProfile(IloRelationalModelParser.parse(config.getRelationalModelDescURL()));
		// The optim description is optional: without a URL it stays null and goal updating is
		// skipped later.
		IloOptimDesc optimDesc = config.getOptimDescURL() == null ? null : IloOptimParser.parse(config.getOptimDescURL(), profile.getNameSpaceManager());
		profile.setOptimDesc(optimDesc);
	    IloDecisionServiceStyle style = new IloDecisionServiceStyle();
	    
	    ideInterface = wrapInterfaceIfConnectedToOplIDE(ideInterface);
	    
	    // Only a wrapped, IDE-connected interface is published in the context as the
	    // IloOPLIDEInterface service.
	    if(ideInterface instanceof RobustIdeInterface) {
	        ((IloApplicationContextImpl)applicationContext).registerService(IloOPLIDEInterface.class, ideInterface);  
	    }
	    
	    //-- load data service
	    IloTaskServiceImpl.getInstance().getProgressMonitor().worked(10);
	    // Throws when the configuration has no deployment descriptor, so every constructed
	    // instance has a data service.
	    IloDataServiceImpl dataServiceImpl = createDefaultDataService(config, profile, applicationContext);
	    
        Properties repProps = dataServiceImpl.getRepositoryProfile().getRepositoryManagerProperties();
        // Verification runs only in multi-user mode and is turned off only when the repository
        // property VERIFY_CHECKSUM reads false in any letter case; when the property is absent,
        // the default from IloUserManagerImpl decides. Example: VERIFY_CHECKSUM=FALSE skips it,
        // while VERIFY_CHECKSUM=no still verifies.
        if (dataServiceImpl.getRepositoryProfile().isMultiUserMode()
            && !repProps.getProperty("VERIFY_CHECKSUM", IloUserManagerImpl.DEFAULT_VERIFY_CHECKSUM.toString()).equalsIgnoreCase(Boolean.FALSE.toString())) {
          IloNameSpaceProfileManager nameSpaceManager = profile.getNameSpaceManager();
          try {
            verifyChecksum(nameSpaceManager.getAppDataId(), nameSpaceManager.getAppDataVersion(), config.getOdmAppURL(), dataServiceImpl.getDeploymentProfile());
          } catch(Exception e) {
            // The data service is already initialized and registered, so it is disposed before the
            // failure propagates.
            endDataService(dataServiceImpl);
            throw e;
          }
        }
	    // Declared outside the try so the catch block can end it if a later step fails.
	    IloOptimizationServiceImpl optimServiceImpl = null;
	    try {
	    	linkServiceToOptimizationModel(dataServiceImpl, ideInterface,config);
	    	if (ideInterface.getReportHandler() != null) {
	    		dataServiceImpl.setReportHandler(ideInterface.getReportHandler());
	    	}
	    	
	    	//make opt service
	    	IloTaskServiceImpl.getInstance().getProgressMonitor().worked(90);
	    	optimServiceImpl = makeOptimService(ideInterface, optimDesc, config, profile, applicationContext);
	    	

	    	//link data service to the optim extension
	    	dataServiceImpl.setScenarioExtensionContext(new IloScenarioExtensionOptim(profile));
	    	dataServiceImpl.addListener(new IloDataServiceOptimListener(profile));
	    	IloDeploymentProfile deploymentProfile = null;
	    	
	    	//-- update goal descs
	    	URL deploymentDescURL = config.getDeploymentDescURL();
	    	if(deploymentDescURL != null) {
	    		// The deployment descriptor is parsed a second time here to obtain the deployment
	    		// profile stored on the profile object.
	    		deploymentProfile = IloDataSourceParser.parse(deploymentDescURL, profile.getNameSpaceManager().getFullSchemaCatalog()).getDeploymentProfile();
	    	}
	    	profile.setDeploymentProfile(deploymentProfile);
	    	
	    	// Example: a deployment that enables optimserver, with inServer false, skips goal
	    	// updates. Inside the server, or without that setting, goals are updated when an optim
	    	// description exists and the native optimization engine is found; otherwise a warning
	    	// is logged.
	    	if(deploymentProfile!=null && deploymentProfile.isServerEnabled("optimserver") && !inServer) {
	    		LOG.fine("Solve will be on optim server, skipping update of goal descs");	
	    	}else if (optimDesc != null) {
                if (IloOplUtils.hasOptimizationEngine()) {
                    LOG.fine("Updating goal descs from OPL model");
                    updateGoalDesc(optimDesc, config, ideInterface);
                } else {
                    IloProcessingServiceMessageCodes.CIVOO0003W_native_libraries_not_found.log();
                }
	    	}

	    }catch(Exception e) {
	    	// Null when the failure came before makeOptimService returned.
	    	if (optimServiceImpl != null) {
	    		optimServiceImpl.end();
	    	}
	    	endDataService(dataServiceImpl);
	    	throw e;
	    }
	    
	    //-- set fields of the class
		this._dataService = dataServiceImpl;
		// Fields are assigned only after every step has succeeded, so a throwing constructor
		// leaves no partly built instance reachable.
		this._optimDesc = optimDesc;
		this._optimServiceImpl = optimServiceImpl;
		this._profile = profile;
		this._style = style;
	}
	
    /**
     * Constructor using a report handler instead of an IDE interface.
     *
     * @param config The ODM configuration elements
     * @param reportHandler	The report handler specific to the IDE
     * @param applicationContext The current application context
     * @param inServer True if executing inside a server
     * @throws Exception if an error occurs
     */
    public IloOptimDecisionService(IloODMConfigElements config, IloReportHandler reportHandler, IloApplicationContext applicationContext, boolean inServer) throws Exception {
    	// A null report handler becomes an IloDefaultReportHandler inside NoIdeInterface.
    	this(config, new NoIdeInterface(reportHandler), applicationContext, inServer);
    }

    public IloOptimDecisionService(IloODMConfigElements config, IloApplicationContext applicationContext, boolean inServer) throws Exception {
    	this(config, new NoIdeInterface(), applicationContext, inServer);
    }
    
    private IloOPLIDEInterface wrapInterfaceIfConnectedToOplIDE(IloOPLIDEInterface ideInterface) {
    	IloOPLIDEInterface result;
    	// A NoIdeInterface is kept as it is. Any other interface is replaced by a fresh
    	// NoIdeInterface with the default report handler when the JVM is not connected to the OPL
    	// IDE, and wrapped in a RobustIdeInterface when it is.
    	if(ideInterface instanceof NoIdeInterface) {
    		// simply pass the interface
    		result = ideInterface;
    	}else if(!IloJavaProperties.isConnectedToOplIde()) {
    		result = new NoIdeInterface();
    	}else {
    		result = new RobustIdeInterface(ideInterface);
    	}
		return result;
	}

    private IloDataServiceImpl createDefaultDataService(IloODMConfigElements config, IloDecisionServiceProfile scenarioProfile, IloApplicationContext applicationContext) throws Exception {
    	IloNameSpaceProfileManager relationalModel = scenarioProfile.getNameSpaceManager();
    	URL deploymentDescURL = config.getDeploymentDescURL();
    	IloDataServiceImpl impl;

    	if(deploymentDescURL != null) {
    		
    		IloScenarioSourceProvider deploymentDesc = IloDataSourceParser.parse(deploymentDescURL, relationalModel.getFullSchemaCatalog());

    		// Installing the deployment's init hook replaces any hook set earlier on the shared
    		// controller, and the new hook runs around the data service initialization below.
    		IloServiceController serviceController = applicationContext.getService(IloServiceController.class);
    		serviceController.setServiceInitHook(deploymentDesc.getServiceInitHook());

			File odmAppDir;
			try {
				odmAppDir = config.getOdmAppDir();
			} catch(IllegalArgumentException ill) {
				odmAppDir = new File(".");
			}

    		impl = new IloDataServiceImpl(odmAppDir,
					  relationalModel,
					  deploymentDesc, applicationContext);
    		// The service is bound under both the public and the internal IloDataService types, so
    		// getService with either class returns this instance.
    		serviceController.initializeService(impl, true,
				      ilog.odm.datasvc.IloDataService.class,
				      IloDataService.class);
    	}else {
    		throw new IloException("Invalid ODM deployment settings");
    	}

    	return impl;
    }
    
	private void verifyChecksum(String appDataId,String appDataVersion, URL odmAppURL,
	                            IloDeploymentProfile deploymentProfile) throws IOException,
	  IloInvalidSessionException {
	  // The checksum is recomputed from the application data id and version, the archive URL and
	  // the deployment classpath entries. It must equal the checksum stored in the deployment
	  // profile; on a mismatch the exception carries both values.
	  String recomputedChecksum =
	    IloOdmDeploymentArchiveChecksum.computeOdmChecksum(appDataId,appDataVersion,odmAppURL, deploymentProfile.getClasspathEntries());

	  String odmappChecksum = deploymentProfile.getArchiveChecksum();

	  if (!recomputedChecksum.equals(odmappChecksum)) {
	    throw
	     new IloInvalidSessionException(IloInvalidSessionException.MessageKey.InvalidChecksum,
	          odmAppURL, recomputedChecksum, odmappChecksum);
	  }
	}

    private void endDataService(IloDataService dataservice) {
		if (dataservice != null) {
		    // Disposal goes through the controller, which removes the service from the context and
		    // runs the dispose hooks around it.
		    _applicationContext.getService(IloServiceController.class).disposeService(dataservice);
		}
	}
	
	private void updateGoalDesc(IloOptimDesc optimDesc, IloODMOptimElements config, IloOPLIDEInterface ideInterface) throws IloDecisionException, IOException {
		IloGoalDescUpdater updater = new IloGoalDescUpdater(ideInterface.getReportHandler());
		updater.updateGoalsDesc(optimDesc, config);
	}

	/**
	 * Changes only the profile's optim description; getOptimizationDescription still returns the
	 * one read by the constructor.
	 */
	protected void initProfile(IloOptimDesc optimDesc) {
		getProfile().setOptimDesc(optimDesc);
	}

	public void abort()  {
		IloProcessingServiceMessageCodes.CIVOO0002I_abort_optimization.log();
		_optimServiceImpl.abort();
	}

	private IloOptimizationServiceImpl makeOptimService(IloOPLIDEInterface ideinterface, IloOptimDesc optimDesc, 
			IloODMOptimElements config, IloDecisionServiceProfile profile, IloApplicationContext applicationContext) {
		IloOptimizationServiceImpl impl = new IloOptimizationServiceImpl(ideinterface, applicationContext);
		impl.setSolveEngineFactory(
				new IloOplDecisionEngineFactory(optimDesc, config, ideinterface.getReportHandler(), applicationContext));
		return impl;
	}

	public void skipCurrentGoalBoundSearch() throws Exception {
		_optimServiceImpl.skipCurrentGoalBoundSearch();
	}

	public void skipRelaxationMinimization() throws Exception {
		_optimServiceImpl.skipRelaxationMinimization();
	}
	
	public void skipRelaxationPriority() throws Exception {
		_optimServiceImpl.skipRelaxationPriority();
	}

	public void acceptCurrentSolution() throws Exception {
		_optimServiceImpl.acceptCurrentSolution();
	}

	public void setProgressObserver(OptimProgressObserver listener) {
		_optimServiceImpl.setProgressObserver(listener);
	}

	public OptimProgressObserver getProgressObserver() {
		return _optimServiceImpl.getProgressObserver();
	}

	private void linkServiceToOptimizationModel(IloDataService dataService, IloOPLIDEInterface ide, IloODMOptimElements config) {
		if (dataService instanceof IloScenarioSourceProvider.Visitable) {
			IloScenarioSourceProvider.Visitable visitable = (IloScenarioSourceProvider.Visitable)dataService;
			IloOplModelSourceFactory factory = new IloOplModelSourceFactory(config.getOplModelURL());
			// Only data services that accept visitors are linked. The visitor resolves OPL data
			// sources against the model URL and reports through the IDE report handler, or through
			// none when there is no IDE interface.
			IloOplDatasourceScenarioUpdater.Visitor v = new IloOplDatasourceScenarioUpdater.Visitor(factory, ide == null ? null : ide.getReportHandler());
			visitable.visit(v);
		}
	}

	public IloOptimDesc getOptimizationDescription() {
		return this._optimDesc;
	}

	public void end() {
		// The optimization service is ended before the data service, and both fields are cleared,
		// so a second call does nothing.
		if(_optimServiceImpl != null) {
			_optimServiceImpl.end();
			_optimServiceImpl = null;
		}
		if(_dataService != null) {
			endDataService(_dataService);
		    _dataService = null;
		}
	}
	
	public ilog.odm.datasvc.IloTable generateRequirementsPreview(
			boolean solve,
			IloScenario scenario) throws Exception {
		ilog.odm.datasvc.IloTable preview = null;
			IloOptimizationServiceImpl impl = _optimServiceImpl;
			// The delegate takes the scenario first and the solve flag second, the reverse of this
			// method's parameters.
			preview = impl.generateRequirementsPreview(scenario, solve);
		return preview;
	}

	/**
	 * Returns null after end().
	 */
	public IloOptimizationService getOptimizationService() {
		return _optimServiceImpl;
	}

	public IloDataService getDataService() {
		return _dataService;
	}

	public IloReportHandler getIssueReporter() {
		return _optimServiceImpl.getIssueReporter();
	}

	public IloDecisionServiceProfile getProfile() {
		return _profile;
	}

	public IloDecisionServiceStyle getStyle() {
		return _style;
	}
}
