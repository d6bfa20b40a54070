package ilog.oplodm.service;

import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.dataproc.xml.IloODMProfileHandler;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.resource.ClassLoaderUrlResolver;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloExceptionHandler;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskHelper;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloChainClassLoader;
import ilog.odm.utils.IloClassUtils;
import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.xml.sax.SAXException;

/**
 * Helper class providing utility methods to manipulate ODM apps.
 */
public class IloOplOdmLauncherNoGUI
{

   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   /**
    * Constant.
    * The ODM configuration file section in the manifest describing the ODM application's jar.
    */
   public static final String OPLODM_CFG_FILE_MANIFEST_SECTION = "config-set";

   /**
    * Constant.
    * The ODM configuration file section attribute in the manifest describing the
    * ODM application's jar.
    */
   public static final String OPLODM_CFG_FILE_MANIFEST_ATTR = "OPLODM-config-file";

   /**
    * Constant.
    * Main ODMe Studio settings file containing application preferences and settings
    */
   public static final String OPLODM_STUDIO_DEFAULT_SETTINGS = "odmStudioDefaultSettings.xml";

   /**
    * Constant.
    * The resource base path used to locate all OPLODM Studio views related resources
    * (relative to the classpath/jar root).
    */
   public static final String OPLODM_VIEWS_RESOURCES_BASE = "resources/views";

   /**
    * Constant.
    * The OPLODM Studio views-related resources file extension.
    */
   public static final String OPLODM_VIEWS_RESOURCES_EXT = "properties";

   /**
    * Check the specified file exists and can be read as an ODM application jar.
    * @param odmAppFile  The ODM application file.
    * @exception IOException  An I/O error occurred.
    * @exception RuntimeException  The file is missing, unreadable, a directory or not a regular file.
    */
   protected static void checkODMAppFile(File odmAppFile) throws IOException
   {
      // Checks run from general to specific so each case gets its own message; isFile() after
      // isDirectory() rejects any other non-regular entry.
      final IloResourceBundle resources = IloOdmResourceProvider.getResourceProvider();

      if (!odmAppFile.exists())
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.badfile", new Object[] { odmAppFile }));
      if (!odmAppFile.canRead())
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.cantreadfile", new Object[] { odmAppFile }));
      if (odmAppFile.isDirectory())
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.dirfile", new Object[] { odmAppFile }));
      if (!odmAppFile.isFile())
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.notfile", new Object[] { odmAppFile }));
   }

   /**
    * Get the path of the ODM config. set file (e.g. <i>configset.xml</i>)
    * from the manifest of the specified ODM application file.
    * @param odmAppFile  The ODM application file.
    * @return The path of the ODM config set file.
    * @exception IOException  An I/O error occurred.
    */
   protected static String getConfigSetURL(File odmAppFile)
      throws IOException, SAXException
   {
      // Validating first gives the localized messages above instead of the error JarFile would
      // raise.
      checkODMAppFile(odmAppFile);

      JarFile odmAppJarFile = null;
      try
      {
         odmAppJarFile = new JarFile(odmAppFile);
         Manifest manifest = odmAppJarFile.getManifest();
         // The canonical path is used only in error messages.
         return getConfigSetURL(manifest, odmAppFile.getCanonicalPath());
      }
      finally
      {
         // The jar is closed even when the manifest lookup throws; the returned string does not
         // depend on it staying open.
         if (odmAppJarFile != null)
            odmAppJarFile.close();
      }
   }

   /**
    * Requires a named manifest section "config-set" carrying the attribute "OPLODM-config-file".
    * getEntries() returns only named sections, so the attribute in the main section is not found.
    * Each missing level raises a RuntimeException with its own message.
    */
   private static String getConfigSetURL(Manifest manifest, String source) throws IOException
   {
      final IloResourceBundle resources = IloOdmResourceProvider.getResourceProvider();

      if (manifest == null)
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.no.manifest.file", new Object[] { source }));
      Attributes attrs =
         manifest.getEntries().get(OPLODM_CFG_FILE_MANIFEST_SECTION);
      if (attrs == null)
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.no.odm.config.file", new Object[] { source }));
      String configSetURLStr = attrs.getValue(OPLODM_CFG_FILE_MANIFEST_ATTR);
      if (configSetURLStr == null)
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.bad.odm.config.file", new Object[] { source }));

      // hook invoked once the config set location is known
      initialize();
      return configSetURLStr;
   }

   /**
    * Hook invoked once the config set location has been read; currently does nothing.
    */
   public static void initialize()
   {
   }

