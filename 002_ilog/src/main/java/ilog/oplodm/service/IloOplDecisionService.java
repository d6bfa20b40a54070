package ilog.oplodm.service;

import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.dom.service.impl.IloDomServiceImpl;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.scenario.SolveQueue;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.script.service.impl.IloScriptServiceImpl;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOplDecisionServiceInterface;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloService;
import ilog.odm.service.internal.IloServiceController;
import ilog.odm.service.newDecision.IloOptimDecisionService;
import ilog.odm.service.solvequeue.optimserver.RemoteSolveQueue;
import ilog.odm.service.solvequeue.personal.IloLocalProcessingQueue;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.oplodm.mapping.IloMappingDefinitionsList;
import ilog.oplodm.util.IloReportHandler;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.X509TrustManager;

/**
 * The class provides an entry point to backend, its data, ODM Core Task services. 
 * <p>
 * This class is intended to be instantiated using {@link IloOplOdmLauncherNoGUI},
 * e.g. via
 * {@link IloOplOdmLauncherNoGUI#makeService(IloODMConfigElements)}
 * </p>
 */
public class IloOplDecisionService implements IloService, IloOplDecisionServiceInterface, IloOdmService
{

   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
   
   /** A user's login credential. It is to be used only when the datasource
    * is set to "multi user mode".
    */
   private IloCredential _login;

   /** Trust manager passed to the data service when logging in.
    */
   private X509TrustManager _trustManager;

   /**
    * Flag passed to the data service when logging in, telling whether the login
    * must be forced.
    * By default its value is <code>false</code>.
    */
   private boolean _forceLogin;

   private IloOptimDecisionService _impl;
   private SolveQueue _solveQueue;
   private final IloOptimizationService _optimService;
   private IloProcessingServiceImpl _processingService;
   private final ClassLoader _extensionClassLoader;
   private final IloApplicationContext _applicationContext;
   private final IloODMConfigElements _odmCfgElts;

   /**
    * Constructor. This is internal implementation detail, clients have to use
    * {@link IloOplOdmLauncherNoGUI#makeService(IloODMConfigElements)} to create an instance.
    */
   public IloOplDecisionService(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface, IloReportHandler reportHandler, boolean inServer) throws Exception
   {
      try
      {
         // Every service created below is registered with this context's IloServiceController, and
         // end() disposes the processing service through the same controller, so the context must
         // exist before any of them.
         final IloApplicationContext applicationContext = new IloApplicationContextImpl(inServer);
         _odmCfgElts = odmCfgElts;
         final IloOptimDecisionService impl = makeImpl(odmCfgElts,
               ideInterface,
               reportHandler,
               applicationContext,
               inServer);
         final IloMappingDefinitionsList mappingDefs = new IloMappingDefinitionsList(impl.getIssueReporter());
         final URL mappingDatURL =  odmCfgElts.getMappingDatURL();
         // The mapping file is optional; with no URL the definitions stay empty and nothing is
         // read.
         if (mappingDatURL != null)
         {
            try (InputStreamReader reader = new InputStreamReader(mappingDatURL.openStream()))
            {
               mappingDefs.read(reader);
            }
         }  
         final IloOptimizationService optimService = impl.getOptimizationService();
         final SolveQueue solveQueue;
         final IloDeploymentProfile deploymentProfile = impl.getProfile().getDeploymentProfile();
         // A remote solve queue is used only when a deployment profile exists and enables
         // "optimserver"; otherwise solves run locally through the optimization service.
         if (deploymentProfile != null && deploymentProfile.isServerEnabled("optimserver")) 
         {
            String optimServerLocation = deploymentProfile.getServerLocation("optimserver");
            // With no explicit location, the URL is derived from the server location, adding a
            // slash only when missing: "base" and "base/" both give "base/optimserver".
            if (optimServerLocation == null)
            {
               final String odme_server_url = deploymentProfile.getODMEServerLocation();
               optimServerLocation = odme_server_url + (odme_server_url.endsWith("/") ? "" : "/") + "optimserver";
            }
            solveQueue = new RemoteSolveQueue(impl.getDataService(),
                  optimServerLocation,
                  deploymentProfile.getArchiveChecksum());
         }
         else
         {
            solveQueue = new IloLocalProcessingQueue(impl.getDataService(),
                  optimService);
         }
         final IloProcessingServiceImpl processingService = new IloProcessingServiceImpl(solveQueue, applicationContext, odmCfgElts, reportHandler);
         applicationContext.getService(IloServiceController.class).initializeService(processingService, true, IloProcessingService.class, IloProcessingService.class);

         // The loader is captured once, so later changes to the extension class loader do not
         // affect getExtensionClassLoader().
         _extensionClassLoader = IloClassUtils.getExtensionClassLoader();
         _optimService = optimService;
         _solveQueue = solveQueue;
         _impl = impl;
         _processingService = processingService;
         _applicationContext = applicationContext;
         
         {
            /* initialises domservice of backend */
            final IloDomServiceImpl domservice = new IloDomServiceImpl(applicationContext);
            applicationContext.getService(IloServiceController.class).initializeService(domservice, true, IloDomServiceImpl.class, IloDomServiceImpl.class);
         }
         
         {
            /* create script service */
            final IloScriptServiceImpl scriptService = new IloScriptServiceImpl(applicationContext);
            applicationContext.getService(IloServiceController.class).initializeService(scriptService, false, IloScriptServiceImpl.class, IloScriptServiceImpl.class);
         }
      }
      catch (final Exception ex)
      {
         throw ex;
      }
   }

