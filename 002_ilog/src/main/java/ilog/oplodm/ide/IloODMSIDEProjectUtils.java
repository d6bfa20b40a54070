package ilog.oplodm.ide;

import com.ibm.icu.util.ULocale;

import ilog.odm.dataproc.xml.datasources.IloDataServiceXmlFactory;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.resource.IloUrlResolverManager;
import ilog.odm.scenario.template.IloUninitializedDecisionProcessConfigurationException;
import ilog.odm.utils.IloDefaultIssueReporter;
import ilog.odm.utils.IloIssueReporter;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.utils.io.IloIO;
import ilog.oplodm.service.IloOdmConfigSetBean;
import ilog.oplodm.util.IloDefaultReportHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Utility methods for use with the various project formats
 * supported by the ODM Tools (i.e., project of an ODM Enterprise 
 * Solution project and .oplproject projects).
 */
public class IloODMSIDEProjectUtils {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   /**
    * Infers the location of the associated OPL project .oplproject
    * (for OPL+ODM and ODM Extensions) from the ODM Enterprise Solution
    * project.
    * 
    * @param odmeProjectFile The .odmeproject file
    * @return The project directory or null in the case of .oplproject files
    */
   public static File guessOplProjectDirectory(File odmeProjectFile) {
      return IloOdmEnterpriseProjectImpl.guessOplProjectDirectory(odmeProjectFile);
   }

   /**
    * Creates a new project using the parameter as a file or directory holding a
    * project.
    * 
    * @param firstFileOrDirectory
    *           A directory or .oplproject/.odmeproject file.
    * @return The project.
    */
   public static IloODMSIDEProject makeDeployableProject(File firstFileOrDirectory) {
      // A single file or directory is enough for an .odmeproject, because the associated OPL
      // project directory is inferred from it; for anything else no second directory is passed.
      File firstProjectFile = lookupEclipseProject(firstFileOrDirectory);
      if (firstProjectFile != null && ".odmeproject".equals(firstProjectFile.getName())) {
         return makeDeployableProject(firstProjectFile, IloOdmEnterpriseProjectImpl
               .guessOplProjectDirectory(firstProjectFile));
      } else {
         return makeDeployableProject(firstFileOrDirectory, null);
      }
   }

   /**
    * Creates a new project using parameters as files or directories holding
    * projects. These parameters may actually point to the .oplproject or
    * .odmeproject file directly.
    * 
    * @param firstFileOrDirectory
    *           A directory or .oplproject/.odmeproject file.
    * @param secondFileOrDirectory
    *           A directory or .oplproject/.odmeproject file.
    * @return The project.
    */
   public static IloODMSIDEProject makeDeployableProject(File firstFileOrDirectory,
         File secondFileOrDirectory) {
      if (firstFileOrDirectory == null) {
         throw new IllegalArgumentException("A project directory must be specified");
      }
      if (!firstFileOrDirectory.exists()) {
         throw new IllegalArgumentException("The directory " + firstFileOrDirectory
               + " does not exist");
      }

      // A directory is accepted only if it directly contains .odmeproject or .oplproject, and
      // .odmeproject wins when both exist.
      File firstProjectFile = lookupEclipseProject(firstFileOrDirectory);
      if (firstProjectFile == null) {
         throw new IllegalArgumentException("The directory " + firstFileOrDirectory
               + " does not contain a valid project");
      }
      if (secondFileOrDirectory != null && !secondFileOrDirectory.exists()) {
         throw new IllegalArgumentException("The directory " + secondFileOrDirectory
               + " does not exist");
      }
      File secondProjectDirectory = secondFileOrDirectory;

      // A file given as the second argument stands for its containing directory.
      if (secondProjectDirectory != null && secondFileOrDirectory.isFile()) {
         secondProjectDirectory = secondProjectDirectory.getParentFile();
      }
      IloODMSIDEProject projectToDeploy;
      if (firstProjectFile.getName().equals(".odmeproject")) {
         // the second directory holds the associated OPL project
         if (secondProjectDirectory == null)
            secondProjectDirectory = guessOplProjectDirectory(firstProjectFile);
         projectToDeploy = new IloOdmEnterpriseProjectImpl(firstProjectFile, secondProjectDirectory,
               new IloDefaultReportHandler());
      } else {
         projectToDeploy = new IloOplOdmProjectImpl(firstProjectFile, new IloDefaultReportHandler());
      }
      return projectToDeploy;
   }

