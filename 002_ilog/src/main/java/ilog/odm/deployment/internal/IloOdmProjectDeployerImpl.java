/*
 * Packages an optimization project kept on disk as a directory marked by a .odmeproject file
 * together with a companion .oplproject directory. The constructor finds both directories, builds
 * the deployable project, wraps each existing .odmds settings file, and derives the application
 * key (id and version) from the relational model. It does this either inside an extension class
 * loader built from the default profile's classpath or by reading the model file directly.
 * Packaging writes the current settings back to disk, builds a config set from that file, stamps a
 * checksum when a server is enabled, archives the application and then writes dependent resources.
 * Adding or removing settings edits the .odmeproject XML by loading it, changing it and writing it
 * back whole.
 */
package ilog.odm.deployment.internal;

import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchivePackager;
import ilog.oplodm.ide.FileNotFoundInProjectException;
import ilog.oplodm.ide.IloODMSIDEProject;
import ilog.oplodm.ide.IloODMSIDEProjectUtils;
import ilog.oplodm.ide.IloODMSIDEUtils;
import ilog.oplodm.service.IloOdmApplicationPackager;
import ilog.oplodm.service.IloOdmConfigSetBean;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.SAXException;

/**
 * The two directories, the project and the key are fixed in the constructor and never reassigned,
 * so every later call works against the project as it was found at construction.
 */
public class IloOdmProjectDeployerImpl extends IloOdmDeployerBaseImpl {

    public static final String COPYRIGHT_NOTICE
            = "Copyright IBM Corporation 2005,2012";

    /**
     * Directory holding the .odmeproject file; flush and packaging write settings files here, and
     * the project XML is read and written beside them.
     */
    private final File _odmeProjectDir;

    /**
     * Either resolved from the caller's path or, when that path is null, guessed from the first
     * directory.
     */
    private final File _oplProjectDir;

    /**
     * Combines both directories; relative classpath entries, the default settings item and output
     * directories are all resolved through it.
     */
    private final IloODMSIDEProject _project;

    /**
     * Computed once in the constructor and returned by getKey; packaging sets a checksum on it
     * when a server is enabled.
     */
    private final IloOdmApplicationKeyImpl _appDesc;

