/*
 * Provides the shared base for ODM application deployers. It keeps one application's named
 * deployment settings in a map, copies, checks, removes and writes them, and leaves
 * storage-specific steps such as physical removal, copying, flushing, packaging and path
 * resolution to subclasses. Static helpers compute an application checksum: they collect the files
 * to package, set aside those that are classpath entries, and pass both groups of streams to the
 * archive checksum utility, closing the stream maps in finally blocks. Other helpers read single
 * entries from an application zip, build the application key from an XML model, decide whether a
 * compiled OPL model is used, and copy classpath dependencies through a stream provider that can
 * skip unchanged files.
 */
package ilog.odm.deployment.internal;

import static ilog.odm.service.IloServiceMessageCodes.CIVDM1000F;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1004E_directory_not_allowed_in_classpath;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1033E_UpdateManifest;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1034E_FindingFilesToPackage;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1035E_ComputingChecksum;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1037E_CannotWriteSettings;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1038E_CannotFindSettings;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1039E_CannotCreateTempDir;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1041E_CannotExtractFromODMAppFile;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1042E_CannotCreateArchive;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1049E_InvalidDeploymentSetting;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1054E_DeploymentException;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1055E_CannotParseRelationalModel;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1056E_CannotRemoveLastSettings;
import static ilog.odm.service.IloServiceMessageCodes.CIVDM1057E_DuplicateSettingsName;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.IloTaskParameter;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.deployment.IloOdmDeploymentSettings.OutputStreamProvider;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.service.IloServiceMessageCodes.DeploymentException;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchiveChecksum;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchiveChecksum.NamedInputStreamMap;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchivePackager;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;
import ilog.oplodm.service.IloJarableFile;
import ilog.oplodm.service.IloOdmApplicationPackager;
import ilog.oplodm.service.IloOdmConfigSetBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Subclasses supply the storage-specific abstract steps; the concrete methods here keep the
 * settings map consistent and turn low-level exceptions into coded deployment exceptions.
 */
