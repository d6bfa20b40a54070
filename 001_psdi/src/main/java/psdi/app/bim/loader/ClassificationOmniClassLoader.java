package psdi.app.bim.loader;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import psdi.app.bim.parser.cobie.BIMClassification;
import psdi.app.bim.parser.cobie.OmniClass;
import psdi.app.bim.parser.cobie.OmniClassParser;
import psdi.app.bim.project.BIMOmniClssUseWithRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs on its own thread. It parses one OmniClass file and adds a CLASSSTRUCTURE row for each
 * class. Rows go under the existing structure when one is found, otherwise under a new top-level
 * structure.
 */
@SuppressWarnings("serial")
public class ClassificationOmniClassLoader extends ClassificationBase implements
		Runnable {
	/**
	 * Notified about the OmniClass load progress.
	 */
	ProgressLogger<BIMClassification> _logger;
	
	/**
	 * The full OmniClass file name
	 */
	private final String _fileName;
	/**
	 * Site Id for the omni class load. Can be an empty string,
	 * in which case, we use the one defined in 'classifStruc' set
	 */
	private final String _siteId;
	/**
	 * Org Id for the omni class load. Can be an empty string,
	 * in which case, we use the one defined in 'classifStruc' set
	 */
	private final String _orgId;
	/**
	 * 'use with' classes attached to the omni class
	 */
	private final BIMOmniClssUseWithRemote[] _useWithList;
	/**
	 * If the unzipped files should be deleted
	 */
	private boolean _deleteFiles = true;
	/**
	 * If the 'Generate Asset Descriptions' flag should be set
	 * for all of the class structs created
	 */
	private boolean _generateDescription = false;
	/**
	 * The MBOSet where the items will be added
	 */
	private MboSetRemote _classStructSet;
	/**
	 * The top level class added via this run
	 */
	private final MboRemote _rootClassStructMbo;
	
	
	/**
	 * Constructs an instance of this loader
	 * @param importMbo classification loads log record
	 * @param logger progress logger
	 * @param fileName name of the parsed OmniClass
	 * @param classStructId the parent omni class class structure (if any)
	 * @param siteId can be null, for non-site records
	 * @param orgId if null, org specific to classStructId will be used. Otherwise must match with classStructId
	 * @param useWithList list of 'use with' classes for the top level omni class
	 * @throws RemoteException
	 * @throws MXException
	 */
	public ClassificationOmniClassLoader(MboRemote importMbo,
			ProgressLogger<BIMClassification> logger, String fileName,
			String classStructId, String siteId, String orgId,
			BIMOmniClssUseWithRemote[] useWithList)
					throws RemoteException, MXException {
		_logger = logger;
		_fileName = fileName;
		_siteId = siteId;
		_useWithList = useWithList;
		_orgId = orgId;
		
		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = null;
		try {
			// The clone keeps the non-interactive flag off the user info of the import record
			// itself.
			userInfo = (UserInfo)importMbo.getUserInfo().clone();
			userInfo.setInteractive(false);
		}
		catch (CloneNotSupportedException ex) {}

		_classStructSet = server.getMboSet("CLASSSTRUCTURE", userInfo);
		// An empty org or site id counts as not given, the same as null.
		if (orgId != null && orgId.length() > 0) {
			_classStructSet.setInsertOrg(orgId);
		}
		if (siteId != null && siteId.length() > 0) {
			_classStructSet.setInsertSite(siteId);
		}

		/*
		 * find the root class structure where we'll load the bulk of the objects
		 */
		SqlFormat sqlf = new SqlFormat(importMbo, "CLASSSTRUCTUREID=:1");
		sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classStructId + "");
		_classStructSet.setWhere(sqlf.format());
		// Null when no row matches. The parsed root class is then added as a new structure with no
		// parent, and the use-with fixup in run is skipped.
		_rootClassStructMbo = _classStructSet.getMbo(0);
	}
	
	/**
	 * Should the unzipped files be deleted?
	 * Default: true
	 * @param deleteFiles new value for this flag
	 */
	public void setDeleteFiles(boolean deleteFiles) {
		_deleteFiles = deleteFiles;
	}
	
	/**
	 * Should the 'Generate Asset Description' to be set
	 * for all of the specs imported?
	 * Default: false
	 * @param generateDescription new value for this flag
	 */
	public void setGenerateDescription(boolean generateDescription) {
		_generateDescription = generateDescription;
	}
	
	@Override
	public void run() {
		try {
			/*
			 * Start the loader
			 */
			_logger.start(3);

			/*
			 * Parse the Omni Class
			 */
			OmniClassParser parser = new OmniClassParser(_logger, _fileName);
			parser.execute();

			/*
			 * Check if parsing was successful
			 */
			if (_logger.getErrorCount() > 0) return;

			OmniClass rootClass = parser.getRootClass();
			// This total is counted down by one itemProcessed call for each class loaded.
			_logger.setItemCount(rootClass.getMemberCount());
			String[] params = {_fileName};
			_logger.message("file-parsed", params);

			//re-fetch the cached 'use-with' values
			if (_rootClassStructMbo != null) {
				try {
					// A failed fixup, including a list with no usable use-with entry, stops the
					// run before any class row is added.
					fixupUseWith(_rootClassStructMbo, _useWithList);
				} catch (Exception e) {
					_logger.exception(e);
					return;
				}
			}
			
			/*
			 * Load the data
			 */
			loadClassification(_rootClassStructMbo, rootClass, _useWithList, _generateDescription, true);
				
			_logger.loadComplete();
		} catch (Throwable t) {
			_logger.exception(t);
		} finally {
			cleanup();
		}
	}

	/**
	 * Adds a CLASSSTRUCTURE record for each OmniClass child,
	 * recursively
	 * @param parentClassStructMbo parent CLASSSTRUCTURE mbo
	 * @param classification my classification
	 * @param useWithList list of 'use with' classes
	 * @param generateDesc should 'Generate Asset Description' be set?
	 * @param isTopLevel is this the top-level omni class?
	 */
	protected synchronized void loadClassification(
			MboRemote parentClassStructMbo, OmniClass classification,
			BIMOmniClssUseWithRemote[] useWithList, boolean generateDesc,
			boolean isTopLevel) {
		// Each class is saved on its own, so rows saved before a failure stay. An exception is
		// logged against this class and stops only this class and its descendants; siblings still
		// load.
		try {
			_logger.itemProcessed();
			Thread.yield();

			MboRemote classStructMbo;
			if (parentClassStructMbo != null) {
				// At every level this set is _classStructSet, because the root comes from it and
				// each child is added to its parent's set. The save below therefore commits the
				// new row.
				MboSetRemote classStrucSet = parentClassStructMbo.getThisMboSet();
				classStructMbo = classStrucSet.add();
				classStructMbo.setValue("PARENT",
						parentClassStructMbo.getString("CLASSSTRUCTUREID"));
			}
			else {
				classStructMbo = _classStructSet.add();
			}
			
			/**
			 * Set org/site values? (top level only)
			 */
			if (_orgId != null && _orgId.length() > 0 && isTopLevel) {
				String orgId = classStructMbo.getString("ORGID");
				if (orgId == null || orgId.length() == 0) {
					classStructMbo.setValue("ORGID", _orgId);
				}
				else if (!orgId.equalsIgnoreCase(_orgId)) {
					String[] params = {orgId, _orgId}; 
					throw new MXApplicationException(
							"bimimport", "class-org-mismatch", params);
				}
				if (_siteId != null && _siteId.length() > 0 && isTopLevel) {
					String siteId = classStructMbo.getString("SITEID");
					if (siteId == null || siteId.length() == 0) {
						classStructMbo.setValue("SITEID", _siteId);
					}
					else if (!siteId.equalsIgnoreCase(_siteId)) {
						String[] params = {siteId, _siteId};
						throw new MXApplicationException(
								"bimimport", "class-site-mismatch", params);
					}
				}
			}

			classStructMbo.setValue("CLASSIFICATIONID", classification.getName());
			classStructMbo.setValue("GENASSETDESC", generateDesc);
			int length = classStructMbo.getMboValueData("DESCRIPTION").getLength();
			String description = classification.getTitle();
			// Keeps the text one under the column length. With a length of 100, a title of 100 or
			// more characters becomes its first 99.
			if (description.length() >= length) {
				description = description.substring(0, length-1);
			}
			classStructMbo.setValue("DESCRIPTION", description);
			
			//if the current omni class has a non-empty definition, use that,
			//otherwise use the title of the omni class
			if (classification.getDefinition() != null && classification.getDefinition().length() > 0) {
				classStructMbo.setValue("DESCRIPTION_LONGDESCRIPTION",
						classification.getDefinition());
			}
			else {
				classStructMbo.setValue("DESCRIPTION_LONGDESCRIPTION",
						classification.getTitle());
			}
			

			// Saved before the children are loaded, since they read this row's CLASSSTRUCTUREID as
			// their PARENT. It is also saved before the use-with rows are keyed by that id.
			_classStructSet.save();
			
			//load use with classes, if top level
			if (isTopLevel) {
				// Syncs CLASSUSEWITH with the list. Rows not in the list are deleted, matched
				// values are dropped from the set, and only values still in the set are added.
				// Example: list {A, B} and existing rows {B, C} give C deleted, B kept, A added.
				HashSet<String> useWithSet = new HashSet<String>();
				for (int i = 0; i < useWithList.length; i++) {
					useWithSet.add(useWithList[i].getString("CLASSUSEWITH"));
				}
				String classStructId = classStructMbo.getString("CLASSSTRUCTUREID");
				// See if that row already exists.
				SqlFormat classUseWith = new SqlFormat(classStructMbo,
						"CLASSSTRUCTUREID=:1");
				classUseWith.setObject(1, "CLASSUSEWITH", "CLASSSTRUCTUREID", classStructId + "");
				MboSetRemote useWithMboSet = classStructMbo.getMboSet(
								"$getClssUseWith", "CLASSUSEWITH", classUseWith.format());
				for (int i = 0; i < useWithMboSet.count(); i++) {
					MboRemote useWithMbo = useWithMboSet.getMbo(i);
					String objValue = useWithMbo.getString("OBJECTVALUE");
					if (!useWithSet.contains(objValue)) {
						useWithMbo.delete();
					}
					else {
						//a record already exists
						useWithSet.remove(objValue);
					}
				}

				for (int i = 0; i < useWithList.length; i++) {
					String objValue = useWithList[i].getString("CLASSUSEWITH");
					if (useWithSet.contains(objValue)) {
						MboRemote useWithMbo = useWithMboSet.add();
						useWithMbo.setValue("OBJECTNAME",
								useWithList[i].getTranslatedUseWithClass());
						useWithMbo.setValue("OBJECTVALUE", objValue);
					}
				}
				useWithMboSet.save();
				
				// Only the top-level class is reported as an item of interest.
				_logger.itemOfIntersetLoaded(classification);
			}
			Thread.yield();
			
			String[] params = {"Classification", classification.getName()};
			_logger.message("add-item", params);
			for (Enumeration<OmniClass> children =
					classification.getChildern(); children.hasMoreElements();) {
				loadClassification(classStructMbo, children.nextElement(),
						useWithList, generateDesc, false);
			}

			// Runs only after every child has been added under this row.
			classStructMbo.clear();
		} catch (Exception e) {
			_logger.exception("Classification", classification.getName(), e);
		}
	}

	/**
	 * Collects the 'use with' entries of the OmniClass and applies them
	 * to the class structure
	 * @param classStrucMbo the structure being loaded
	 * @param useWithList list of 'use with' mbos from the OmniClass
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void fixupUseWith(MboRemote classStrucMbo,
			BIMOmniClssUseWithRemote[] useWithList) throws RemoteException, MXException {

		// Keyed by the translated object name, so a later entry with the same name replaces an
		// earlier one. Entries with an empty value or name are dropped, and if none remain the
		// load is refused.
		Hashtable<String, UseWithEntry> useWithSet = new Hashtable<String, UseWithEntry>();
		for (int i = 0; i < useWithList.length; i++) {
			String objectValue = useWithList[i].getString("CLASSUSEWITH");
			String objectName = useWithList[i].getTranslatedUseWithClass();
			
			if (objectValue != null && objectValue.length() != 0 &&
				objectName != null && objectName.length() != 0) {
				UseWithEntry useWithEntry = new UseWithEntry(objectValue, objectName);
				useWithSet.put(useWithEntry.getObjectName(), useWithEntry);
			}
		}
		if (useWithSet.size() == 0) {
			throw new MXApplicationException(
					"bimimport", "missing-use-with");
		}
	
		fixupUseWith(classStrucMbo, useWithSet);
	}

	/**
	 * Cleanup the transaction, resources allocated to this and the parser
	 */
	protected void cleanup() {
		_logger.cleanup();
		// A loader runs once: run calls the logger, which is null after this.
		_logger = null;
		
		if (_deleteFiles) {
			try {
				String workingDirRoot = MXServer.getMXServer().getProperty("bim.import.dir");
				File workingDir = new File(workingDirRoot);
				File f = new File(_fileName);
				File g = f.getParentFile();
	
				// The file is deleted first so its directory can become empty.
				f.delete();
				// remove the emptied parent directories up to the working directory
				while (!g.equals(workingDir)) {
					f = g;
					g = f.getParentFile();
					boolean ok = f.delete();
					if (!ok) {
						break;
					}
				}
			}
			catch (RemoteException ex) {
				//Do not fail here
			}
		}

		if (_classStructSet != null) {
			// Failures here are ignored so that cleanup always finishes releasing the set.
			try { _classStructSet.clear(); _classStructSet.cleanup(); }
			catch (Exception e) {}
			_classStructSet = null;
		}
		System.gc();
	}
	
}