	IloOdmProjectDeployerImpl(File odmeProjectPath, File oplProjectPath)
                              throws IloDeploymentException {
        super();
        // Either path may name the marker file itself or the directory that holds it.
        _odmeProjectDir = findProjectDirectory(odmeProjectPath,
                                               ".odmeproject");
        _oplProjectDir = oplProjectPath != null ? findProjectDirectory(oplProjectPath,
                                                                       ".oplproject")
                : IloODMSIDEProjectUtils.guessOplProjectDirectory(_odmeProjectDir);
        _project = IloODMSIDEProjectUtils.makeDeployableProject(_odmeProjectDir,
                                                                _oplProjectDir);
        // Stays null when no existing settings file carries the default name, and is then passed
        // on as is to initializeRelationModel.
        IloOdmDeploymentSettingsImpl defaultSettings = null;
        // A settings item whose file is missing is logged as a warning and skipped, so one stale
        // entry does not stop construction.
        for (IloODMSIDEProject.ProjectItem odmdsItem : getProject().getAvailableDeploymentSettings()) {
            String settingsName = stripOdmdsSuffix(odmdsItem.getName());
            File odmdsItemFile = odmdsItem.getFile();
            if (odmdsItemFile.exists()) {
                IloOdmDeploymentSettingsImpl settings =
                        new IloOdmDeploymentSettingsImpl(settingsName,
                                                         this,
                                                         odmdsItemFile);
                // Both names pass through stripOdmdsSuffix, so they are compared in the same form.
                if (settingsName.equals(getDefaultSettingsName()))
                    defaultSettings = settings;
            } else {
                IloServiceMessageCodes.CIVDM1058W_InvalidSettingsName.log(settingsName,
                                                                          odmdsItemFile.getParent());
            }
        }
        // The first branch parses the model under an extension class loader; the second reads the
        // model file named by the default settings' config set directly.
        if (isLoadWithExtensionClassLoader()) {
            _appDesc = initializeRelationModel(_project,
                                               defaultSettings);
        } else {
            String projectDir = _project.getProjectDir();
            IloODMSIDEProject.ProjectItem defaultDeploymentSettings
                    = _project.getDefaultDeploymentSettings();
            // Without a default settings item there is no config to read the model location from,
            // so construction fails here.
            if (defaultDeploymentSettings == null) {
                throw IloServiceMessageCodes.CIVDM1040E_CannotReadDeploymentSettings.new DeploymentException("default",
                                                                                                             projectDir);
            }
            File defaultOdmdsFile = new File(projectDir,
                                             defaultDeploymentSettings.getName());
            try {
                IloOdmConfigSetBean configSetBean = IloODMSIDEUtils.createOdmConfig(_project,
                                                                                    defaultOdmdsFile,
                                                                                    true);
                URL relationalModelDescURL = configSetBean.getRelationalModelDescURL();
                File odmrmFile = null;
                try {
                    // The model URL must convert to a URI naming a local file; a malformed URI
                    // becomes an IllegalArgumentException and a read failure a
                    // DeploymentIOException.
                    odmrmFile = new File(relationalModelDescURL.toURI());
                    InputStream odmrmStream = new FileInputStream(odmrmFile);
                    _appDesc = initializeKey(odmrmStream,
                                             odmrmFile.getAbsolutePath());
                } catch (URISyntaxException uriExc) {
                    throw IloServiceMessageCodes.CIVDM1008E_wrong_file_name.new IllegalArgumentException(uriExc,
                                                                                                         relationalModelDescURL);
                } catch (IOException ioExc) {
                    // Reports the model's absolute path when the file object was built, else the
                    // raw URL.
                    throw IloServiceMessageCodes.CIVDM1007E_file_not_found_in_project.new DeploymentIOException(ioExc,
                                                                                                                projectDir,
                                                                                                                odmrmFile
                                                                                                                != null
                                                                                                                ? odmrmFile.getAbsolutePath()
                                                                                                                : relationalModelDescURL);
                }
            } catch (FileNotFoundInProjectException e) {
                // A file the config refers to was not found in the project; its cause and message
                // are rewrapped with the project directory.
                throw IloServiceMessageCodes.CIVDM1007E_file_not_found_in_project.new DeploymentIOException(e.getCause(),
                                                                                                            projectDir,
                                                                                                            e.getMessage());
            }
        }
    }

    /**
     * Returns the directory containing the marker. Example: /work/p/.odmeproject and /work/p both
     * give /work/p; /work/p/other.xml fails with the wrong-file-name code, and a directory without
     * the marker (or a path that does not exist) fails with the not-found code.
     */
    private static File findProjectDirectory(File projectPath,
                                             String projectMarkerFile) {
        File projectDir;
        if (projectPath.isFile()) {
            if (!projectPath.getName().equals(projectMarkerFile))
                throw IloServiceMessageCodes.CIVDM1008E_wrong_file_name.new IllegalArgumentException(projectPath,
                                                                                                     projectMarkerFile);
            projectDir = projectPath.getParentFile();
        } else {
            File odmeProjectFile = new File(projectPath,
                                            projectMarkerFile);
            if (!odmeProjectFile.exists())
                throw IloServiceMessageCodes.CIVDM1007E_file_not_found_in_project.new IllegalArgumentException(projectPath,
                                                                                                                                     projectMarkerFile);
            projectDir = projectPath;
        }
        return projectDir;
    }

    protected IloODMSIDEProject getProject() {
        return _project;
    }

    @Override
    public String getDefaultSettingsName() {
        // Derived on each call from the project's default settings item, in the same form the
        // constructor gives to settings names.
        return stripOdmdsSuffix(getProject().getDefaultDeploymentSettings().getName());
    }