public abstract class IloOdmDeployerBaseImpl
    implements IloOdmApplication {

    /**
     * Objects of this type compare the bytes written to them against the
     * content of a file and count the differences.
     */
    private class ComparisonOutputStream extends OutputStream {
        /**
         * Source of the existing file's bytes; writeDeploymentSettingsToFile also reads from it
         * directly after writing, to check for trailing bytes, so it must stay open until close().
         */
        private final FileInputStream compareToFileStream;
        /**
         * Counts written bytes that did not match the file byte read for them; zero together with
         * end of file means the content is identical.
         */
        private int diffCount;
        /**
         * Holds the file byte read at the last mismatch, or -1 after a match; write() does not
         * consume a file byte when the next written byte equals this value.
         */
        private int lastRead = -1;
        
        /**
         * Opens the file at once, so a missing file fails here with FileNotFoundException before
         * anything is written.
         */
        public ComparisonOutputStream(File compareTo)
            throws FileNotFoundException {

            compareToFileStream = new FileInputStream(compareTo);
            diffCount = 0;
        }
        
        /**
         * @see java.io.OutputStream#write(int)
         */
        @Override
        public void write(int b) throws IOException {
            // Each compared byte consumes one file byte; read() returns -1 once the file is
            // exhausted, so any byte written beyond the file's length counts as a difference.
            if (b != lastRead) {
                int read = compareToFileStream.read();
                if (read != b) {
                    diffCount++;
                    lastRead = read;
                } else {
                    lastRead = -1;
                }
            }
        }

        /**
         * @see java.io.OutputStream#close()
         */
        @Override
        public void close() throws IOException {
            // The base close does nothing, so the real work is releasing the file stream.
            super.close();
            compareToFileStream.close();
        }

        public int getDifferencesCount() {
            return diffCount;
        }
    }

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Prefix and suffix handed to IloFileUtils.createTempDir by createTempDir, so the temporary
     * directories are recognisable by name.
     */
    protected final static String TEMP_ODMDEPLOY_PREFIX = "odmdeploy_";
    protected final static String TEMP_ODMDEPLOY_SUFFIX = "_odmapp";
    protected final static String DEPLOYMENT_SETTINGS_ENCODING = "UTF-8";
    /**
     * Standard location of the manifest inside a jar or zip archive.
     */
    protected final static String MANIFEST_EntryName = "META-INF/MANIFEST.MF";

    /**
     * Parses a manifest from a file; the stream is closed in the finally block even when parsing
     * throws.
     */
    protected static Manifest getManifestFromFile(File manifestFile) throws IOException {
        FileInputStream manifestIS = null;
        try {
            manifestIS = new FileInputStream(manifestFile);
            return new Manifest(manifestIS);
        } finally {
            if (manifestIS != null) {
                manifestIS.close();
            }
        }
        
    }
    
    /*
     * transverse a directory listing all the files (not directories) it encounters.
     */
    protected static  List<File> listFiles (File path, List<File> files) {
        if (files == null) {
            files = new ArrayList<File>();
        }
        // listFiles() returns null when path is not a readable directory, so the enhanced for loop
        // would throw NullPointerException; callers must pass a directory.
        for (File f : path.listFiles()) {
            if (f.isDirectory()) {
                listFiles(f, files);
            } else {
                files.add(f);
            }
        }
        return files;
    }

    /*
     * transverse a directory listing all the files (not directories) it encounters.
     */
    protected static  List<File> listFiles (File path, List<File> files, FilenameFilter filenameFilter) {
        if (files == null) {
            files = new ArrayList<File>();
        }
        for (File f : path.listFiles(filenameFilter)) {
            if (f.isDirectory()) {
                listFiles(f, files);
            } else {
                files.add(f);
            }
        }
        return files;
    }
    
    /**
     * Returns file's path relative to baseDir, or just its name when it lies outside. Example:
     * base /tmp/x and file /tmp/x/a/b.txt gives a/b.txt; /tmp/xy/f gives f, because the separator
     * is appended before the prefix test.
     */
    protected static String getRelativePath(File baseDir, File file) {
        String baseAbsolutePath = baseDir.getAbsolutePath();
        String fileAbsolutePath = file.getAbsolutePath();
        if (fileAbsolutePath.startsWith(baseAbsolutePath + File.separator)) {
            int relativeIndex = baseAbsolutePath.length() + 1;
            return fileAbsolutePath.substring(relativeIndex);
        }
        return file.getName();
    }
    
    /**
     * Computes the application checksum from the config: it builds the manifest, lists the files
     * to package, leaves out any whose real URL is a classpath URL, and hands the rest, keyed by
     * their path in the jar, to the overload below together with the classpath URLs.
     */
    public static String computeOdmChecksum(
        String applicationId,
        String appDataVersion,
        IloOdmConfigSetBean config)
        throws IloDeploymentException {
        
        Manifest manifest;
        NamedInputStreamMap entriesToPackage = new NamedInputStreamMap();
    
        try {
            manifest = IloOdmApplicationPackager.makeManifest(config); 
        } catch (IOException ioExc) {
            // DeploymentIOException keeps I/O failures distinct from other failures; both carry
            // the same manifest message code.
            throw CIVDM1033E_UpdateManifest.new DeploymentIOException(ioExc);
        } catch (Exception e) {
            throw CIVDM1033E_UpdateManifest.new DeploymentException(e);
        }
        
        Iterator<IloJarableFile> files = null;
    
        // add the files to entriesToPackage
        try {
            files = config.filesToPackage();
        } catch (IOException ioExc) {
            throw CIVDM1034E_FindingFilesToPackage.
                new DeploymentIOException(ioExc, config.getOdmAppURL());
        } catch (Exception e) {
            throw CIVDM1034E_FindingFilesToPackage.
            new DeploymentException(e, config.getOdmAppURL());
        }
    
        // A set makes the membership test per packaged file a hash lookup and collapses duplicate
        // classpath URLs, which are then read only once.
        Set <URL>classpath_urls = new HashSet<URL>();
        ListIterator<URL> it = config.getClassPathCollectionURLs();

        while (it.hasNext()) {
            URL curURL = it.next();
            classpath_urls.add(curURL);
            CIVDM1000F.fine("Adding ignored URL={0}", curURL);
        }

        try {
        while (files.hasNext()) {
            IloJarableFile jarableFile = files.next();
            URL realURL = jarableFile.getRealURL();
            
            // Comparison uses URL.equals; a file reached through a differently spelled URL is not
            // recognised as a classpath entry and stays in the checksum.
            if (classpath_urls.contains(realURL)) {
                // ignore the classpath content:
                CIVDM1000F.log("Ignoring file ''{0}'' from odmapp", realURL);
            } else {
                try {
                    // Each opened stream is now owned by entriesToPackage, which the finally block
                    // closes even if a later file fails.
                    entriesToPackage.putit(jarableFile.getPathInJar(), jarableFile.openStream(), true);
                } catch (Exception e) {
                    throw CIVDM1035E_ComputingChecksum.new DeploymentException(e, realURL.getFile());
                }
            }
        }

        return computeOdmChecksum(applicationId, appDataVersion, manifest,
                entriesToPackage, 
                classpath_urls.toArray(new URL[classpath_urls.size()])
        );
        } finally {
            // Runs after the checksum is computed or after any exception, so streams opened for
            // the packaged files are released on every path out of the loop.
            entriesToPackage.close();
        }
        
    }

    /*
     *  some files we encounter on the classpath, we don't want to copy them into the ODMAPP.zip.
     *  they are by definition retrieved from a location.
     */
    static String computeOdmChecksum(
        String applicationId,
        String appDataVersion,
        Manifest manifest,
        NamedInputStreamMap odmAppEntries, 
        URL[] classpathURLs)
        throws IloDeploymentException {
    
        NamedInputStreamMap classpathEntries = new NamedInputStreamMap();

        try {
            for (int i = 0; i < classpathURLs.length; i++) {
                String fileName = null;
                try {
                    // new File(URI) only accepts file: URIs and throws IllegalArgumentException
                    // for others, which neither catch clause below handles.
                    File classpathF = new File(classpathURLs[i].toURI());
                    
                    // The absolute path is recorded before the stream is opened, so a
                    // FileNotFoundException reports which file was missing.
                    fileName = classpathF.getAbsolutePath();
                    classpathEntries.putit(classpathF.getName(), new FileInputStream(classpathF),true);
                } catch (IOException fnfExc) {
                    throw CIVDM1035E_ComputingChecksum.new DeploymentIOException(fnfExc, fileName);
                } catch (URISyntaxException uriExc) {
                    throw CIVDM1035E_ComputingChecksum.new DeploymentException(uriExc, applicationId);
                }
            }

            String s;

            try {
                    s = IloOdmDeploymentArchiveChecksum.computeOdmChecksum(
                            applicationId,
                            appDataVersion,
                            manifest,
                            odmAppEntries,
                            classpathEntries
                            );
            } catch (IOException ioExc) {
                throw CIVDM1035E_ComputingChecksum.new DeploymentIOException(ioExc, applicationId);
            }
            return s;
        } finally {
            // ensure we close all the remaining entries.
            classpathEntries.close();
        }
    }


    /**
     * Maps each classpath entry to a file of the same name next to the odmapp file, keeping only
     * its last path segment. Example: with "/" as separator, "lib/a.jar" splits to [lib, a.jar]
     * and becomes <odmapp dir>/a.jar. The result array has one slot per entry; a slot stays null
     * if URL conversion fails.
     */
    protected static URL[] buildClasspathEntriesURL(String[] classpathEntries, File odmappFile) {
        URL[] urls = new URL[classpathEntries.length];
        String[] tempArray;
        
        for (int i = 0; i < classpathEntries.length; i++) {
            try {
                if (System.getProperty("file.separator").equals("/")) {
                    tempArray = classpathEntries[i].split("/");
                } else {
                    tempArray = classpathEntries[i].split("\\\\");
                }
                urls[i] = new File(odmappFile.getParent(),
                                    tempArray[tempArray.length -1]).toURI().toURL();
            } catch (MalformedURLException e) {
    
            }
        }
        return urls;
    }
    
    /**
     * Settings by name without the .odmds suffix; the lookup methods strip the suffix, so "plan"
     * and "plan.odmds" reach the same entry.
     */
    private final Map<String,IloOdmDeploymentSettingsImpl> _deploymentSettings =
        new HashMap<String,IloOdmDeploymentSettingsImpl>();

    /**
     * Replaces any settings already stored under the same name and returns the replaced one, or
     * null, as Map.put does.
     */
    final IloOdmDeploymentSettings addDeploymentSettings(IloOdmDeploymentSettingsImpl settings) {
        return _deploymentSettings.put(settings.getName(), settings);
    }

    /**
     * Fails when no settings are registered under this name, whatever object is passed.
     */
    final void checkDeploymentSettings(IloOdmDeploymentSettingsImpl settings) throws DeploymentException {
        if (!_deploymentSettings.containsKey(settings.getName()))
            throw CIVDM1038E_CannotFindSettings.new DeploymentException(settings.getName());
    }

    /**
     * @see ilog.odm.deployment.IloOdmApplication#getDeploymentSettingsNames()
     */
    @Override
    public final Set<String> getDeploymentSettingsNames() throws IloDeploymentException {
        // A read-only view, not a copy: names added or removed later show through it.
        return Collections.unmodifiableSet(_deploymentSettings.keySet());
    }

    /**
     * @see ilog.odm.deployment.IloOdmApplication#getDeploymentSettings(java.lang.String)
     */
    @Override
    public final IloOdmDeploymentSettingsImpl getDeploymentSettings(String settingsName) throws IloDeploymentException {
        // Accepts the name with or without the .odmds suffix.
        if (!_deploymentSettings.containsKey(stripOdmdsSuffix(settingsName)))
            throw CIVDM1038E_CannotFindSettings.new DeploymentException(settingsName);
        return _deploymentSettings.get(stripOdmdsSuffix(settingsName));
    }

    /**
     * @see ilog.odm.deployment.IloOdmApplication#removeDeploymentSettings(ilog.odm.deployment.IloOdmDeploymentSettings)
     */
    @Override
    public final void removeDeploymentSettings(ilog.odm.deployment.IloOdmDeploymentSettings settings) throws IloDeploymentException {
        if (_deploymentSettings.containsKey(settings.getName())) {
            // At least one settings entry must remain, so removing the only one is refused before
            // anything changes.
            if (_deploymentSettings.size() == 1)
                throw CIVDM1056E_CannotRemoveLastSettings.new DeploymentException(settings.getName());
            // The map entry is dropped before the subclass removes the stored form, so a failure
            // in physicalRemoveDeploymentSettings leaves the entry already gone from the map.
            _deploymentSettings.remove(settings.getName());
            physicalRemoveDeploymentSettings(settings.getName());
        } else
            throw CIVDM1038E_CannotFindSettings.new DeploymentException(settings.getName());
    }

    /**
     * Called by removeDeploymentSettings with the stripped name, after the in-memory entry is
     * gone.
     */
    protected abstract void physicalRemoveDeploymentSettings(String name)
    throws IloDeploymentException;

    @Override
    public abstract IloOdmApplicationKeyImpl getKey()
      throws IloDeploymentException;

    /**
     * Copies by round trip: the source is serialised into memory and parsed back as new settings
     * owned by this application, so the copy shares no mutable state with the source. It is not
     * added to the settings map here.
     */
    final IloOdmDeploymentSettingsImpl copySettings(IloOdmDeploymentSettings sourceSettings, String newSettingsName) throws IloDeploymentException {
        ByteArrayOutputStream odmdsDocStream = new ByteArrayOutputStream();
        ByteArrayInputStream baIs = null;
        try {
            sourceSettings.write(odmdsDocStream);
            baIs = new ByteArrayInputStream(odmdsDocStream.toByteArray());
            IloOdmDeploymentSettingsImpl newDeploymentSettings = new IloOdmDeploymentSettingsImpl(newSettingsName, this, baIs);
            return newDeploymentSettings;
        } finally {
            IloIO.close(odmdsDocStream);
            IloIO.close(baIs);
        }
    }
        
    /**
     * Create a temporary directory for the processing of ODMDS 
     * @return the temporary directory create 
     * @throws DeploymentIOException
     */
    protected File createTempDir()
    throws IloServiceMessageCodes.DeploymentIOException {
        // Wraps IloFileUtils.createTempDir so that callers see a coded DeploymentIOException
        // instead of a plain IOException.
        try {
            return IloFileUtils.createTempDir(
                    TEMP_ODMDEPLOY_PREFIX, TEMP_ODMDEPLOY_SUFFIX);
        } catch (IOException e) {
            throw CIVDM1039E_CannotCreateTempDir.new DeploymentIOException(e);
        }
    }

    /**
     * Opens one entry of an application zip. A missing or unreadable file and a missing entry are
     * both raised as IOExceptions (the latter as a ZipException named file!entry) and rethrown as
     * CIVDM1041E.
     */
    public static InputStream getOdmAppZipStream(
        File odmAppFile,
        String pathInZip)
    throws IloServiceMessageCodes.DeploymentIOException {
        try {
            if (!odmAppFile.exists() || !odmAppFile.canRead())
                throw new FileNotFoundException(odmAppFile.getCanonicalPath());
            final ZipFile odmAppZipFile = new ZipFile(odmAppFile);
            ZipEntry entry = odmAppZipFile.getEntry(pathInZip);
            if (entry == null) {
                // The zip is closed here because no stream exists yet to close it later.
                odmAppZipFile.close();
                throw new ZipException(odmAppFile + "!" + pathInZip);
            }
            // Closing the returned stream also closes the zip file, so no file handle stays open.
            return new FilterInputStream(odmAppZipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    // ZipFile.close also closes the entry streams it handed out, so super.close()
                    // is not needed.
                    odmAppZipFile.close();
                }
            };
        } catch (IOException ioExc) {
            throw CIVDM1041E_CannotExtractFromODMAppFile.
                new DeploymentIOException(ioExc, pathInZip, odmAppFile);
        }
    }

    /**
     * Writes the settings to <dir>/<settingsName>.odmds but leaves an existing file untouched when
     * its bytes already equal the new content, so the file's timestamp changes only on a real
     * change.
     */
    protected File writeDeploymentSettingsToFile(
        File dir,
        String settingsName,
        IloOdmDeploymentSettingsImpl odmds)
    throws IloDeploymentException {
        File odmdsFile = new File(dir, settingsName + ".odmds");
        if (odmdsFile.exists()) { //  See if changes are indeed needed
            ComparisonOutputStream comp = null;
            try {
                comp = new ComparisonOutputStream(odmdsFile);
                odmds.write(comp);
                // Zero differences alone would also accept a longer file that starts with the new
                // content; the extra read() == -1 check requires the file to end exactly where the
                // written content ends.
                if (comp.getDifferencesCount() == 0 && comp.compareToFileStream.read() == -1)
                    return odmdsFile;
            } catch (IOException e) {
                throw CIVDM1038E_CannotFindSettings.new DeploymentException(odmds.getName());
            } finally {
                IloIO.close(comp);
            }
        }
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so shorter new content leaves no stale
            // tail.
            fos = new FileOutputStream(odmdsFile);
            odmds.write(fos);
        } catch (FileNotFoundException e) {
            throw CIVDM1037E_CannotWriteSettings.new DeploymentException(e, odmdsFile.getAbsolutePath());
        } finally {
            IloIO.close(fos);
        }
        return odmdsFile;
    }

    /**
     * Removes a trailing .odmds: "plan.odmds" gives "plan"; names without the suffix come back
     * unchanged.
     */
    protected String stripOdmdsSuffix(String name) {
        if (name.endsWith(".odmds"))
            return name.substring(0, name.indexOf(".odmds"));
        return name;
    }

    /**
     * checkSettings reports problems as a message and null means no problem; a non-null message
     * becomes a CIVDM1049E exception naming the settings.
     */
    protected static void checkSettingsAndReport(IloOdmDeploymentSettingsImpl settings) 
        throws IloDeploymentException {
        String checkResult = settings.checkSettings();
        if (checkResult != null) {
            throw
                CIVDM1049E_InvalidDeploymentSetting.
                    new DeploymentException(settings.getName(), checkResult);
        }
        
    }

    /**
     * Decides whether a compiled OPL model is used, starting from true. A deployment property
     * other than solveTask is parsed directly, so "false" or "yes" gives false.
     */
    public static boolean shouldUseCompiledModel(
        IloDeploymentProfileImpl deplProfile, 
        IloDecisionProcessConfiguration dpc) {
        // this method first checks the value of the property "oplmodel.compile"
        // in the deployment profile. If it is not set (or set to "solveTask"), 
        // its value from the solve task parameter is used instead.
        boolean useCompiledModel = true;
        Map<String,String> deplProps = deplProfile.getDeploymentProperties();
        String oplModelCompile = (deplProps == null) 
                ?  null
                : deplProps.get(IloOdmDeploymentSettings.PROPNAME_OPL_MODEL_COMPILE);
        if ((oplModelCompile == null) || 
            IloOdmDeploymentSettings.PROPVAL_SOLVE_TASK.equalsIgnoreCase(oplModelCompile)) {
            // With no dpc or no solve task, the default of true stands.
            if (dpc != null) {
                IloOdmeOplTaskConfig solveTask = dpc.getSolveTask();
                if (solveTask != null) {
                    // Parameter names match case-insensitively, and any matching non-null value
                    // that does not parse as true sets false; a later "true" does not restore it.
                    // Example: a parameter OPLMODEL.COMPILE=no gives false.
                    for(IloTaskParameter taskParam: solveTask.getParameters()) {
                        if (IloOdmDeploymentSettings.PROPNAME_OPL_MODEL_COMPILE.equalsIgnoreCase(taskParam.getName())) {
                            String solveTaskCompileParam = taskParam.getValue();
                            if ((solveTaskCompileParam != null) &&
                                !Boolean.parseBoolean(solveTaskCompileParam)) {
                                useCompiledModel = false;
                            }
                        }
                    }
                }
            }
        } else {
            useCompiledModel = Boolean.parseBoolean(oplModelCompile);
        }
        return useCompiledModel;
    }
    
    /**
     * Supplies the packager that createDeploymentArchive runs for the given profile and settings.
     */
    protected abstract IloOdmDeploymentArchivePackager 
        createPackager(
            IloDeploymentProfileImpl dProfile,
            IloOdmDeploymentSettingsImpl settings)
        throws IloDeploymentException;

    /**
     * Builds the archive through the subclass packager; I/O failures and runtime exceptions are
     * both rethrown under CIVDM1042E, the latter through handleRTE.
     */
    IloDeploymentArchive createDeploymentArchive(IloOdmDeploymentSettingsImpl settings,
                                                 IloDeploymentProfileImpl dProfile)
        throws IloDeploymentException {
        IloOdmDeploymentArchivePackager packager = createPackager(
            dProfile,
            settings
        );
        try {
            return packager.createArchive();
        } catch (IOException ioExc) {
            throw CIVDM1042E_CannotCreateArchive.new DeploymentIOException(ioExc);
        } catch (RuntimeException rtExc) {
            throw CIVDM1042E_CannotCreateArchive.handleRTE(rtExc);
        }
    }
        
    /**
     * Writes the packaged application to os; osProvider, when present, receives dependent
     * resources such as classpath files.
     */
    protected abstract void 
        packageOdmApplication(
            OutputStream os,
            IloOdmDeploymentSettingsImpl settings,
            OutputStreamProvider osProvider)
    throws IloDeploymentException; 

    /** 
     * Copy the ODMDS settings of a deployment configuration to a new 
     * deployment configuration.
     * 
     * @param sourceSettings Source settings.
     * @param newSettingsName Name of the target settings.
     * @return ODMDS settings object.
     * @throws IloDeploymentException if settings with the new name already exist.
     */
    protected final IloOdmDeploymentSettingsImpl 
        copyDeploymentConfiguration(
            IloOdmDeploymentSettings sourceSettings, 
            String newSettingsName)
            throws IloDeploymentException {
            // The duplicate check and the name handed to the subclass both use the stripped name,
            // so "plan.odmds" collides with existing "plan".
            if (_deploymentSettings.containsKey(stripOdmdsSuffix(newSettingsName)))
            throw 
                CIVDM1057E_DuplicateSettingsName.new DeploymentException(
                    newSettingsName);
            return copyNonDuplicateDeploymentConfiguration(
                sourceSettings,
                stripOdmdsSuffix(newSettingsName));
    }

    /**
     * Clones a ODMDS settings object, keeping its name.
     * 
     * @param settings the IloOdmDeploymentSettingsImpl to be cloned.
     */
    public final IloOdmDeploymentSettingsImpl clone(IloOdmDeploymentSettingsImpl settings)
        throws CloneNotSupportedException, IloDeploymentException {
        // Calls the copy step directly under the same name, bypassing the duplicate-name check
        // that copyDeploymentConfiguration performs.
        return copyNonDuplicateDeploymentConfiguration(
             settings, settings.getName());
    }

    protected abstract  IloOdmDeploymentSettingsImpl 
        copyNonDuplicateDeploymentConfiguration(
            IloOdmDeploymentSettings sourceSettings, 
            String newSettingsName)
            throws IloDeploymentException;

    abstract void flush(IloOdmDeploymentSettingsImpl settings) 
    throws IloDeploymentException;

    abstract File getDefaultOutputFile(IloDeploymentProfileImpl dProfile);

    /**
     * Resolves a name from the deployment profile to a file; both the directory provider and
     * writeDependentResources rely on it.
     */
    protected abstract File makeAbsolute(String fileOrDirectoryName);

    /**
     * Sends resources into a target directory, one file per resource named after the source file's
     * name alone, so subdirectories are flattened.
     */
    private final class DirectoryOutputStreamProvider implements OutputStreamProvider {
        private final File targetDirectory;
        
        private DirectoryOutputStreamProvider(File targetDirectory) {
            this.targetDirectory = targetDirectory;
        }

        @Override
        public OutputStream open(String resourceName)
        throws FileNotFoundException {
            File srcResourceFile = makeAbsolute(resourceName);
            File tgtResourceFile = new File(targetDirectory, srcResourceFile.getName());
            // Returning null tells the caller to skip the copy: this happens when the target
            // exists with the same modification time and length as the source. Otherwise the
            // target is opened for writing and truncated.
            return 
                ((tgtResourceFile.exists()) &&
                 (tgtResourceFile.lastModified() == srcResourceFile.lastModified()) &&
                 (tgtResourceFile.length() == srcResourceFile.length()))
                    ? null
                    : new FileOutputStream(tgtResourceFile);
        }

        @Override
        public void close(OutputStream os, String resourceName)
        throws Exception {
            IloIO.close(os);
        }
    }

    /**
     * Factory used so the inner class, which needs this instance for makeAbsolute, stays private.
     */
    OutputStreamProvider createDirectoryOutputStreamProvider(final File targetDirectory) {
        return new DirectoryOutputStreamProvider(targetDirectory);
    }

    /**
     * Copies every classpath entry of the profile through osProvider; a null provider means
     * nothing is copied. Directories are rejected, and close() is called for each entry even when
     * open() returned null, so providers must accept a null stream there.
     */
    protected void writeDependentResources(
        IloDeploymentProfileImpl dProfile, 
        OutputStreamProvider osProvider)
        throws DeploymentException {
        if (osProvider != null) {
            String[] dependentFilesNames = dProfile.getClasspathEntries();
            for (int i = 0; i < dependentFilesNames.length; i++) {
                String dependentFileName = dependentFilesNames[i];
                File dependentFile = makeAbsolute(dependentFileName);
                if (dependentFile.isDirectory()) {
                    throw CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(dependentFile.getAbsolutePath());
                } else {
                    OutputStream os = null;
                    try {
                        os = osProvider.open(dependentFileName);
                        if (os != null) {
                            CIVDM1000F.fine("Copying dependent file {0} to outputstream", dependentFileName);
                            IloIO.instance().copy(dependentFile, os);
                        } else { 
                            CIVDM1000F.fine("Skipping dependent file {0} copy", dependentFileName);
                        }
                    } catch (Exception e) {
                        // Any failure in opening or copying a dependent file is wrapped as
                        // CIVDM1054E and stops the remaining entries.
                        throw CIVDM1054E_DeploymentException.new DeploymentException(e);
                    } finally {
                        try {
                            osProvider.close(os, dependentFileName);
                        } catch (Exception e) {
                            throw 
                                CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(
                                    dependentFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the model XML and builds the application key from the appDataId and appDataVersion
     * attributes of the first relationalModel element found anywhere in the document.
     */
    protected IloOdmApplicationKeyImpl initializeKey(
        InputStream odmrmStream,
        String sourcePath
        ) throws DeploymentException {
        Document odmrmDocument = null;
        try {
            SAXReader saxReader = new SAXReader();
            // These features stop the parser from loading external general or parameter entities
            // and external DTDs while reading the document.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            odmrmDocument = saxReader.read(odmrmStream);
        } catch (DocumentException e) {
            throw CIVDM1055E_CannotParseRelationalModel.new DeploymentException(sourcePath);
        } catch (SAXException e) {
            throw CIVDM1055E_CannotParseRelationalModel.new DeploymentException(sourcePath);
        } finally {
            // The stream passed in is consumed and closed here on every path, so callers must not
            // reuse it.
            IloIO.close(odmrmStream);
        }
        String appDataId, appDataVersion;
        IloOdmApplicationKeyImpl key = null;
        // The loop breaks after the first match, so later relationalModel elements are ignored. A
        // missing attribute gives null in the key.
        for (Iterator iter = odmrmDocument.selectNodes("//relationalModel").iterator(); iter.hasNext(); ) {
            Element link = (Element) iter.next();
            appDataId = link.attributeValue("appDataId");
            appDataVersion = link.attributeValue("appDataVersion");
            key = new IloOdmApplicationKeyImpl(appDataId, appDataVersion);
            break;
        }
        // No relationalModel element means no key, reported with the same code as a parse failure.
        if (key == null)
            throw CIVDM1055E_CannotParseRelationalModel.new DeploymentException(sourcePath);
        return key;
    }

    /**
     * Subclasses can override this to request the extension class loader; the base answer is
     * false.
     */
    protected boolean isLoadWithExtensionClassLoader() {
        return false;
    }

    /**
     * Percent-decodes the URL's file part as UTF-8, for example /my%20dir/a.jar becomes /my
     * dir/a.jar; URLDecoder also turns '+' into a space.
     */
    protected String decodeFilePathFromURL(URL url) throws UnsupportedEncodingException {
        return URLDecoder.decode(url.getFile(), "UTF-8");
    }
}
