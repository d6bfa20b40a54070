package ilog.odms.optimserver.deployment.odm;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.basic.IloDeploymentArchiveChecksum;
import ilog.odms.utils.io.IloIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Extend deployment archive checksum specific to ODM.
 * 
 */
public class IloOdmDeploymentArchiveChecksum
    extends
      IloDeploymentArchiveChecksum {

  /**
   * IlOG Copyright Statement.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * The path to tag which hold the platform configuration settings.
   */
  private static final String ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH  = "//deploymentSettings/deployment/platform";
  /**
   * The name of the attribute in the ODM Deployment Settings file that
   * specifies the archiveChecksum.
   */
  private static final String ODMDS_ATTRNAME_ARCHIVE_CHECKSUM      = "archiveChecksum";

  /**
   * The ODMApp application file extension.
   */

  private static final String ODM_APPLICATION_FILE_EXTENSION       = ".odmapp";
  /**
   * The deployment settings file extension.
   */
  private static final String ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION = ".odmds";

  /**
   * Whether intermediate checksum values are logged.
   */
  private static boolean __TraceChecksum__                         = false;

  /**
   * {@inheritDoc}
   */
  public IloOdmDeploymentArchiveChecksum(String applicationId,
      String applicationVersion) {
    super(applicationId, applicationVersion);
  }

  /**
   * Update this checksum with the data provided in the stream. Usually this
   * stream should get passed to {@link #update(InputStream, String)}. But ODM
   * idiom also requires an empty value for an archiveChecksum in the odmds file.
   * 
   * Update the checksum by reading the ODMDS content from the input.
   * 
   * @param odmdsStream
   *          the ODMDS stream.
   * @throws IOException
   *           if an I/O error is detected.
   */
  public void updateWithOdmDeploymentSettings(InputStream odmdsStream)
      throws IOException {
    // The archiveChecksum attribute is removed before hashing (dom4j removes an attribute set to
    // null). Writing the computed checksum back with insertArchiveChecksumInOdmDeploymentSettings
    // therefore does not change the checksum computed later. Without a platform node the document
    // is hashed as read.
    final Document odmdsDoc = readODMDSFromStream(odmdsStream);
    final Node optimserverNode = odmdsDoc
        .selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
    if (optimserverNode != null) {
      ((Element) optimserverNode).addAttribute(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM,
          null);
    }

    final ByteArrayOutputStream xmlOutput = new ByteArrayOutputStream();
    // No charset is given, so the platform default encoding decides which bytes are hashed;
    // changing it changes every checksum.
    final OutputStreamWriter writer = new OutputStreamWriter(xmlOutput);
    odmdsDoc.write(writer);
    writer.flush();
    writer.close();

    final ByteArrayInputStream xmlInput = new ByteArrayInputStream(xmlOutput
        .toByteArray());
    update(xmlInput, "*" + ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION);
  }

  /**
   * Insert the archive checksum as an attribute in the odmdsDocument.
   * 
   * @param odmdsDoc
   *          the ODMDS document.
   * @param checksum
   *          the checksum string.
   */
  public static void insertArchiveChecksumInOdmDeploymentSettings(
      Document odmdsDoc, String checksum) {
    final Node optimserverNode = odmdsDoc
        .selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
    // Without a platform node the document is left unchanged and nothing is logged. A null
    // checksum removes the attribute.
    if (optimserverNode != null) {
      ((Element) optimserverNode).addAttribute(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM,
          checksum);
      IloCommonClientMessageCodes.CIVDM2000F.fine("Updated {0} to CheckSum value ''{1}''",
          ODMDS_ATTRNAME_ARCHIVE_CHECKSUM, checksum);
    }
  }

  /**
   * Compute the checksum of the content of a deployment archive. The ODMAPP
   * entries and the dependant archive entries are collected, then the
   * checksum is computed over them.
   * 
   * @param archive
   *          The deployment archive object containing the entirety of
   *          properties, files needed to compute the checksum
   * @return the checksum as a String.
   * @throws IOException
   *           if an I/O error is detected.
   */
  public static String computeOdmChecksum(IloDeploymentArchive archive)
      throws IOException {
    ZipInputStream archiveInput = null;
    final NamedInputStreamMap odmappFiles = new NamedInputStreamMap();
    final NamedInputStreamMap dependantFiles = new NamedInputStreamMap();

    try {
      // Collect data for update
      Manifest manifest = null;
      // A ZipInputStream reads forward only, one entry at a time, so every entry gets its own
      // stream: the archive is opened again and scanned up to that entry. ODMAPP contents need two
      // levels: reopen the archive, seek the ODMAPP entry, read it as a nested zip, then seek the
      // inner entry. Entries from several ODMAPPs share one map, so a later entry with the same
      // name replaces an earlier one, and the last MANIFEST.MF found wins.
      archiveInput = new ZipInputStream(archive.openStream());
      ZipEntry entry;
      while ((entry = archiveInput.getNextEntry()) != null) {
        final String entryName = entry.getName();
        IloCommonClientMessageCodes.CIVDM2000F.fine("Processing entry {0}", entryName);
        if (isOdmApp(entryName)) {
          IloCommonClientMessageCodes.CIVDM2000F.fine("Found ODMAPP {0}", entryName);
          ZipInputStream odmAppZipStream = new ZipInputStream(
              IloOdmDeploymentArchiveChecksum.seekEntryStream(
                  new ZipInputStream(archive.openStream()), entryName));
          ZipEntry odmappEntry;
          while ((odmappEntry = odmAppZipStream.getNextEntry()) != null) {
            final String odmappEntryName = odmappEntry.getName();
            IloCommonClientMessageCodes.CIVDM2000F.fine("ODMApp {0} archive {1}", entryName,
                odmappEntryName);
            // Create a stream for each entry.
            ZipInputStream odmAppEntryZipStream = IloOdmDeploymentArchiveChecksum
                .seekEntryStream(
                    new ZipInputStream(archive.openStream()), entryName);
            ZipInputStreamProvider odmappEntryStream = new ZipInputStreamProvider(
                IloOdmDeploymentArchiveChecksum.seekEntryStream(
                    new ZipInputStream(odmAppEntryZipStream), odmappEntryName));

            // Case-sensitive suffix match: any entry whose name ends in MANIFEST.MF becomes the
            // manifest and is left out of the entry map.
            if (odmappEntryName.endsWith("MANIFEST.MF")) {
              IloCommonClientMessageCodes.CIVDM2000F.fine("Found MANIFEST.MF");
              manifest = new Manifest(odmappEntryStream.open());
              odmappEntryStream.close();
            } else {
              odmappFiles.put(odmappEntryName, odmappEntryStream);
            }
          }
          IloIO.close(odmAppZipStream);
        } else {
          IloCommonClientMessageCodes.CIVDM2000F.fine("Dependant archive {0}", entryName);
          // Every entry that is not an ODMAPP, whatever its type, is hashed as a dependent archive
          // under its full entry name.
          dependantFiles.put(entryName, new ZipInputStreamProvider(IloOdmDeploymentArchiveChecksum.seekEntryStream(new ZipInputStream(archive.openStream()), entryName)));
        }
        
      }
      // Compute checksum
      return computeOdmChecksum(archive.getApplicationId(),
          archive.getApplicationVersion(), manifest, odmappFiles,
          dependantFiles);
    } finally {
      // Runs on success and on failure, closing every provider still held in the maps.
      IloIO.close(archiveInput);
      odmappFiles.close();
      dependantFiles.close();
    }

  }

  /**
   * Compute the checksum of the content of an ODMAPP archive file and of its
   * dependent files.
   * 
   * @param applicationId
   *          The application ID.
   * @param appDataVersion
   *          The application version to use for deployment.
   * @param odmAppFile
   *          A file that points to a ODMAPP archive (a zip file).
   * @param depFiles
   *          An array of names of files that this ODMAPP depends on for its
   *          own deployment. Such dependent files will be external to the
   *          given ODMAPP.
   * @return the checksum as a String.
   * @throws IOException
   *           if an I/O error is detected.
   */
  public static String computeOdmChecksum(String applicationId,
      String appDataVersion, File odmAppFile, String[] depFiles)
      throws IOException {

    return computeOdmChecksum(applicationId, appDataVersion, odmAppFile
        .toURI().toURL(), depFiles);
  }

  /**
   * Compute the checksum of the content of an ODMAPP archive file and of its
   * dependent files. The dependent files are looked up next to the ODMAPP
   * archive and are not treated as a ZipStream.
   * 
   * @param applicationId
   *          The application ID.
   * @param appDataVersion
   *          The application version to use for deployment.
   * @param odmAppURL
   *          A file URL that refers to an ODMAPP archive (a zip file).
   * @param depFiles
   *          An array of names of files that this ODMAPP depends on for its
   *          own deployment. Such dependent files will be external to the
   *          given ODMAPP.
   * @return the checksum as a String.
   * @throws IOException
   *           if an I/O error is detected.
   */
  public static String computeOdmChecksum(String applicationId,
      String appDataVersion, URL odmAppURL, String[] depFiles)
      throws IOException {
    final NamedInputStreamMap odmappFiles = new NamedInputStreamMap();
    final NamedInputStreamMap dependantFiles = new NamedInputStreamMap();

    try {
      IloCommonClientMessageCodes.CIVDM2000F.fine("Processing ODMAPP {0}", odmAppURL);

      return IloOdmDeploymentArchiveChecksum.computeOdmChecksum(
          applicationId, appDataVersion, odmAppURL, depFiles, odmappFiles,
          dependantFiles);
    } catch (URISyntaxException uriExc) {
      // Wrapped so callers see only IOException; URI building fails on dependency names that are
      // not valid URI text.
      throw new IOException(uriExc);
    } finally {
      odmappFiles.close();
      dependantFiles.close();
    }
  }

  /**
   * Dependent files are looked up by file name only, in the directory of the ODMAPP. For example,
   * URL file:/d/app.odmapp with depFiles {"lib/x.jar"} gives file:/d/app.odmapp/../x.jar,
   * normalized to file:/d/x.jar and stored under key "x.jar". Two dependencies with the same file
   * name in different folders share one key, and only the last is kept. A name with characters not
   * allowed in a URI, such as a space, makes the URI constructor throw URISyntaxException.
   */
  private static String computeOdmChecksum(String applicationId,
      String appDataVersion, URL odmAppFileUrl, String[] depFiles,
      final NamedInputStreamMap odmappFiles,
      final NamedInputStreamMap dependantFiles) throws IOException,
      FileNotFoundException, URISyntaxException {
    
      // Collect data for update
      ZipInputStream odmAppZipStream = new ZipInputStream(
          odmAppFileUrl.openStream());
      Manifest manifest = null;
      ZipEntry odmappEntry;

      while ((odmappEntry = odmAppZipStream.getNextEntry()) != null) {
        final String odmappEntryName = odmappEntry.getName();
        IloCommonClientMessageCodes.CIVDM2000F.fine("ODMApp {0} archive {1}", odmAppFileUrl,
            odmappEntryName);
        // Create a stream for each entry.
        ZipInputStreamProvider odmappEntryStream = new ZipInputStreamProvider(
            IloOdmDeploymentArchiveChecksum.seekEntryStream(
                new ZipInputStream(odmAppFileUrl.openStream()),
                odmappEntryName));

        if (odmappEntryName.toLowerCase().endsWith(
            ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION)) {
        }

        if (odmappEntryName.endsWith("MANIFEST.MF")) {
          IloCommonClientMessageCodes.CIVDM2000F.fine("Found MANIFEST.MF");
          manifest = new Manifest(odmappEntryStream.open());
          odmappEntryStream.close();
        } else {
          odmappFiles.put(odmappEntryName, odmappEntryStream);
        }
      }
      IloIO.close(odmAppZipStream);

      String odmDirPath = new URI(odmAppFileUrl.toString() + "/..")
          .normalize().toString();
      String depFilePath;
      for (int i = 0; i < depFiles.length; i++) {
        depFilePath = depFiles[i];
        final String depFilename = new File(depFilePath).getName();
        IloCommonClientMessageCodes.CIVDM2000F.fine("Dependent archive {0}", depFilePath);
        URL depURL = new URI(odmAppFileUrl.toString() + "/../"
             + depFilename).normalize().toURL();
        dependantFiles.put(depFilename, new URLInputStreamProvider(
            depURL));
      }

      // Compute checksum
      return computeOdmChecksum(applicationId, appDataVersion, manifest,
          odmappFiles, dependantFiles);
    }
  
  /**
   * Advances the given stream to the named entry and returns that same stream, positioned on the
   * entry's data. Throws FileNotFoundException if the end is reached first. Each call scans from
   * the start, so handling n entries reads the archive about n times.
   */
  private static ZipInputStream seekEntryStream(ZipInputStream archiveInputEntry,
      String entryName) throws IOException {
    ZipEntry entrySeek;

    while ((entrySeek = archiveInputEntry.getNextEntry()) != null) {
      if (entryName.equals(entrySeek.getName())) {
        return archiveInputEntry;
      }
    }
    throw new FileNotFoundException(entryName);
  }

  /**
   * Base class: wraps an InputStream. Give explicit way to close and does not
   * close over other streams.
   */
  public static class InputStreamProvider {
    /**
     * With mustClose false, close() leaves the stream open for its owner but still drops the
     * reference, so later open() calls return null.
     */
    protected InputStream _stream;
    private final boolean _mustClose;

    public InputStreamProvider(InputStream stream, boolean mustClose) {
      _stream = stream;
      _mustClose = mustClose;
    }

    public InputStream open() throws IOException {
      return _stream;
    }

    public void close() {
      if (_mustClose) {
        IloIO.close(_stream);
      }
      _stream = null;
    }
  };

  public static class FileInputStreamProvider extends InputStreamProvider {
    private final File _file;

    /**
     * The file must exist when the provider is built. Each open() closes the previous stream and
     * opens a new one, so the file can be read more than once.
     */
    public FileInputStreamProvider(File file) throws IOException {
      super(null, true);
      if (!file.exists()) {
        throw new FileNotFoundException(file.getAbsolutePath());
      }
      _file = file;
    }
    @Override
    public InputStream open() throws IOException {
      close();
      _stream = new FileInputStream(_file);
      return _stream;
    }
  }
  
  public static class URLInputStreamProvider extends InputStreamProvider {
    private final URL _url;

    /**
     * The URL is not checked here; a missing file shows up only as an exception from open().
     */
    public URLInputStreamProvider(URL url) throws IOException {
      super(null, true);
      _url = url;
    }
    @Override
    public InputStream open() throws IOException {
      close();
      _stream = _url.openStream();
      return _stream;
    }
  }
  
  
  /**
   * Provides the wrapped zip stream only once; later calls to open() return
   * null.
   */
  public static class ZipInputStreamProvider extends InputStreamProvider {
    /**
     * Single use: a second open() returns null, so a map of these providers can feed only one
     * checksum computation. close() closes the ZipInputStream and with it the stream beneath.
     */
    boolean alreadyOpened = false;

    public ZipInputStreamProvider(ZipInputStream zipStream) throws IOException {
      super(zipStream, true);
    }

    @Override
    public InputStream open() {
      if (alreadyOpened) {
        return null;
      }
      alreadyOpened = true;
      return _stream;
    }
  }

  /**
   * 
   * Map for collection ZipInputStreams as passed to checksum computation.
   */
  public static class NamedInputStreamMap
      extends
        HashMap<String, InputStreamProvider> {
    private static final long serialVersionUID = 1L;

    public void putit(String name, InputStream stream, boolean mustClose) {
      put(name, new InputStreamProvider(stream, mustClose));
    }

    public void putit(String fileName) throws IOException {
      put(fileName, new FileInputStreamProvider(new File(fileName)));
    }

    /**
     * Closes each provider and removes it, leaving the map empty. Removing through the iterator
     * avoids ConcurrentModificationException.
     */
    public void close() {
      Set<Map.Entry<String, InputStreamProvider>> entries = entrySet();
      Iterator<Map.Entry<String, InputStreamProvider>> entriesIt = entries.iterator();
      while (entriesIt.hasNext()) {
        Map.Entry<String, InputStreamProvider> entry = entriesIt.next();
        entry.getValue().close();
        entriesIt.remove();
      }

    }
  }

  /**
   * The hashing order is fixed: manifest, then ODMAPP entries sorted by name without the .odmds,
   * then the .odmds with its checksum attribute removed, then dependent archives sorted by name.
   * Sorting keeps the result independent of zip entry order and HashMap iteration order.
   * Reordering these steps changes every checksum.
   */
  public static String computeOdmChecksum(String applicationId,
      String appDataVersion, Manifest manifest,
      NamedInputStreamMap odmAppEntries, NamedInputStreamMap classpathEntries) throws IOException {

    final IloOdmDeploymentArchiveChecksum checksum = computeOdmAppChecksum(
        applicationId, appDataVersion, manifest, odmAppEntries);

    final String[] classPathNames = classpathEntries.keySet().toArray(
        new String[0]);
    Arrays.sort(classPathNames);
    for (String classPathName : classPathNames) {
      // Closing after hashing also closes the archive stream that was opened for this one entry.
      InputStream classPathStream = classpathEntries.get(classPathName).open();
      try {
        checksum.update(classPathStream, "classPath[" + classPathName + "] ");
      } catch (IOException ioExc) {
        IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(ioExc, new Object[]{classPathName});
        throw ioExc;
      } finally {
        IloIO.close(classPathStream);
      }

    }

    if (__TraceChecksum__) {
      IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding {0} dependant jar files: {1}",
          Integer.valueOf(classPathNames.length), checksum.computeChecksum());
    }

    String checksumValue = checksum.computeChecksum();
    IloCommonClientMessageCodes.CIVDM2000F.fine("Computed checksum after adding adding {0} dependant jar files: {1}",
          Integer.valueOf(classPathNames.length), checksumValue);
    return checksumValue;
  }

  private static IloOdmDeploymentArchiveChecksum computeOdmAppChecksum(
      String applicationId, String appDataVersion, Manifest manifest,
      NamedInputStreamMap odmAppEntries) throws IOException {
    final IloOdmDeploymentArchiveChecksum checksum = new IloOdmDeploymentArchiveChecksum(
        applicationId, appDataVersion);
    try {
      checksum.updateWithManifest(manifest);
    } catch (IOException ioExc) {
      IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(ioExc, new Object[]{"MANIFEST.MF"});
      throw ioExc;
    }

    if (__TraceChecksum__) {
      IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding MANIFEST: {0}", checksum
          .computeChecksum());
    }

    // Natural String order is case-sensitive: "B.xml" sorts before "a.xml".
    String[] entriesNames = odmAppEntries.keySet().toArray(new String[0]);
    Arrays.sort(entriesNames);
    InputStream entryStream;
    String odmdsEntryName = null;

    // First compute the ODMAPP checksum without ODMDS.
    for (String entryName : entriesNames) {
      // If more than one entry ends in .odmds, only the last in sorted order is hashed; the others
      // add nothing.
      if (!isOdmDeploymentSettings(entryName)) {
        // Cannot reuse the stream: it is tied to a ZipInputStream
        entryStream = odmAppEntries.get(entryName).open();
        try{
          checksum.update(entryStream, "*" + ODM_APPLICATION_FILE_EXTENSION
              + "[" + entryName + "] ");
        } catch (IOException ioExc) {
          IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(ioExc, new Object[]{entryName});
          throw ioExc;
        } finally {          
          IloIO.close(entryStream);
        }
      } else {
        odmdsEntryName = entryName;
      }
    }

    if (__TraceChecksum__) {
      IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding {0} ODMApp files: {1}",
          Integer.valueOf(entriesNames.length), checksum.computeChecksum());
    }

    // Then add the ODMDS.
    if (odmdsEntryName != null) {
      InputStream odmdsEntryStream = odmAppEntries.get(odmdsEntryName).open();
      try {
        checksum.updateWithOdmDeploymentSettings(odmdsEntryStream);
      } catch (IOException ioExc) {
        IloCommonClientMessageCodes.CIVDM2008E_ComputingChecksum.log(ioExc, new Object[]{odmdsEntryName});
        throw ioExc;
      } finally {  
        IloIO.close(odmdsEntryStream);
      }
    }

    if (__TraceChecksum__) {
      IloCommonClientMessageCodes.CIVDM2000F.fine("Checksum after adding .odmds: {0}",
          checksum.computeChecksum());
    }
    return checksum;
  }

  /**
   * Extract the checksum from the ODM deployment archive (recursively).
   * 
   * @param archive
   *          the ODM deployment archive.
   * @return the ODM checksum.
   * 
   * @throws IOException
   *           if an I/O error occurs.
   */
  public static String extractOdmChecksum(IloDeploymentArchive archive)
      throws IOException {
    final InputStream input = archive.openStream();
    try {
      // Only a .odmds inside an .odmapp is read. The search stops at the first .odmapp entry and
      // returns null if none of its .odmds files has a platform node with an archiveChecksum
      // attribute, even when a later ODMAPP has one.
      return extractOdmChecksum(new ZipInputStream(input), false);
    } finally {
      IloIO.close(input);
    }
  }

  private static String extractOdmChecksum(ZipInputStream zip, boolean isOdmApp)
      throws IOException {
    ZipEntry entry;
    while ((entry = zip.getNextEntry()) != null) {
      final String entryName = entry.getName();
      if (isOdmApp(entryName)) {
        // Extract checksum from the inner ODMAPP
        return extractOdmChecksum(new ZipInputStream(zip), true);
      } else if (isOdmApp && isOdmDeploymentSettings(entryName)) {
        final Document odmdsDoc = readODMDSFromStream(zip);
        final Node optimserverNode = odmdsDoc
            .selectSingleNode(ODMDS_DEPLOYMENT_PLATFORM_NODE_PATH);
        if (optimserverNode != null) {
          return ((Element) optimserverNode)
              .attributeValue(ODMDS_ATTRNAME_ARCHIVE_CHECKSUM);
        }
      }
    }
    return null;
  }

  /**
   * Read the ODM deployment settings from a stream.
   * 
   * @param odmdsStream
   *          the stream to read.
   * @return the DOM document.
   * @throws IOException
   *           if an I/O error occurs.
   */
  private static Document readODMDSFromStream(InputStream odmdsStream)
      throws IOException {
    SAXReader reader = new SAXReader();
    try {
      // Do not resolve external entities or external DTDs.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException e) {
      throw new IOException(e.getLocalizedMessage());
    }
    try {
      // Avoid dom4j doing a close() of the stream at the end. Only close the
      // zip stream at the end of deployment archive scanning.
      FilterInputStream avoidClose = new FilterInputStream(odmdsStream) {
        @Override
        public void close() throws IOException {
          // Do nothing
        }
      };

      Document odmdsDoc = reader.read(avoidClose);
      return odmdsDoc;
    } catch (DocumentException e) {
      throw new IOException(e.getLocalizedMessage());
    }
  }
  
  /**
   * Check whether the file is an ODMAPP archive.
   * 
   * @param fileName
   *          the file name.
   * @return <code>true</code> if the file has the "odmapp" extension.
   */
  private static boolean isOdmApp(String fileName) {
    // Case-insensitive: "App.ODMAPP" counts as an ODMAPP.
    return fileName.toLowerCase().endsWith(ODM_APPLICATION_FILE_EXTENSION);
  }

  /**
   * Check whether the file is the "odmds" (ODM deployment settings) in the ODMAPP file.
   * 
   * @param fileName
   *          the file name.
   * @return <code>true</code> if the file has the "odmds" extension.
   */
  private static boolean isOdmDeploymentSettings(String fileName) {
    return fileName.toLowerCase().endsWith(ODM_DEPLOYMENT_SETTINGS_FILE_EXTENSION);
  }

}