    /**
     * Parses the relational model through runWithExtensionClassLoader, using the profile's
     * classpath entries made absolute. Any failure inside, including the derived-cycle check, is
     * rewrapped with the parse-configuration code.
     */
    private static IloOdmApplicationKeyImpl initializeRelationModel(final IloODMSIDEProject project,
                                                                    IloOdmDeploymentSettingsImpl settings)
                                                                    throws IloDeploymentException {
        // Runs before settings is dereferenced on the next line.
        checkSettingsAndReport(settings);
        final IloDeploymentProfileImpl dProfile = settings.getDeploymentProfile();
        // The config is built from the project's default .odmds file, not from a file of the
        // settings passed in.
        File odmdsFile = new File(project.getProjectDir(),
                                  project.getDefaultDeploymentSettings().getName());
        final IloOdmConfigSetBean configSetBean = IloODMSIDEUtils.createOdmConfig(project,
                                                                                  odmdsFile,
                                                                                  true);
        URL[] odmAppUrls = project.makeAbsolute(dProfile.getClasspathEntries());
        try {
            return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmAppUrls,
                                                                      new Callable<IloOdmApplicationKeyImpl>() {
                                                                          @Override
                                                                          public IloOdmApplicationKeyImpl call()
                                                                                                                throws Exception {
                                                                              IloNameSpaceProfileManager relationalModel
                                                                                      = IloRelationalModelParser.parse(configSetBean.getRelationalModelDescURL());
                                                                              // A model with derived cycles is refused; this error
                                                                              // is caught below, so callers see the
                                                                              // parse-configuration code instead.
                                                                              if (!relationalModel.getDerivedCycles().isEmpty())
                                                                                  throw IloServiceMessageCodes.CIVDM1069E_DerivedCycles.new DeploymentException(relationalModel.getDerivedCycles());
                                                                              return new IloOdmApplicationKeyImpl(relationalModel.getAppDataId(),
                                                                                                                  relationalModel.getAppDataVersion());
                                                                          }
                                                                      });
        } catch (Exception e) {
            throw IloServiceMessageCodes.CIVDM1036E_ParseConfiguration.new DeploymentException(e);
        }
    }

    /**
     * Writes the application to the settings' default file first, then returns a packager keyed by
     * the application id and version that bundles that file, the optimserver parameters and each
     * classpath entry.
     */
    @Override
    protected IloOdmDeploymentArchivePackager createPackager(IloDeploymentProfileImpl dProfile,
                                                             IloOdmDeploymentSettingsImpl settings)
                                                             throws IloDeploymentException {
        // First packages the ODM application into its default file
        File odmappFile = settings.getDefaultODMApplicationFile();
        settings.packageOdmApplication(odmappFile);

        IloOdmDeploymentArchivePackager tempPackager
                = new IloOdmDeploymentArchivePackager(getKey().getApplicationId(),
                                                      getKey().getApplicationVersion());
        tempPackager.addResource(odmappFile);
        // Server parameters are copied only when the optimserver target is enabled in the profile.
        if (dProfile.isServerEnabled("optimserver"))
            for (Map.Entry<String,String> entry : dProfile.getServerParameters("optimserver").entrySet())
                tempPackager.addParameter(entry.getKey(),
                                          entry.getValue());
        String[] dependentFiles = dProfile.getClasspathEntries();
        // Each classpath entry is resolved against the project and must not be a directory; a
        // directory aborts packaging before the packager is returned.
        for (int i = 0; i < dependentFiles.length; i++) {
            File dependentFile = new File(_project.makeAbsolute(dependentFiles[i]));
            if (dependentFile.isDirectory())
                throw IloServiceMessageCodes.CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(dependentFile.getAbsolutePath());
            tempPackager.addResource(dependentFile);
        }
        return tempPackager;
    }

    /** Creates a IloOdmConfigSetBean for this project and the specified odmds file. */
    public IloOdmConfigSetBean createConfigSetBean(File odmdsFile) {
        // Unlike the constructor and initializeRelationModel, this goes through
        // IloODMSIDEProjectUtils rather than IloODMSIDEUtils.
        return IloODMSIDEProjectUtils.createOdmConfig(getProject(),
                                                      odmdsFile,
                                                      true);
    }

    /**
     * Order matters: settings are saved first so the config set reflects them. With a server
     * enabled, the checksum is computed, stored in the settings, saved again and set on the key
     * before archiving. Dependent resources are written only after the archive step returned
     * normally and the stream was flushed.
     */
    @Override
    protected void packageOdmApplication(OutputStream odmAppStream,
                                         IloOdmDeploymentSettingsImpl settings,
                                         ilog.odm.deployment.IloOdmDeploymentSettings.OutputStreamProvider osProvider)
                                         throws IloDeploymentException {
        final IloDeploymentProfileImpl dProfile = settings.getDeploymentProfile();

        File odmdsFile = writeDeploymentSettingsToFile(_odmeProjectDir,
                                                       settings.getName(),
                                                       settings);
        IloOdmConfigSetBean configSetBean = createConfigSetBean(odmdsFile);

        // Whether compiled models are used is decided from the profile and the config set's
        // decision process configuration.
        configSetBean.setUsingCompiledModels(shouldUseCompiledModel(settings.getDeploymentProfile(),
                                                                    configSetBean.getDecisionProcessConfiguration()));

        if (dProfile.isServerEnabled()) {
            String computedChecksum = computeOdmChecksum(getKey().getApplicationId(),
                                                         getKey().getApplicationVersion(),
                                                         configSetBean);
            settings.setArchiveChecksum(computedChecksum);
            // Saved again so the file on disk carries the checksum just set.
            writeDeploymentSettingsToFile(_odmeProjectDir,
                                          settings.getName(),
                                          settings);
            getKey().setChecksum(computedChecksum);
        }
        // Every classpath collection URL of the config set is collected and handed to the archiver
        // as the set of URLs to ignore.
        Set<URL> ignored_urls = new HashSet<URL>();
        ListIterator<URL> it = configSetBean.getClassPathCollectionURLs();
        while (it.hasNext()) {
            URL curURL = it.next();
            ignored_urls.add(curURL);
            IloServiceMessageCodes.CIVDM1000F.fine("Adding ignored URL={0}",
                                                   curURL);
        }
        try {
            // FileNotFoundException is caught before its supertype IOException so it maps to the
            // not-found code; other runtime and checked exceptions map to the create-archive code.
            IloOdmApplicationPackager.makeArchiveFromFiles(configSetBean,
                                                           odmAppStream,
                                                           ignored_urls);
        } catch (FileNotFoundException fnfExc) {
            throw IloServiceMessageCodes.CIVDM1007E_file_not_found_in_project.new DeploymentIOException(fnfExc,
                                                                                                      "",
                                                                                                      "");
        } catch (IOException ioExc) {
            throw IloServiceMessageCodes.CIVDM1044E_CannotWriteOdmApp.new DeploymentIOException(ioExc,
                                                                                                                      settings.getDefaultODMApplicationFile());
        } catch (RuntimeException rtExc) {
            throw IloServiceMessageCodes.CIVDM1042E_CannotCreateArchive.handleRTE(rtExc);
        } catch (Exception e) {
            throw IloServiceMessageCodes.CIVDM1042E_CannotCreateArchive.new DeploymentException(e);
        } finally {
            // Flush to be sure to write all the data in the stream
            try {
                // Runs even when archiving threw; the stream is only flushed, never closed, so
                // closing stays with the caller.
                odmAppStream.flush();
            } catch (IOException ioExc) {
                throw IloServiceMessageCodes.CIVDM1044E_CannotWriteOdmApp.new DeploymentIOException(ioExc);
            }
        }
        // Write dependent resources
        writeDependentResources(dProfile,
                                osProvider);
    }

    @Override
    protected File makeAbsolute(String dependentFileName) {
        // Used by getDefaultOutputFile to resolve the profile's target directory against the
        // project.
        return new File(_project.makeAbsolute(dependentFileName));
    }

    @Override
    public IloOdmDeploymentSettingsImpl copyNonDuplicateDeploymentConfiguration(IloOdmDeploymentSettings sourceSettings,
                                                                                String newSettingsName)
                                                                                throws IloDeploymentException {
        // First create the ODMDS file and write its contents
        IloOdmDeploymentSettingsImpl newSettings = copySettings(sourceSettings,
                                                                newSettingsName);
        // The new .odmds file is written before the project XML is loaded and edited.
        flush(newSettings);
        // Now update the .odmeproject file to add configuration item
        Document projectDoc = loadOdmeProjectDoc();
        // Selects the first odmdeployments element anywhere in the document; the new entry goes
        // under it.
        Element deplElem = (Element) projectDoc.getRootElement().selectSingleNode("//odmdeployments");
        // Example: newSettingsName copy1 adds an odmdeploymentsettings element with path
        // copy1.odmds and default false.
        Element settingsElem = new DefaultElement("odmdeploymentsettings");
        settingsElem.addAttribute("path",
                                  newSettingsName + ".odmds");
        settingsElem.addAttribute("default",
                                  "false");
        deplElem.add(settingsElem);
        writeOdmeProjectDoc(projectDoc);
        return newSettings;
    }

    @Override
    public IloOdmApplicationKeyImpl getKey() throws IloDeploymentException {
        // Returns the key computed in the constructor, including any checksum set by a later
        // packaging call.
        return _appDesc;
    }

    @Override
    void flush(IloOdmDeploymentSettingsImpl settings)
               throws IloDeploymentException {
        // Packaging uses this same write, so flushed and packaged settings end up in the same
        // place.
        writeDeploymentSettingsToFile(_odmeProjectDir,
                                      settings.getName(),
                                      settings);
    }

    @Override
    File getDefaultOutputFile(IloDeploymentProfileImpl dProfile) {
        String toDir = dProfile.getToDir();
        String filename = dProfile.getFilename();
        // Example: toDir output and filename app.jar give output resolved against the project,
        // with app.jar inside it.
        File defaultODMAppFile = new File(makeAbsolute(toDir),
                                          filename);
        IloServiceMessageCodes.CIVDM1000F.fine("Default Output File todir={0} filename={1} resolves to absolute {2}",
                                               toDir,
                                               filename,
                                               defaultODMAppFile.toString());
        return defaultODMAppFile;
    }

    @Override
    protected void physicalRemoveDeploymentSettings(String newSettingsName)
                                                    throws IloDeploymentException {
        Document projectDoc = loadOdmeProjectDoc();
        Element parentElem = (Element) projectDoc.getRootElement().selectSingleNode("//odmdeployments");
        List settingsList = parentElem.selectNodes("odmdeploymentsettings");
        Iterator iter = settingsList.iterator();
        while (iter.hasNext()) {
            Element deploySettings = (Element) iter.next();
            // The path is tested before the default flag.
            if (deploySettings.attributeValue("path").equals(newSettingsName
                                                             + ".odmds")
                && deploySettings.attributeValue("default").equals("false"))
                parentElem.remove(deploySettings);
        }
        writeOdmeProjectDoc(projectDoc);
    }

    /**
     * Reads .odmeproject from the project directory; parse, feature-setting and runtime failures
     * all map to the cannot-read-XML code with the file's absolute path.
     */
    private Document loadOdmeProjectDoc() throws IloDeploymentException {
        File projectFile = new File(getProject().getProjectDir(),
                                    ".odmeproject");
        Document projectDoc = null;
        try {
            SAXReader reader = new SAXReader();
            // A fresh factory is given to each reader.
            reader.setDocumentFactory(new DocumentFactory());
            // Do not resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            org.dom4j.Document tmpProjectDoc = reader.read(projectFile);
            projectDoc = tmpProjectDoc;
        } catch (RuntimeException rtExc) {
            throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.handleRTE(rtExc,
                                                                             projectFile.getAbsolutePath());
        } catch (DocumentException docExc) {
            throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.new DeploymentException(docExc,
                                                                                           projectFile.getAbsolutePath());
        } catch (SAXException saxExc) {
            throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.new DeploymentException(saxExc,
                                                                                           projectFile.getAbsolutePath());
        }
        return projectDoc;
    }

    /**
     * Overwrites .odmeproject in full with the in-memory document; FileWriter encodes with the
     * platform default charset.
     */
    private void writeOdmeProjectDoc(Document projectDoc)
                                     throws IloDeploymentException {
        File projectFile = new File(getProject().getProjectDir(),
                                    ".odmeproject");
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(projectFile);
            projectDoc.write(fileWriter);
        } catch (IOException ioExc) {
            throw IloServiceMessageCodes.CIVDM1031E_XMLWriteIOException.new DeploymentIOException(ioExc,
                                                                                                projectFile.getAbsolutePath());
        } catch (RuntimeException rtExc) {
            throw IloServiceMessageCodes.CIVDM1031E_XMLWriteIOException.handleRTE(rtExc,
                                                                                  projectFile.getAbsolutePath());
        } finally {
            if (fileWriter != null)
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    // A failure to close is only printed, so the method still returns normally
                    // after a successful write.
                    e.printStackTrace();
                }
        }
    }
}
