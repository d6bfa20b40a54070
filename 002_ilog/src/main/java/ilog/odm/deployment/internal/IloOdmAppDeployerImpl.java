/*
 * Loads a packaged application archive and rewrites it for a chosen set of deployment settings.
 * The constructor parses configset.xml from the archive and follows its data source link to load
 * the default settings. It then builds the application key from the relational model entry, either
 * inside an extension class loader built from the profile's classpath or directly, and copies the
 * settings checksum onto the key. packageOdmApplication copies the archive's entries into a new
 * jar, with the configset and settings entries rebuilt for the current settings, and may recompute
 * the checksum. createPackager writes such a copy to a temporary directory and bundles it with the
 * classpath files.
 */
package ilog.odm.deployment.internal;

import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfileImpl;
import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchiveChecksum;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchivePackager;
import ilog.odms.utils.io.IloFileUtils;
import ilog.odms.utils.io.IloIO;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Implementation of IloOdmApplication.
 */
public class IloOdmAppDeployerImpl extends IloOdmDeployerBaseImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final String CONFIGSET_XML = "configset.xml";
	/**
	 * Archive this deployer reads; configset.xml, the settings and the relational model are all
	 * reopened as entries of this file whenever they are needed.
	 */
	private final File _odmAppFile;
	private final Document _configSetDocument;
	
	/**
	 * Settings name derived from the data source link in configset.xml; configSetToInputStream
	 * replaces references to this name.
	 */
	private final String _defaultSettingName; 
	
	/**
	 * Key built once in the constructor; packageOdmApplication may later overwrite its checksum.
	 */
	private final IloOdmApplicationKeyImpl _appDesc; 
	
	IloOdmAppDeployerImpl(File odmAppFile) throws IloDeploymentException {
		super();
		this._odmAppFile = odmAppFile;
		
		_configSetDocument = getConfigSet(odmAppFile);
		
		String dataSourceFileName = getConfigsetFileHref(_configSetDocument, "dataSourceFiles");
		_defaultSettingName = stripOdmdsSuffix(dataSourceFileName);
		InputStream odmdsIS = null ;
		IloOdmDeploymentSettingsImpl settings;
		try {
 			odmdsIS = getOdmAppZipStream(getOdmappFile(), dataSourceFileName);
 			settings = new IloOdmDeploymentSettingsImpl(_defaultSettingName, this, odmdsIS);
		} finally {
			// The settings stream is closed even when building the settings throws.
			IloIO.close(odmdsIS);
		}
		// The branches differ in how the relational model is read: the first parses it with the
		// profile's classpath URLs on an extension class loader and rejects derived cycles, the
		// second passes the stream to initializeKey.
		if (isLoadWithExtensionClassLoader()) {
			_appDesc = initializeRelationModel(_odmAppFile, _configSetDocument, settings.getDeploymentProfile());
		} else {
			final String relationalModelFileHref = getConfigsetFileHref(_configSetDocument, "relationalModelFile");
			InputStream odmrmStream = getOdmAppZipStream(_odmAppFile, relationalModelFileHref);
			_appDesc = initializeKey(odmrmStream, odmAppFile.getAbsolutePath()) ;
		}
		// The key starts with the checksum stored in the default settings.
		_appDesc.setChecksum(settings.getArchiveChecksum());
	}
	
	private static IloOdmApplicationKeyImpl initializeRelationModel(final File odmappFile
			, Document configSetDocument
			, IloDeploymentProfileImpl dProfile) throws IloDeploymentException {
		
		URL[] odmAppClasspathEntriesUrls  = buildClasspathEntriesURL(dProfile.getClasspathEntries(), odmappFile);;
		
		//Get ODMRM stream
		final String configsetFileHref = getConfigsetFileHref(configSetDocument,"relationalModelFile");
	    final InputStream odmrmStream = getOdmAppZipStream(odmappFile, configsetFileHref ) ; 
		
		
		//Call Odmrm parser by using IloOplOdmLauncherNoGUI.runWithExtensionClassLoader
		try {
			// The parse runs inside a Callable with the URLs built from the profile's classpath
			// entries; odmrmStream stays open until the call returns and is closed in the finally
			// block.
			return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(odmAppClasspathEntriesUrls, new Callable<IloOdmApplicationKeyImpl>() {

				public IloOdmApplicationKeyImpl call() throws Exception {
					
					IloNameSpaceProfileManager relationalModel = IloRelationalModelParser.parse(odmrmStream, odmappFile + "/" + configsetFileHref);
					final List<String> derivedCycles = relationalModel.getDerivedCycles();
					// A model with derived cycles is rejected; this exception, like any other that
					// reaches the catch below, ends up wrapped as CIVDM1055E with the archive
					// path.
					if ( !derivedCycles.isEmpty() ) {
						throw IloServiceMessageCodes.CIVDM1069E_DerivedCycles.new DeploymentException(derivedCycles) ;
					}
					return new IloOdmApplicationKeyImpl(relationalModel.getAppDataId(), relationalModel.getAppDataVersion() );
				}
			});
		} catch (Exception e) {
			throw IloServiceMessageCodes.CIVDM1055E_CannotParseRelationalModel.new DeploymentException(e, new Object[] {odmappFile});
		} finally {
			IloIO.close(odmrmStream);
		}
	}

	public final IloOdmApplicationKeyImpl getKey() throws IloDeploymentException {
		return _appDesc ;
	}
	

	
	/**
	 * Returns the href of the last link element under the given tag, or null when none match, so a
	 * configset with two links yields the second one.
	 */
	protected static String getConfigsetFileHref(Document configSet, String tag) throws IloDeploymentException{
		String href = null;
		List list = configSet.selectNodes( "//odmConfigSet/" + tag + "/link" );
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Element link = (Element) iter.next();
			href = link.attributeValue("href");
		}
		return href;
	}
	
	/**
	 * Sets href on every matching link, changing only the given in-memory document.
	 */
	protected String setConfigsetFileHref(Document configSet, String tag, String value) throws IloDeploymentException{
		String href = null;
		List list = configSet.selectNodes( "//odmConfigSet/" + tag + "/link" );
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Element link = (Element) iter.next();
			link.addAttribute("href", value);
		}
		return href;
	}

	@Override
	public String getDefaultSettingsName() {
		return _defaultSettingName;
	}



	@Override
	protected IloOdmDeploymentArchivePackager createPackager(IloDeploymentProfileImpl dProfile,IloOdmDeploymentSettingsImpl settings) throws IloDeploymentException {
		final File packagedOdmAppFile ; 
		try {
			// The packaged copy keeps the default archive's file name and is placed in a new
			// temporary directory created with the prefix temp_ plus that name.
			packagedOdmAppFile = new File(IloFileUtils.createTempDir("temp_" + settings.getDefaultODMApplicationFile().getName(),""), settings.getDefaultODMApplicationFile().getName());
		} catch (IOException e1) {
			throw IloServiceMessageCodes.CIVDM1039E_CannotCreateTempDir.new DeploymentIOException(e1);
		}
		settings.packageOdmApplication(packagedOdmAppFile);
		
		IloOdmDeploymentArchivePackager tempPackager = new IloOdmDeploymentArchivePackager(getKey().getApplicationId(), getKey().getApplicationVersion());
		tempPackager.addResource(packagedOdmAppFile);
		
		// Only optimserver parameters are copied, and only when that server is enabled in the
		// profile.
		if (dProfile.isServerEnabled("optimserver")) {
			for (Map.Entry<String, String> entry : dProfile.getServerParameters("optimserver").entrySet()) {
				tempPackager.addParameter(entry.getKey() , entry.getValue());
			}
		}
		
		URL[] classpathEntryURLs = buildClasspathEntriesURL(dProfile.getClasspathEntries(), getOdmappFile());
		
		// Each classpath entry must resolve to a plain file; a directory, or a URL that is not a
		// valid URI, aborts packaging with a message-coded IllegalArgumentException.
		for (URL classpathEntryURL : classpathEntryURLs) {
			try {
				File classpathEntry = new File(classpathEntryURL.toURI());
			
				if (classpathEntry.isDirectory()) {
					throw IloServiceMessageCodes.CIVDM1004E_directory_not_allowed_in_classpath.new IllegalArgumentException(classpathEntry);
				}
				tempPackager.addResource(classpathEntry);
			} catch (URISyntaxException e) {
				throw IloServiceMessageCodes.CIVDM1008E_wrong_file_name.new IllegalArgumentException(classpathEntryURL, "ClassPath");
			}
		}
		return tempPackager;
	}

	private File getOdmappFile() {
		return _odmAppFile;
	}
	
	@Override
	public IloOdmDeploymentSettingsImpl copyNonDuplicateDeploymentConfiguration(IloOdmDeploymentSettings sourceSettings,
			String newSettingsName) throws IloDeploymentException {
		return copySettings(sourceSettings, newSettingsName);
	}

	@Override
	protected void packageOdmApplication(OutputStream odmAppStream, IloOdmDeploymentSettingsImpl settings, ilog.odm.deployment.IloOdmDeploymentSettings.OutputStreamProvider osProvider) throws IloDeploymentException {
		IloDeploymentProfileImpl dProfile = settings.getDeploymentProfile();
		
		final File odmappFile = getOdmappFile();
		final Document configSet = getConfigSet(odmappFile);
		String settingsName = settings.getName();
		setConfigsetFileHref(configSet, "dataSourceFiles", settingsName + ".odmds");
		
		// Collects name-to-stream pairs for the checksum; the boolean passed to putit is false for
		// generated entries and true for entries copied from the archive.
		final IloOdmDeploymentArchiveChecksum.NamedInputStreamMap entriesToPackage = new IloOdmDeploymentArchiveChecksum.NamedInputStreamMap();
		
		JarInputStream jarIn = null;
		JarOutputStream jarOut = null;
		JarFile inJarFile = null;
		
		try {
			// The archive is opened twice: JarInputStream walks the entries in order, while
			// JarFile supplies the manifest and direct access to each entry's content.
			inJarFile = new JarFile(odmappFile);
			jarIn = new JarInputStream(new FileInputStream(odmappFile));
			Manifest manifest = inJarFile.getManifest();
			// When a manifest exists, the JarOutputStream constructor writes it, which is why the
			// loop skips META-INF/MANIFEST.MF.
			jarOut = manifest != null ? new JarOutputStream(odmAppStream, manifest) : new JarOutputStream(odmAppStream);
			
			JarEntry jarEntry = null;
			while ((jarEntry = jarIn.getNextJarEntry()) != null) {
				final String jarEntryName = jarEntry.getName();
			
				if (CONFIGSET_XML.equals(jarEntryName)) {
					//Rewrite the configset so that it references the current settings
					InputStream configSetISJar = configSetToInputStream(settingsName); 
					updateJarEntry(jarOut,jarEntryName, configSetISJar);
					
					final InputStream configSetISEntries = configSetToInputStream(settingsName) ;
					entriesToPackage.putit(jarEntryName, configSetISEntries, false);
				} else if (jarEntryName.endsWith(".odmds")){
					// In all cases: Only take the current settings.
					IloServiceMessageCodes.CIVDM1000F.fine("Adding deployment settings " + settingsName + " from " + inJarFile.getName());
					// Original .odmds entries are not copied to jarOut; each one only adds the
					// serialized current settings under settingsName.odmds to the checksum inputs,
					// and the real entry is written after the loop.
					InputStream odmdsIS = toInputStream(settings);
					entriesToPackage.putit(settingsName + ".odmds", odmdsIS , false);
				} else if ( ! jarEntryName.equals("META-INF/MANIFEST.MF")) {
					IloServiceMessageCodes.CIVDM1000F.fine("Adding jar entry " + jarEntryName+ " from " + inJarFile.getName());
					// getInputStream is called twice for the same reason: updateJarEntry consumes
					// and closes the first stream.
					updateJarEntry(jarOut, jarEntryName, inJarFile.getInputStream(jarEntry));
					entriesToPackage.putit(jarEntryName, inJarFile.getInputStream(jarEntry), true );
				}
			}
			
			// The checksum is recomputed only for a server-enabled profile, from the key, the
			// manifest, the collected entries and the classpath URLs, then stored on both the
			// profile and the key.
			if (dProfile.isServerEnabled()) {
				URL[] odmAppClasspathEntriesUrls = buildClasspathEntriesURL(dProfile.getClasspathEntries(), odmappFile);
				
				//update Archive checksum
				String computedChecksum = computeOdmChecksum(getKey().getApplicationId(), getKey().getApplicationVersion(), inJarFile.getManifest(), entriesToPackage, odmAppClasspathEntriesUrls);
				dProfile.setArchiveChecksum(computedChecksum);
				getKey().setChecksum(computedChecksum);
			}
			
			// The settings are serialized again here, after the checksum step, and written as the
			// single .odmds entry of the new jar.
			InputStream odmdsIS = toInputStream(settings);
			try {
				updateJarEntry(jarOut, settingsName + ".odmds", odmdsIS);
			} finally {
				IloIO.close(odmdsIS);
			}
		} catch (IOException ioExc) {
			throw IloServiceMessageCodes.CIVDM1044E_CannotWriteOdmApp.new DeploymentException(ioExc, new Object[0]);
		}  catch (RuntimeException rtExc) {
			throw IloServiceMessageCodes.CIVDM1044E_CannotWriteOdmApp.handleRTE(rtExc);
		} finally  {
			IloIO.close(jarIn);
			IloIO.close(jarOut); 
			if (inJarFile != null) {
				try {
					inJarFile.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
		// Dependent resources are written through osProvider only after the jar streams are
		// closed.
		writeDependentResources(dProfile, osProvider);
	}

	private ByteArrayInputStream toInputStream(IloOdmDeploymentSettingsImpl settings) throws IloServiceMessageCodes.DeploymentException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		settings.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public InputStream configSetToInputStream(String settingName) throws IOException, IloServiceMessageCodes.DeploymentIOException{
		InputStream inputStream =  getOdmAppZipStream(getOdmappFile(), CONFIGSET_XML);
		//Replace references to the default settings file by the given settings file
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024*4];
			int count = 0;
			while((count = inputStream.read(chunk))!=-1){
				  buffer.write(chunk, 0, count);
			}
			// The whole configset is buffered and decoded as UTF-8; with default name base and
			// settingName run1, every base.odmds becomes run1.odmds.
			String content = new String(buffer.toByteArray(), "UTF-8");
			String result = content.replaceAll(getDefaultSettingsName() + ".odmds", settingName + ".odmds");
			return new ByteArrayInputStream(result.getBytes("UTF-8"));
		} finally {
			IloIO.close(inputStream);
		}
	}
	
	
	private void updateJarEntry(JarOutputStream jarOut, String name,
			InputStream input ) throws IOException {
		byte[] buffer = new byte[1024*4];
		JarEntry newEntry = new JarEntry(name);
		jarOut.putNextEntry(newEntry);
	
		while (true) {
			int read = input.read(buffer, 0, buffer.length);
			// Stops at end of stream; the next putNextEntry call closes this entry, so no
			// closeEntry is issued here.
			if (read <= 0) {
				break;
			}
			jarOut.write(buffer, 0, read);
		}
		
		// The input is closed here, so callers must pass a fresh stream for each entry.
		input.close();
	}

	
	
	protected static Document getConfigSet(File odmappFile) throws IloDeploymentException {
		InputStream configSetStream = getOdmAppZipStream(odmappFile, "configset.xml");
		
		final Document configSetDocument;
		try {
			SAXReader saxReader = new SAXReader();
			// External general and parameter entities and external DTD loading are turned off; a
			// parser that rejects a feature keeps its default behaviour.
			try {
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// A parser without these features keeps its defaults
			}
			try {
				// A parse failure is reported as CIVDM1030E naming the archive path plus
				// /configset.xml; the stream is closed either way.
				configSetDocument = saxReader.read(configSetStream);
			} catch (DocumentException e) {
		 		throw IloServiceMessageCodes.CIVDM1030E_CannotReadXML.new DeploymentException(odmappFile + "/" + "configset.xml");
			}
		} finally {
			IloIO.close(configSetStream);
		}
		return configSetDocument ;
	}

	/**
	 * Nothing is persisted here for an archive-backed application.
	 */
	@Override
	void flush(IloOdmDeploymentSettingsImpl newSettings) throws IloDeploymentException {
		//Nothing to do 
	}

	@Override
	File getDefaultOutputFile(IloDeploymentProfileImpl dProfile) {
		return _odmAppFile;
	}

	@Override
	protected File makeAbsolute(String dependentFileName) {
		// Only the file name is kept and resolved next to the archive, e.g. lib/extra.jar beside
		// /work/app.odmapp becomes /work/extra.jar.
		return new File(_odmAppFile.getParent(), new File(dependentFileName).getName());
	}

	@Override
	protected void physicalRemoveDeploymentSettings(String newSettingsName)
			throws IloDeploymentException {
		//Nothing
	}

}