   /**
    * The resource bundle registered for the views resources of the extension class loader.
    */
   private static ResourceBundle _brandingResourcesBundle = null;

   /**
    * INTERNAL: Registers a resolver for the views resources found with the extension
    * class loader and keeps the resulting bundle.
    * 
    * @return the resource bundle retrieved with the extension class loader.
    */
   protected static synchronized ResourceBundle initODMAppBrandingResources()
   {
      // Each call registers a resolver again and replaces the kept bundle; synchronized so
      // concurrent callers do not interleave this update.
      final ClassLoader extensionClassLoader = IloClassUtils.getExtensionClassLoader();

      _brandingResourcesBundle = ClassLoaderUrlResolver.addResolver(extensionClassLoader, OPLODM_VIEWS_RESOURCES_BASE);

      return _brandingResourcesBundle;
   }

   /**
    * Return a data structure holding the content of the configuration file in the specified ODM Application file.
    * @param odmAppFile  A ODM application file.
    * @return A data structure holding the content of the configuration file in the specified ODM Application file.
    * @exception IOException  An I/O error occurs while loading the configuration file.
    * @exception SAXException  An XML parsing error occurs while loading the configuration file.
    */
   public static IloODMConfigElements extractConfigElements(File odmAppFile)
      throws IOException, SAXException
   {
      return extractConfigElements(odmAppFile.toURI().toURL(), getConfigSetURL(odmAppFile));
   }

   /**
    * @deprecated See {@link #extractConfigElements(ClassLoader, String)}
    */
   @Deprecated
   public static IloODMConfigElements extractConfigElements(URL odmAppURL)
      throws IOException, SAXException
   {
      // The manifest is not read here; the config set is assumed to be "configset.xml" at the
      // root.
      return extractConfigElements(odmAppURL, "configset.xml");
   }

   /**
    * @deprecated See {@link #extractConfigElements(ClassLoader, String)}
    */
   @Deprecated
   public static IloODMConfigElements extractConfigElements(URL odmAppURL, String configSetURLStr)
      throws IOException, SAXException
   {
      // A new class loader is created per call, with the system class loader as its parent.
      final URLClassLoader odmAppCL = new URLClassLoader(new URL[] { odmAppURL });
      try
      {
         return extractConfigElements(odmAppCL, configSetURLStr);
      }
      finally
      {
         odmAppCL.close();
      }
   }

   /**
    * Return a data structure holding the content of the configuration file in the specified ODM Application file.
    * @param odmAppCL
    * @param configSetPath
    * @return A data structure holding the content of the configuration file in the specified ODM Application file.
    * @exception IOException  An I/O error occurs while loading the configuration file.
    * @exception SAXException  An XML parsing error occurs while loading the configuration file.
    */
   public static IloODMConfigElements extractConfigElements(ClassLoader odmAppCL, String configSetPath)
      throws IOException, SAXException
   {
      // The path is a resource name resolved through the class loader (parents first), not a file
      // path.
      URL configSetURL = odmAppCL.getResource(configSetPath);
      if (configSetURL == null)
      {
         final IloResourceBundle resources = IloOdmResourceProvider.getResourceProvider();
         throw new RuntimeException(resources.getFormattedString("Launcher.Error.bad.odm.config.file", new Object[] { configSetPath }));
      }
      IloODMConfigElements odmCfgElts = IloODMProfileHandler.getODMConfigurationType(configSetURL);
      // Registered only after parsing succeeds, and with the extension class loader rather than
      // odmAppCL.
      initODMAppBrandingResources();
      return odmCfgElts;
   }

   /**
    * Create a decision service, given an ODM Application.
    *
    * @param odmAppFile  An ODM application file.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    * @deprecated Kept for internal implementation only, clients should be using {@link #makeService(IloODMConfigElements)}  
    */
   @Deprecated
   public static IloOplDecisionService makeService(File odmAppFile)
      throws Exception
   {
      return makeService(extractConfigElements(odmAppFile));
   }
   
   /**
    * Create a decision service, given an ODM Application.
    *
    * @param odmAppConfig The ODM configuration elements.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    */
   public static IloOplDecisionService makeService(IloODMConfigElements odmAppConfig)
      throws Exception
   {
      // Defaults: no IDE interface, no report handler, not running in a server.
      return makeService(odmAppConfig, null/*ideInterface*/, null /*reportHandler*/, false/*inServer*/);
   }

