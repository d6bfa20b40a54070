package ilog.odms.optimserver.deployment.basic;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.utils.io.IloIO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A basic implementation of Deployment Archive
 * 
 * <p>The files are packaged into a temporary zip file and the checksum is computed from the content of the
 * 	zip entries.
 * <p>Limitations of this packager :
 * <ul>
 *  <li>no duplicate names</li>
 * </ul>
 * 
 *
 */
public class IloDeploymentArchiveImpl implements IloDeploymentArchive {
	
	private final String _applicationId;
	private final String _applicationVersion;
	private final String _type;
	
	protected final List<File> _files;
	/** Size of _names must be equal to _files.size() */
	protected final List<String> _names;
	
	private final Map<String, String> _parameters;

	private File _packagedArchived;
	
	private final String archiveChecksum;

	
	public IloDeploymentArchiveImpl(String applicationId, String applicationVersion, String type, List<File> files, List<String> names, Map<String, String> parameters) throws IOException {
		this._applicationId = applicationId;
		this._applicationVersion = applicationVersion;
		this._type = type;
		// Lists and map are copied, so later changes to the packager do not alter this archive or
		// its checksum.
		this._files = new ArrayList<File>(files);
		this._names = new ArrayList<String>(names);
		this._parameters = new HashMap<String, String>(parameters);
		
		// The zip is built in a temporary file that is deleted by release, or at JVM exit if
		// release is never called.
		_packagedArchived = File.createTempFile("deploymentarchive", ".zip");
		_packagedArchived.deleteOnExit();
		ZipOutputStream zipFile = new ZipOutputStream(new FileOutputStream(_packagedArchived));
		IloIO io = new IloIO();
		try {
		// Names are paired with files by index, so both lists must be the same length. Entries are
		// written in list order.
		for (int i=0; i<_files.size();i++) {
			File file = _files.get(i);
			String name = _names.get(i);
			ZipEntry entry = new ZipEntry(name);
			zipFile.putNextEntry(entry);
			io.copy(file, zipFile);
			zipFile.closeEntry();
		}
		zipFile.flush();
		} finally {
		zipFile.close();
		}
		
		
		// Computed from the finished zip after it is closed. It covers id, version and entry
		// contents in order, but not entry names or parameters.
		this.archiveChecksum = computeChecksum();
	}

	/**
	 * Returns the application Id for this archive.
	 * @return ApplicationId for this deployment archive (finance, process_mgmt, etc)
	 */
	public String getApplicationId() {
		return _applicationId;
	}

	/**
	 * Returns the application version
	 * @return Version string
	 */
	public String getApplicationVersion() {
		return _applicationVersion;
	}

	/**
	 * Type of the archive.
	 * @return Type of archive as a string.
	 */
	public String getType() {
		return _type;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public InputStream openStream() throws IOException {
		if (_packagedArchived == null) {
			// After release the file is deleted, so opening fails at once.
			throw new IllegalStateException("Deployment archive released");
		}
		return new BufferedInputStream(new FileInputStream(_packagedArchived));
	}

	/**
	 * Optional string parameters to be used when selecting the deployment archive and type
	 * @return the parameters map
	 */
	public Map<String, String> getParameters() {
		return _parameters;
	}


	public String getArchiveChecksum() {
		return archiveChecksum;
	}

	protected String computeChecksum() throws IOException {
		IloDeploymentArchiveChecksum checksum = new IloDeploymentArchiveChecksum(getApplicationId(), getApplicationVersion());
		ZipInputStream zis =  new ZipInputStream(openStream());
		try {
			ZipEntry entry;
			while ((entry =zis.getNextEntry()) != null) {
				
				// Each update reads only the current entry. The no-op close in the checksum stream
				// keeps zis open for the next entry.
				checksum.update(zis, "zip name="+entry.getName()+" size="+entry.getSize());
			}
			return checksum.computeChecksum();
		} finally {
			zis.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void release() {
		// Calls after the first do nothing.
		if (_packagedArchived!=null) {
			_packagedArchived.delete();
			_packagedArchived=null;
		}
	}





}
