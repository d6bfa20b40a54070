package psdi.app.bim.loader;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import psdi.app.bim.parser.cobie.BIMClassification;
import psdi.app.bim.parser.cobie.UniFormat;
import psdi.app.bim.parser.cobie.UniFormatParser;
import psdi.app.bim.project.BIMOmniClssUseWithRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs on its own thread. It parses one UniFormat file and adds a CLASSSTRUCTURE row for each
 * entry, under an existing structure or under a new top-level one.
 */
@SuppressWarnings("serial")
public class ClassificationUniFormatLoader extends ClassificationBase implements
		Runnable {
	/**
	 * Notified about the UniFormat load progress.
	 */
	ProgressLogger<BIMClassification> _logger;
	
	/**
	 * The full UniFormat file name
	 */
	private final String _fileName;
	/**
	 * Site Id for the UniFormat load. Can be an empty string,
	 * in which case, we use the one defined in 'classifStruc' set
	 */
	private final String _siteId;
	/**
	 * Org Id for the UniFormat load. Can be an empty string,
	 * in which case, we use the one defined in 'classifStruc' set
	 */
	private final String _orgId;
	/**
	 * 'use with' classes attached to the UniFormat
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
	 * @param fileName name of the parsed UniFormat
	 * @param classStructId the parent UniFormat class structure (if any)
	 * @param siteId can be null, for non-site records
	 * @param orgId if null, org specific to classStructId will be used. Otherwise must match with classStructId
	 * @param useWithList list of 'use with' classes for the top level UniFormat
	 * @throws RemoteException
	 * @throws MXException
	 */
	public ClassificationUniFormatLoader(MboRemote importMbo,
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
		// Null when no row matches. The parsed root is then added with no parent, and the use-with
		// fixup is skipped.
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
			 * Parse the UniFormat
			 */
			UniFormatParser parser = new UniFormatParser(_logger, _fileName);
			parser.execute();

			/*
			 * Check if parsing was successful
			 */
			if (_logger.getErrorCount() > 0) return;

			UniFormat rootClass = parser.getRootClass();
			_logger.setItemCount(rootClass.getMemberCount());
			String[] params = {_fileName};
			_logger.message("file-parsed", params);

			//re-fetch the cached 'use-with' values
			if (_rootClassStructMbo != null) {
				try {
					// A failed fixup, including no usable use-with entry, ends the run before any
					// row is added.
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
	 * Adds a CLASSSTRUCTURE record for each UniFormat child,
	 * recursively
	 * @param parentClassStructMbo parent CLASSSTRUCTURE mbo
	 * @param classification my classification
	 * @param useWithList list of 'use with' classes
	 * @param generateDesc should 'Generate Asset Description' be set?
	 * @param isTopLevel is this the top-level UniFormat?
	 */
	protected synchronized void loadClassification(
			MboRemote parentClassStructMbo, UniFormat classification,
			BIMOmniClssUseWithRemote[] useWithList, boolean generateDesc,
			boolean isTopLevel) {
		// Each entry is saved separately, so earlier rows survive a failure. An exception is
		// logged for this entry and skips only it and its descendants; siblings continue.
		try {
			_logger.itemProcessed();
			Thread.yield();

			MboRemote classStructMbo;
			if (parentClassStructMbo != null) {
				// This is _classStructSet at every depth, since the root and each added child come
				// from it. That is why the save below commits this row.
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
			// A null title is passed through untouched. Otherwise the text stays one under the
			// column length, so with a length of 100 a 120-character title keeps 99.
			if(description != null && description.length() >= length) {
				description = description.substring(0, length-1);
			}
			classStructMbo.setValue("DESCRIPTION", description);

			//if the current UniFormat has a non-empty definition, use that,
			//otherwise use the name of the UniFormat
			if (classification.getDefinition() != null && classification.getDefinition().length() > 0) {
				classStructMbo.setValue("DESCRIPTION_LONGDESCRIPTION",
						classification.getDefinition());
			}
			else {
				// Unlike the title used for DESCRIPTION, the fallback here is the entry name.
				classStructMbo.setValue("DESCRIPTION_LONGDESCRIPTION",
						classification.getName());
			}
			
			// Committed before children use this CLASSSTRUCTUREID as their PARENT and before the
			// use-with rows are queried by it.
			_classStructSet.save();
			
			//load use with classes, if top level
			if (isTopLevel) {
				// Values still in this set after the loop below are the ones to add. Existing rows
				// missing from the list are deleted. Example: list {A, B} and rows {B, C} give C
				// deleted and A added.
				HashSet<String> usdWithSet = new HashSet<String>();
				for (int i = 0; i < useWithList.length; i++) {
					usdWithSet.add(useWithList[i].getString("CLASSUSEWITH"));
				}
				String classStructId = classStructMbo.getString("CLASSSTRUCTUREID");
				// See if that row already exists.
				SqlFormat classUseWith = new SqlFormat(classStructMbo,
						"CLASSSTRUCTUREID=:1");
				classUseWith.setObject(1, "CLASSUSEWITH", "CLASSSTRUCTUREID", classStructId + "");
				MboSetRemote clssUseWithMboSet = classStructMbo.getMboSet("$getClssUseWith", "CLASSUSEWITH", classUseWith.format());

				for (int i = 0; i < clssUseWithMboSet.count(); i++) {
					MboRemote clssUseWithMbo = clssUseWithMboSet.getMbo(i);
					String objval = clssUseWithMbo.getString("OBJECTVALUE");

					if (!usdWithSet.contains(objval)){
						clssUseWithMbo.delete();
						}
					else{
						//a record already exists
						usdWithSet.remove(objval);
					}
				}

				for (int i = 0; i < useWithList.length; i++) {
					String objval = useWithList[i].getString("CLASSUSEWITH");
					if (usdWithSet.contains(objval)) {
						MboRemote existedClssUseWithMbo = clssUseWithMboSet.add();
						existedClssUseWithMbo.setValue("OBJECTNAME",
								useWithList[i].getTranslatedUseWithClass());
						existedClssUseWithMbo.setValue("OBJECTVALUE", objval);
					}
				}
				clssUseWithMboSet.save();
				// Only the top-level entry is reported as an item of interest.
				_logger.itemOfIntersetLoaded(classification);// Load log data
			}
			Thread.yield();

			String[] params = {"Classification", classification.getName()};
			_logger.message("add-item", params);
			for (Enumeration<UniFormat> children =
					classification.getChildern(); children.hasMoreElements();) {
				loadClassification(classStructMbo, children.nextElement(),
						useWithList, generateDesc, false);
			}

			// Runs only after every child has been added beneath this row.
			classStructMbo.clear();
		} catch (Exception e) {
			_logger.exception("Classification", classification.getName(), e);
		}
	}
	
	/**
	 * Collects the 'use with' entries of the UniFormat and applies them
	 * to the class structure
	 * @param classStrucMbo the structure being loaded
	 * @param useWithList list of 'use with' mbos from the UniFormat
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void fixupUseWith(MboRemote classStrucMbo,
			BIMOmniClssUseWithRemote[] useWithList) throws RemoteException, MXException {

		// Keyed by the translated object name, so a duplicate name keeps the last entry. Entries
		// with an empty value or name are skipped, and an empty result refuses the load.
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
		// Nulling the logger means this loader cannot run again.
		_logger = null;
		
		if (_deleteFiles) {
			try {
				String workingDirRoot = MXServer.getMXServer().getProperty("bim.import.dir");
				File workingDir = new File(workingDirRoot);
				File f = new File(_fileName);
				File g = f.getParentFile();
	
				// Deleting the file first lets its directory become empty.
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
			// Exceptions are ignored so cleanup always completes.
			try { _classStructSet.clear(); _classStructSet.cleanup(); }
			catch (Exception e) {}
			_classStructSet = null;
		}
		System.gc();
	}
	
}