   /**
    * Create a decision service, given an ODM Application and the OPL report handler.
    * @param odmAppFile  The ODM application file.
    * @param reportHandler  The OPL report handler.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    * @deprecated Kept for internal implementation only, clients should be using {@link #makeService(IloODMConfigElements, IloReportHandler)}
    */
   @Deprecated
   public static IloOplDecisionService makeService(File odmAppFile,
         IloReportHandler reportHandler, boolean inServer)
      throws Exception
   {
      return makeService(extractConfigElements(odmAppFile), (IloOPLIDEInterface) null, reportHandler, inServer);
   }
   
   /**
    * Create a decision service, given an ODM Application and the OPL report handler.
    * @param odmCfgElts The ODM configuration elements.
    * @param reportHandler The OPL report handler.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    */
   public static IloOplDecisionService makeService(IloODMConfigElements odmCfgElts, IloReportHandler reportHandler)
         throws Exception
   {
      return makeService(odmCfgElts, null, reportHandler, false);
   }


   /**
    * Create a decision service, given an ODM Application and the IDE interface.
    * @param odmAppFile  The ODM application file.
    * @param ideInterface  The OPL IDE interface.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    */
   public static IloOplDecisionService makeService(File odmAppFile,
         IloOPLIDEInterface ideInterface)
      throws Exception
   {
      return makeService(extractConfigElements(odmAppFile), ideInterface, null /*reportHandler*/, false);
   }

   /**
    * Create a decision service, given an ODM Application and the IDE interface.
    * @param odmCfgElts The ODM configuration elements.
    * @param ideInterface The OPL IDE interface.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    */
   public static IloOplDecisionService makeService(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface) throws Exception
   {
      return makeService(odmCfgElts, ideInterface, null /*reportHandler*/, false);
   }


   /**
    * Create a decision service,  given an ODM Application, a OPL report handler and
    * IDE interface.
    * <p>Either of the two other parameters can be <code>null</code>.
    * @param odmCfgElts  The ODM configuration elements.
    * @param ideInterface  The OPL IDE interface.
    * @param reportHandler  The OPL report handler.
    * @param inServer  Whether the service runs in a server.
    * @return The decision support service.
    * @exception Exception  Any exceptions is propagated.
    */
   private static IloOplDecisionService makeService(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface,
         IloReportHandler reportHandler, boolean inServer)
      throws Exception
   {
      // The service is built inside a task run by the task service; this call blocks until the
      // task finishes.
      final CreateDecisionServiceTask task = new CreateDecisionServiceTask(odmCfgElts, ideInterface, reportHandler, inServer);
      executeTaskAndWait(task);
      return task.getDecisionService();
   }

   /**
    * Execute task and throw exception, if any occurred.
    *
    * <p/>The exception is collected by the {@link IloThrowingTask} itself.
    *
    * @param task the task to be executed.
    * @throws Exception an exception that occur in the task.
    */
   private static void executeTaskAndWait(IloThrowingTask task) throws Exception
   {
      // With no handler, a failure is only stored in the task and rethrown below on the caller's
      // thread.
      IloTaskHelper.setExceptionHandler(task, null);
      IloTaskServiceImpl.getInstance().submit(task);
      IloTaskServiceImpl.getInstance().waitForCompletion(task);
      // Must follow waitForCompletion, since the exception is set only once run() has finished.
      task.rethrowExceptionIfError();
   }

   /**
    * Task that collects exception, when {@link #run()} is invoked
    */
   protected static abstract class IloThrowingTask extends IloTask
   {
      private Exception _exception;

      public IloThrowingTask(String name)
      {
         super(name);
      }

      @Override
      public void run(IloProgressMonitor monitor)
      {
         try
         {
            // Reset on each run so a reused task does not rethrow an earlier failure.
            _exception = null;
            run();
         }
         catch (final Exception ex)
         {
            // Only Exception is stored; an Error propagates to the task service and is not
            // rethrown by rethrowExceptionIfError().
            _exception = ex;
            // Checked after storing the exception, so the caller still sees it even when a handler
            // is set.
            final IloExceptionHandler exceptionHandler = IloTaskHelper.getExceptionHandler(this);
            if (exceptionHandler != null)
               exceptionHandler.handleException(getContext(), ex);
         }
      }

      public void rethrowExceptionIfError() throws Exception
      {
         if (_exception != null)
            throw _exception;         
      }
      
      protected abstract void run() throws Exception;
   }

   protected static class CreateDecisionServiceTask extends IloThrowingTask
   {
      private static final long serialVersionUID = 1L;

      private final IloODMConfigElements _odmCfgElts;
      private final IloOPLIDEInterface _ideInterface;
      private IloOplDecisionService _decisionService;
      private final IloReportHandler _reportHandler;
      private final boolean _inServer;