   public IloApplicationContext getApplicationContext()
   {
      return _applicationContext;
   }

   public IloODMConfigElements getConfigElements()
   {
      return _odmCfgElts;
   }

   public ClassLoader getExtensionClassLoader()
   {
      return _extensionClassLoader;
   }

   /**
    * The IDE interface takes precedence; the report handler is used only when there is no IDE
    * interface, and the plain constructor only when both are null.
    */
   private IloOptimDecisionService makeImpl(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface, IloReportHandler reportHandler, IloApplicationContext applicationContext, boolean inServer)  throws Exception
   {
      if (ideInterface != null)
      {
         return new IloOptimDecisionService(odmCfgElts, ideInterface, applicationContext, inServer);
      }
      else if (reportHandler != null)
      {
         return new IloOptimDecisionService(odmCfgElts, reportHandler, applicationContext, inServer);
      }
      else
      {
         return new IloOptimDecisionService(odmCfgElts, applicationContext, inServer);
      }
   }
   


   /** Resource release method, which disposes:
    * - the processing service
    * - the underlying decision service implementation
    * and drops the solve queue.
    */
   @Override
   public void end()
   {
      // Each part is released only while non-null, so repeated calls (including through dispose())
      // do nothing more. Afterwards, methods that delegate to the implementation cannot be used.
      if (_processingService != null)
      {
         _applicationContext.getService(IloServiceController.class).disposeService(_processingService);
         _processingService = null;
      }
      if (_impl != null)
      {
         _impl.end();
         _impl = null;
      }
      _solveQueue = null;
   }


   /**
    * Gets the data service instance used by this decision service.
    * <p>See {@link IloDataService} methods to know more about the objects 
    * that it manages.</p>
    * @return the data service instance used by this decision service.
    */
   @Override
   public IloDataService getDataService()
   {
      // Valid only before end(), which clears the implementation.
      return _impl.getDataService();
   }

   /**
    * returns the service profile
    * @return the service profile
    */
   @Override
   public IloDecisionServiceProfile getProfile()
   {
      return _impl.getProfile();
   }

   /**
    * returns the decision service style. Do not modify this
    * @return the decision service style. Do not modify this
    */
   @Override
   public IloDecisionServiceStyle getStyle()
   {
      return _impl.getStyle();
   }

   /**
    * returns the optimization description. Do not modify this
    * @return the optimization description. Do not modify this
    */
   @Override
   public IloOptimDesc getOptimizationDescription()
   {
      return _impl.getOptimizationDescription();
   }




   @Override
   public IloTable generateRequirementsPreview(boolean solve, IloScenario scenario) throws Exception
   {
      return _impl.generateRequirementsPreview(solve, scenario);
   }

   /**
    * Gets the optimization service instance used by this decision service.
    * <p>See <tt>IloOptimizationService</tt> methods to know more about
    * the objects this service manages.</p>
    */
   @Override
   public IloOptimizationService getOptimizationService()
   {
      // Captured at construction, so it is still returned after end().
      return _optimService;
   }

   /**
    * Gets the solve queue used by this decision service
    */
   public SolveQueue getSolveQueue()
   {
      // Null after end().
      return _solveQueue;
   }

   @Override
   public void dispose()
   {
      end();
   }

   @Override
   public void initialize() throws Exception
   {
      // An explicit login happens only in multi-user mode and only after setLogin(); the trust
      // manager stays null unless setTrustManager() was called. Otherwise the current session is
      // fetched.
      if (getDataService().isMultiUserMode() && _login != null)
      {
         getDataService().login(_login, _trustManager, _forceLogin);
      }
      else
      {
         getDataService().getCurrentSession();
      }
   }

   @Override
   public IloProcessingService getProcessingService()
   {
      // Null after end().
      return _processingService;
   }
   
   @Override
   public void setLogin(IloCredential credential, boolean force)
   {
      // In single-user mode this only logs a warning; the credential is still stored, but
      // initialize() ignores it unless the data service is in multi-user mode.
      if (!getDataService().isMultiUserMode())
         IloServiceMessageCodes.CIVDM1006W_login_not_needed_in_single_mode.log();

      _login = credential;
      _forceLogin = force;
   }

   @Override
   public void setTrustManager(X509TrustManager manager)
   {
      _trustManager = manager;
   }
   
}
