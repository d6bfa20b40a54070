package ilog.odms.optimserver.deployment.basic;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class to compile a list of resources dealing with zipping these ressources in one deployable archive.
 * <p>A dynamic list of ressources the client want to turn into a zip archive at deploy time.
 * The user must know that when adding a file in the list of resource it must not corrupt the zip by making the same resource added twice.
 * 
 */
public class IloDeploymentArchivePackager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final List<File> _files = new ArrayList<File>();
	private final List<String> _names = new ArrayList<String>();
	private final String _applicationId;
	private final String _applicationVersion;
	private final String _type;
	/**
	 * createArchive copies this map, so parameters added later do not reach an archive already
	 * created.
	 */
	private final Map<String, String> _parameters = new HashMap<String, String>(); 
	
	public void addParameter(String key, String value) {
		_parameters.put(key, value);
	}

	/**
	 * Constructor.
	 * @param applicationId
	 * @param applicationVersion
	 * @param type
	 */
	public IloDeploymentArchivePackager(String applicationId, String applicationVersion, String type) {
		this._applicationId = applicationId;
		this._applicationVersion = applicationVersion;
		this._type = type;
	}
	
	public void addResource(File entry) {
		// Uses the file's own name, so the contents of a directory go under that name as a prefix.
		addResource (entry, entry.getName());
	}
	
	/**
	 * Add ressources to be packaged as a deployment archive.
	 * 
	 * Be aware that resources will be packaged in the same order they are added.
	 * 
	 * @param entry archive entry (file)
	 * @param name archive entry name	
	 */
	public void addResource(File entry, String name) {
		// Directories are flattened into their files, with names joined by '/'. For example,
		// "conf" holding "a.xml" adds "conf/a.xml". An empty directory adds nothing, and the order
		// within a directory follows File.listFiles.
		if (entry.isDirectory()) {
			// recursive call
			for (File file : entry.listFiles()) {
				addResource(file, name+"/"+file.getName());
			}
		} else {
			_files.add(entry);
			// Files and names are appended together, so index i in each list describes the same
			// entry.
			_names.add(name);
		}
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
	
	public Map<String, String> getParameters() {
		return _parameters;
	}

	/**
	 * Returns deployed files in the same order when they are packaged into ZIP.
	 * 
	 * @return list of deployed deployed resources in the order they are packaged into ZIP.
	 */
	protected List<File> getFiles() {
		return _files;
	}
	
	/**
	 * Returns the entry names of deployed resources, in the same order as the files.
	 * 
	 * @return list of names of deployed resources
	 */
	public List<String> getNames() {
		return _names;
	}
	
	/**
	 * Create the archive.
	 * <p>
	 * Create a zip using a very basic format.
	 * @return archive
	 * @throws IOException
	 */
	public IloDeploymentArchive createArchive() throws IOException {
		// Each call builds a new temporary zip from the current lists. Resources added later do
		// not change archives already created.
		return new IloDeploymentArchiveImpl(_applicationId, _applicationVersion, _type, _files, _names, _parameters);
		
	}

}