      private CreateDecisionServiceTask(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface,
            IloReportHandler reportHandler, boolean inServer)
      {
         // The task name is a localized message.
         super(IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.CreatingBackendService", null));
         _odmCfgElts = odmCfgElts;
         _ideInterface = ideInterface;
         _reportHandler = reportHandler;
         _inServer = inServer;
      }

      /**
       * No report handler, not running in a server.
       */
      public CreateDecisionServiceTask(IloODMConfigElements odmCfgElts, IloOPLIDEInterface ideInterface)
      {
         this(odmCfgElts, ideInterface, null, false);
      }

      public IloOplDecisionService getDecisionService()
      {
         return _decisionService;
      }

      @Override
      public void run() throws Exception
      {
         // Precondition: an extension class loader is set; the assert is checked only when
         // assertions are enabled.
         assert IloClassUtils.getExtensionClassLoader() != null;
         IloOplOdmLauncherNoGUI.initODMAppBrandingResources();
         // 100 units, all reported in one step once construction returns.
         IloTaskServiceImpl.getInstance().getProgressMonitor().begin(100);
         if (IloSystemDataManager.isInODMMigrationMode())
         {
            // in migration mode, tell the user that migration happens while the service is created
            IloTaskServiceImpl.getInstance().getProgressMonitor().setMessage(IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.MigrateAndCreateBackendService", null));

         }
         _decisionService = new IloOplDecisionService(_odmCfgElts, _ideInterface, _reportHandler, _inServer);
         IloTaskServiceImpl.getInstance().getProgressMonitor().worked(100);
      }
   }

   /**
    * Simple utility method to create an extension <code>ClassLoader</code> with the given <code>classpath</code> and run <code>callable</code> with it.
    * @param classpath optional classpath to extend the <code>ClassLoader</code>.
    * @param callable the code to be executed with the created <code>ClassLoader</code> as extension class loader.
    * @return the result of callable.
    * @throws Exception during the ClassLoader generation or callable execution.  
    */
   public static <V> V runWithExtensionClassLoader(URL[] classpath, Callable<V> callable) throws Exception
   {
      // IloClassUtils returns a callable, which is invoked immediately on the current thread.
      return IloClassUtils.runWithExtensionClassLoader(newExtensionClassLoader(classpath), callable).call();
   }
   
   /**
    * Simple utility method to create an extension <code>ClassLoader</code> with classpath extended with <code>classpath</code>.
    * @param classpath optional classpath to extend the <code>ClassLoader</code>.
    * @return the new extension <code>ClassLoader</code>.
    */
   public static ClassLoader newExtensionClassLoader(URL[] classpath)
   {
      final ClassLoader oldThreadClassLoader = Thread.currentThread().getContextClassLoader();
      // Parent is the thread's context class loader, falling back to this class's loader when the
      // thread has none.
      final ClassLoader parentClassLoader =  (oldThreadClassLoader == null) ? IloOplOdmLauncherNoGUI.class.getClassLoader() : oldThreadClassLoader;
      final IloIsolationURLClassLoader extension_class_loader = new IloIsolationURLClassLoader(classpath,
            new IloChainClassLoader(parentClassLoader, parentClassLoader, IloOplOdmLauncherNoGUI.class.getClassLoader()));
      return extension_class_loader;
   }

   /**
    * Simple utility method to run immediately <code>callable</code> with a sub <code>ClassLoader</code> of the current <code>ClassLoader</code> and with classpath <code>odmAppFile</code>'s URL added to the <code>ClassLoader</code>
    *
    * @param odmAppFile
    * @param callable
    * @return the result of callable.
    * @throws Exception exception occurring during execution.
    */
   public static <V> V runWithExtensionClassLoader(File odmAppFile, Callable<V> callable) throws Exception
   {
      try
      {
         return runWithExtensionClassLoader(new URL[] { odmAppFile.toURI().toURL() }, callable);
      }
      catch (final MalformedURLException e)
      {
         // Only URL conversion errors become IllegalArgumentException; exceptions from the
         // callable propagate unchanged.
         throw new IllegalArgumentException(e);
      }
   }

   /**
    * Simple utility method to run immediately <code>callable</code> with the given <code>extension_class_loader</code>
    *
    * @param extension_class_loader the class loader used during <code>callable</code>'s execution.
    * @param callable
    */
   public static <V> V runWithExtensionClassLoader(ClassLoader extension_class_loader, Callable<V> callable) throws Exception
   {
      return IloClassUtils.runWithExtensionClassLoader(extension_class_loader, callable).call();
   }

}