   /**
    * Returns the .odmeproject or .oplproject file named by or contained in the argument, or null
    * when neither applies, including for null input. A file argument's name is matched ignoring
    * case, while inside a directory the exact names are probed with .odmeproject first.
    */
   private static File lookupEclipseProject(File fileOrDirectory) {
      if (fileOrDirectory == null) {
         return null;
      }

      if (fileOrDirectory.isFile()
            && (fileOrDirectory.getName().equalsIgnoreCase(".odmeproject") || fileOrDirectory.getName()
                  .equalsIgnoreCase(".oplproject"))) {
         return fileOrDirectory;
      } else if (fileOrDirectory.isDirectory()) {
         File odmeProject = new File(fileOrDirectory, ".odmeproject");
         if (odmeProject.exists()) {
            return odmeProject;
         } else {
            File oplProject = new File(fileOrDirectory, ".oplproject");
            if (oplProject.exists()) {
               return oplProject;
            }
         }
      }
      return null;
   }

   /**
    * Builds an ODM job configuration from the data contained in the project.
    * 
    * @param project
    *           The project.
    * @param deployedConfiguration
    *           The ODM deployment descriptor
    * @param relativeUrls
    *           indicates whether the URLs of the items must be relative to the
    *           resulting ODM configuration object (if true) or absolute (if
    *           false). Note that this parameter is used only if the project
    *           defines no decision process configuration and a default one
    *           is created (otherwise the value is ignored).
    * @return The ODM job configuration
    */
   public static IloOdmConfigSetBean createOdmConfig(IloODMSIDEProject project,
         File deployedConfiguration, boolean relativeUrls) {
      try {
         String[] projectDirectories = project.getProjectDirectories();
         URL[] projectRoots = new URL[projectDirectories.length];
         for (int i = 0; i < projectRoots.length; i++) {
            // Each project directory becomes a file: URL, so an Enterprise project with an
            // associated OPL project yields two roots.
            projectRoots[i] = new File(projectDirectories[i]).toURI().toURL();
         }
         Element odmAppDeployment = readOdmAppDeployment(project.getReportHandler(),
               new FileInputStream(deployedConfiguration));
         IloDeploymentProfileImpl deploymentProfile = getDeploymentConfig(odmAppDeployment);
         // The output location is the deployment toDir, resolved against the project, joined with
         // the deployment filename; a descriptor without a deployment element gives none.
         File odmAppDir = (deploymentProfile == null) ? null : new File(
               project.makeAbsolute(deploymentProfile.getToDir()), deploymentProfile.getFilename());
         IloOdmConfigSetBean config = new IloOdmConfigSetBean(projectRoots, odmAppDir);
         config.setRelationalModelDescURL(getURL(project.getODMRelationalModel()));
         config.setOptimDescURL(getURL(project.getODMOptim()));
         config.setDataSourcesDescURL(deployedConfiguration == null ? null : deployedConfiguration
               .toURI().toURL());
         config.setViewsDescURL(getURL(project.getODMViews()));
         config.setOplModelURL(getURL(project.getOplModelForODM()));
         config.setMappingURL(getURL(project.getODMMapping()));
         IloODMSIDEProject.ProjectItem extendedViews = project.getODMExtendedViews();
         if (extendedViews != null) {
            config.setExtendedViewsURL(getURL(extendedViews));
         }
         IloODMSIDEProject.ProjectItem extensionsConfigItem = project.getODMExtensionsConfig();
         if (extensionsConfigItem != null) {
            config.setExtensionsURL(getURL(extensionsConfigItem));
         }

         // Only an element node counts. A missing securityManager, an empty configFile, or a
         // configFile that is not a file in the project directory adds no resource.
         Node securityNode = odmAppDeployment.selectSingleNode("security/securityManager");
         if (securityNode instanceof Element) {
            Element securityElement = (Element) securityNode;
            String configFile = securityElement.attributeValue("configFile");
            if (configFile != null && configFile.length() > 0) {
               URL configURL = findProjectFileURL(project, configFile);
               if (configURL != null) {
                  config.addResourcesURL(configURL);
               }
            }
         }
         URL defaultSettingsURL = findProjectFileURL(project, "odmStudioDefaultSettings.xml");
         if (defaultSettingsURL != null) {
            config.setStudioDefaultSettingsURL(defaultSettingsURL);
         }

         // Add resources of project to ODM config (NLS support)
         addNLSResources(project, config, "resources/views", "properties");
         // Classpath entries from the deployment profile are resolved against the project; a
         // descriptor without a deployment element contributes none.
         URL urls[] = project.makeAbsolute(getDeploymentClasspathEntries(odmAppDeployment));
         for (int i = 0; i < urls.length; i++) {
            config.addClasspathURL(urls[i]);
         }
         IloODMSIDEProject.RunConfiguration runConfig = project.getODMRunConfig();
         if (runConfig != null) {
            // When a run configuration is present, it alone supplies data, settings and sub-model
            // references. Items of any other kind are ignored, and a referenced file that does not
            // exist raises FileNotFoundException through getURL.
            for (Iterator iter = runConfig.getAllReferences().iterator(); iter.hasNext();) {
               IloODMSIDEProject.Reference ref = (IloODMSIDEProject.Reference) iter.next();
               IloODMSIDEProject.ProjectItem item = ref.getReferenced();
               if (item.isDataItem()) {
                  config.addComplementaryDatURL(getURL(item));
               } else if (item.isSettingsItem()) {
                  config.addSettingsURL(getURL(item));
               } else if (item.isModelItem()) {
                  config.addSubModelURL(getURL(item));
               }
            }
         } else {
            // No run configuration: sub models and settings are taken from
            // the project items and from the submodels declared in the optim
            // description.
            for (IloODMSIDEProject.ProjectItem modelFile : project.getAdditionalOplModels()) {
               config.addSubModelURL(getURL(modelFile));
            }
            IloODMSIDEProject.ProjectItem optimFile = project.getODMOptim();
            if (optimFile != null) {
               SAXReader reader = new SAXReader();
               Document xml = reader.read(optimFile.getFile());
               // Every submodel element in the optim description, at any depth, must resolve to a
               // project model; a missing or blank path attribute is skipped.
               for (Iterator i = xml.selectNodes("//submodel").iterator(); i.hasNext();) {
                  Element submodel = (Element) i.next();
                  String submodelPathRelativeToOPLProject = submodel.attributeValue("path");
                  if (submodelPathRelativeToOPLProject != null
                        && submodelPathRelativeToOPLProject.trim().length() > 0) {
                     IloODMSIDEProject.ProjectItem subModelItem = project
                           .getOplModel(submodelPathRelativeToOPLProject);
                     // The path is built only for the error message. It is placed relative to the
                     // main OPL model's directory when that file exists, so a model at /p/m.mod
                     // and a path sub/a.mod gives /p/sub/a.mod.
                     if (subModelItem == null) {
                        URL oplModelURL = config.getOplModelURL();
                        File oplModelFile = new File(oplModelURL.toURI());
                        String submodelPath = "";
                        if (oplModelFile.exists()) {
                           String path = oplModelFile.getAbsolutePath();
                           path = path.substring(0, path.lastIndexOf(File.separator) + 1);
                           submodelPath = path + submodelPathRelativeToOPLProject;
                        } else {
                           submodelPath = submodelPathRelativeToOPLProject;
                        }
                        throw new FileNotFoundException(submodelPath);
                     }
                     config.addSubModelURL(getURL(subModelItem));
                  }
               }
            }
            IloODMSIDEProject.ProjectItem oplSettings = project.getOplSettings();
            if (oplSettings != null) {
               config.addSettingsURL(getURL(oplSettings));
            }
         }
         // Uses the project's decision process configuration descriptor,
         // or creates a default one when none is defined.
         config.setDecisionProcessConfigurationURL(getURL(project.getODMDecisionProcessConfig()));
         // If the configuration is reported uninitialized, a default one is created. This is the
         // only place relativeUrls is used.
         try {
            config.getDecisionProcessConfiguration();
         } catch (IloUninitializedDecisionProcessConfigurationException ex) {
            config.getOrCreateDecisionProcessConfiguration(relativeUrls);
         }
         return config;
      } catch (FileNotFoundException ex) {
         throw new FileNotFoundInProjectException(ex);
      } catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   /**
    * Add all the NLS support files into ODM configuration.
    * @param project the ODM project
    * @param config the config to be added NLS resource file URLs into.
    * @throws IOException if IO problem occurs during processing.
    */
   private static void addNLSResources(IloODMSIDEProject project, IloOdmConfigSetBean config,
         String resourcesBase, String resourcesExt) throws IOException {

      // find out all the NLS properties files
      List<URL> urlPropsList = findNLSSettingsFiles(null, project, resourcesBase, resourcesExt);
      // The base resource files are registered before the files their property values point to.
      config.addResourcesURLs(urlPropsList);

      // then add the referenced resources
      int sepPos = IloUrlResolverManager.findLastSepPos(resourcesBase);
      // Property values are taken relative to the directory part of resourcesBase. When the
      // separator position is not positive, no prefix is added.
      String resourcesDir = (sepPos <= 0) ? "" : resourcesBase.substring(0, sepPos)
            + File.separatorChar;
      List<URL> urlList = new Vector<URL>();

      for (URL propURL : urlPropsList) {
         InputStream inStream = null;
         try {
            inStream = propURL.openStream();
            Properties nlsProps = new Properties();
            nlsProps.load(inStream);
            // Each property value names another resource file. Because null is passed as the
            // extension, the extension is split off the value itself.
            for (Iterator<Object> itprop = nlsProps.values().iterator(); itprop.hasNext();) {
               String relPath = resourcesDir + itprop.next().toString();
               findNLSSettingsFiles(urlList, project, relPath, null);
            }
         } finally {
            // The stream is closed even when loading fails, and the IOException still propagates.
            IloIO.close(inStream);
         }

      }
      config.addResourcesURLs(urlList);
   }

   /**
    * Find out all the NLS support files from a given resources file path, i.e. without the extension.
    * @param urlList list of URLS that receive the URLs of the found files.
    * @param project project from where the files are searched.
    * @param baseRelPath the relative path with respect to project, without the extension.
    * @param extension (nullable) extension to add to the base resources path. If null the extension 
    * is deduced from the baseRelPath.
    * @return return the input list, after having possibly updated it.
    */
   public static List<URL> findNLSSettingsFiles(List<URL> urlList, IloODMSIDEProject project,
         String baseRelPath, String extension) {
      // A null list is replaced by a new one, so callers may pass null and use the returned list.
      if (urlList == null)
         urlList = new Vector<URL>();
      String relPath;
      URL url;
      // An explicit extension gets a dot prepended, so "properties" becomes ".properties".
      // Otherwise the extension is split off the path, so "msgs.properties" gives base "msgs" and
      // extension ".properties"; a name without an extension uses "".
      if (extension != null)
         extension = '.' + extension;
      else {
         int lastDot = IloUrlResolverManager.findExtensionPos(baseRelPath);
         if (lastDot >= 0) {
            extension = baseRelPath.substring(lastDot);
            baseRelPath = baseRelPath.substring(0, lastDot);
         } else {
            extension = "";
         }

      }
      // try first with nothing, i.e. the main properties file (choice of the default).
      relPath = baseRelPath + extension;
      url = findProjectFileURL(project, relPath);
      if (url != null)
         urlList.add(url);
      // Each supported locale adds a candidate such as views_fr.properties after the default file.
      // Only files present in the project directory are added, in the order of the locale list.
      for (ULocale uloc : IloResourceProvider.SUPPORTED_ULOCALES) {
         relPath = baseRelPath + '_' + uloc.toString() + extension;
         url = findProjectFileURL(project, relPath);
         if (url != null)
            urlList.add(url);
      }
      return urlList;
   }

   /**
    * Resolves against the project directory only. Directories, missing files and malformed URLs
    * all yield null.
    */
   private static URL findProjectFileURL(IloODMSIDEProject project, String projectFilename) {
      File projectFile = new File(project.getProjectDir(), projectFilename);
      if (projectFile.isFile()) {
         try {
            return projectFile.toURI().toURL();
         } catch (MalformedURLException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * A null item maps to a null URL, but an item whose file is missing raises
    * FileNotFoundException.
    */
   private static URL getURL(IloODMSIDEProject.ProjectItem item) throws Exception {
      if (item == null) {
         return null;
      } else {
         if (item.getFile().exists()) {
            return item.getFile().toURI().toURL();
         }
         throw new FileNotFoundException(item.getFile().toString());
      }
   }

   /**
    * Extracts the contents of the xml definition of the deployment parameters
    * of an ODM application.
    * 
    * @param reportHandler used to handle messages from the parsing of the ODM project.
    * @param odmAppDeploymentStream
    *           stream that is the deployment configuration file.
    * @return the contents of xml definition of deployment profile
    * @throws Exception
    *          If there exist deployment errors
    */
   static Element readOdmAppDeployment(IloIssueReporter reportHandler, InputStream odmAppDeploymentStream)
         throws Exception {
      // A null reporter is replaced by a default one.
      if (reportHandler == null)
         reportHandler = new IloDefaultIssueReporter();
      IloDataServiceXmlFactory factory = new IloDataServiceXmlFactory(reportHandler);
      Element deployment;
      try {
         deployment = factory.readXml(odmAppDeploymentStream).getRootElement();
      } finally {
         // The stream is always closed here, even when parsing fails, so the caller hands over
         // ownership of it.
         IloIO.close(odmAppDeploymentStream);
      }
      return deployment;
   }
   
   /**
    * Extracts the contents of the xml definition of the deployment parameters
    * of an ODM application.
    * 
    * @param odmdsFile
    *           the deployment configuration file.
    * @return the contents of xml definition of deployment profile
    * @throws Exception
    *          If there exist deployment errors
    */
   public static Element readOdmAppDeployment(File odmdsFile) throws Exception {
      return readOdmAppDeployment(null, new FileInputStream(odmdsFile));
   }

   /**
    * Returns the deployment profile from an ODM model deployment descritpor.
    * 
    * @param odmAppDeployment
    *          The ODM model deployment descriptor
    * @return the deployment profile.
    */
   public static IloDeploymentProfileImpl getDeploymentConfig(Element odmAppDeployment) {
      // The cast throws ClassCastException unless the node is an IloDeploymentProfileImpl. A
      // descriptor with no deployment child yields null.
      IloDeploymentProfileImpl deploymentConfig = (IloDeploymentProfileImpl) odmAppDeployment
            .selectSingleNode("deployment");
      return deploymentConfig;
   }

   /**
    * Returns the classpath entries from a deployment profile
    * 
    * @param odmAppDeployment
    *          The ODM model deployment configuration
    * @return array of entries in profile configuration; never null.
    */
   public static String[] getDeploymentClasspathEntries(Element odmAppDeployment) {
      IloDeploymentProfileImpl deploymentConfig = getDeploymentConfig(odmAppDeployment);
      // A missing deployment element gives an empty array rather than null.
      return (deploymentConfig == null) ? new String[0] : deploymentConfig.getClasspathEntries();
   }

   /**
    * Returns the repository configuration from a deployment profile
    * 
    * @param odmAppDeployment
    *          The ODM model deployment descriptor.
    * @return the repository configuration.
    */
   public static IloRepositoryAccessProfileImpl getDeploymentRepositoryProfile(
         Element odmAppDeployment) {
      // The cast throws ClassCastException unless the node is an IloRepositoryAccessProfileImpl. A
      // descriptor with no repository child yields null.
      IloRepositoryAccessProfileImpl repository = (IloRepositoryAccessProfileImpl) odmAppDeployment
            .selectSingleNode("repository");
      return repository;
   }

}
