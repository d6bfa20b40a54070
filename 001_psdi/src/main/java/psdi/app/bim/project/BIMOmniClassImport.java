package psdi.app.bim.project;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import psdi.app.bim.BIMServiceRemote;
import psdi.app.bim.loader.ClassificationOmniClassLoader;
import psdi.app.bim.loader.ClassificationUniFormatLoader;
import psdi.app.bim.loader.Factory;
import psdi.app.bim.loader.ProgressLogger;
import psdi.app.bim.parser.cobie.BIMClassification;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Import record that loads OmniClass or UniFormat classifications from an uploaded file on a
 * background thread.
 */
public class BIMOmniClassImport extends ImportBase implements BIMOmniClassImportRemote {
	/**
	 * Table name associated with this entity.
	 */
	public static final String TABLE_NAME = "BIMOMNICLASSIMPORT";

	/**
	 * Use with elements associated with this entity.
	 */
	public static final String RELATIONSHIP_USEWITHLIST = "USEWITHLIST";

	/**
	 * Field names:
	 * 
	 * BIMOMNICLASSIMPORTID,
	 * GENASSETDESC,
	 * OMNICLASSTABLE,
	 * CLASSSTRUCTUREID,
	 * FILENAME,
	 * SOURCEFILENAME
	 *
	 *
	 */
	public static final String FIELD_BIMOMNICLASSIMPORTID = "BIMOMNICLASSIMPORTID";
	public static final String FIELD_GENASSETDESC = "GENASSETDESC";
	public static final String FIELD_OMNICLASSTABLE = "OMNICLASSTABLE";
	public static final String FIELD_CLASSSTRUCTUREID = "CLASSSTRUCTUREID";
	public static final String FIELD_FILENAME = "FILENAME";
	public static final String FIELD_SOURCEFILENAME = "SOURCEFILENAME";
	
	/**
	 * Table types:
	 * 
	 * OMNICLASS,
	 * UNIFORMAT
	 * 
	 *
	 */
	public static final String OMNICLASS = "OMNICLASS";
	public static final String UNIFORMAT = "UNIFORMAT";
	
	/**
	 * LoaderName is static, so setting it changes the value seen by every instance in the JVM.
	 */
	public static String LoaderName = "";

	/**
	 * Constructor
	 *
	 * @param ms the MboSet associated with the business object
	 *
	 */
	public BIMOmniClassImport(MboSet ms) throws MXException, RemoteException {
		super(ms);
		String[] alwaysReadOnly = { "IMPORTEDBY" };
		try {
			if (!toBeAdded()) {
				// Only records already stored get IMPORTEDBY locked with field flag 7; a record
				// being added keeps it editable.
				setFieldFlag(alwaysReadOnly, 7l, true);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Gets the name of the file uploaded by the user.
	 *
	 * @return The name of the file uploaded by the user
	 */
	public String getFileName() throws RemoteException, MXException {
		String fileName;

		fileName = getString(FIELD_FILENAME);

		if ((fileName != null) && (fileName.length() != 0))
			return fileName;

		// When FILENAME is empty, SOURCEFILENAME is used and copied into FILENAME so later calls
		// return it directly.
		fileName = getString(FIELD_SOURCEFILENAME);
		if (fileName != null)
			setValue(FIELD_FILENAME, fileName, NOACCESSCHECK);
		return fileName;
	}

	/**
	 * Gets the path to the directory in which import related files are
	 * stored temporarily.
	 *
	 * @return The path (String) id the directory in which import related files
	 * are stored temporarily.
	 */
	public String getDirectoryPath() throws IOException, MXException {
		MXServer mxserver = MXServer.getMXServer();
		String rootDir = mxserver.getProperty("bim.import.dir");
		File dir = new File(rootDir);

		// The bim.import.dir property must name an existing directory, otherwise bimdir-missing is
		// thrown.
		if (!dir.exists()) {
			throw new MXApplicationException("bimimport", "bimdir-missing");
		}
		
		String importId = getString(FIELD_BIMOMNICLASSIMPORTID);
		String siteId = getString("SITEID");
		if (siteId != null && siteId.length() > 0) {
			rootDir += File.separator + siteId;
		}
		// Layout is root/SITEID/importId, or root/importId without a site; root /data/bim, site S1
		// and id 12 give /data/bim/S1/12.
		rootDir += File.separator + importId;

		File file = new File(rootDir);
		BIMServiceRemote bsr = (BIMServiceRemote) MXServer.getMXServer().lookup("BIM");
		bsr.makeDir(file);
		return rootDir;
	}
	
	/**
	 * Execute the import process.
	 */
	public void runImport(String loaderType) throws MXException, RemoteException {

		String fileName = getFileName();
		String classStruct = getString(FIELD_CLASSSTRUCTUREID);
		String siteId = getString("SITEID");
		String orgId = getString("ORGID");
		Long importId = getLong(FIELD_BIMOMNICLASSIMPORTID);
		
		// Check to make sure the site/org of the import matches the root
		// classification. If orgId/siteId field is empty, the check is skipped.
		MXServer server = MXServer.getMXServer();
		MboSetRemote classStructSet = server.getMboSet("CLASSSTRUCTURE", getUserInfo());
        SqlFormat sqlf = new SqlFormat( this, "CLASSSTRUCTUREID=:1" );

        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", "" + classStruct );
        classStructSet.setWhere(sqlf.format());
        // Returns null when no classification matches, which leaves rootOrgId null and skips the
        // org and site checks.
        MboRemote rootClassStructMbo = classStructSet.getMbo(0);
        String rootOrgId = null;
        String rootSiteId = null;
        if (rootClassStructMbo != null) {
        	rootOrgId = rootClassStructMbo.getString("ORGID");
        	rootSiteId = rootClassStructMbo.getString("SITEID");
        }
        classStructSet.close();
        // Org is compared only when both import and root classification have one; site is compared
        // only after the orgs match and both have a site. Both comparisons ignore case.
        if (orgId != null && orgId.length() > 0) {
        	if (rootOrgId == null || rootOrgId.length() == 0) {
        		// Can't really match on site/org, but we spawn loader anyway.
        	} else {
        		if (!orgId.equalsIgnoreCase(rootOrgId)) {
        			String[] params =  {rootOrgId, orgId};
        			throw new MXApplicationException("bimimport", "class-org-mismatch", params);
        		}
        		if (siteId != null && siteId.length() > 0) {
        			if (rootSiteId == null || rootSiteId.length() == 0) {
        				// Root classification has no site, so there is nothing to compare.
        			} else {
        				if (!siteId.equalsIgnoreCase(rootSiteId)) {
        					String[] params =  {rootSiteId, siteId};
        					throw new MXApplicationException("bimimport", "class-site-mismatch", params);
        				}	
        			}
        		}
        	}
        }
        
        // Set up the use with data for the loader.
        BIMOmniClssUseWithRemote[] useWithList;
		MboSetRemote useWithSet = getMboSet(RELATIONSHIP_USEWITHLIST);
		int count = useWithSet.count();
		// At least one use-with record is required before a loader is started.
		if (count < 1) {
			throw new MXApplicationException("bimimport", "missing-use-with");
		}
		// The records are collected into an array first because the set is cleared and cleaned up
		// next, and the loader receives only the array.
		useWithList = new BIMOmniClssUseWithRemote[count];
		for (int i = 0; i < count; i++) {
			useWithList[i] = (BIMOmniClssUseWithRemote)useWithSet.getMbo(i);
		}
		useWithSet.clear();
        useWithSet.cleanup();

        // Set up for running the import in an independent thread,
        BIMServiceRemote bsr = (BIMServiceRemote) MXServer.getMXServer().lookup("BIM");
		Factory factory = bsr.getLoaderFactory();
        ProgressLogger<BIMClassification> _logger = factory.makeOmniClassLogger(this, importId, "bimimport");
        Thread importThread;
        //based on type choose the loader
        if(loaderType.toUpperCase().contains(OMNICLASS))
        {
	        long omniclassLogLevel = getLogLevel();
	        _logger.setLogLevel(omniclassLogLevel);
	        ClassificationOmniClassLoader omniclassLoader = new ClassificationOmniClassLoader(this,_logger,fileName, classStruct,siteId,orgId,useWithList);
	        omniclassLoader.setDeleteFiles(getBoolean("DELETEFILES"));
	        omniclassLoader.setGenerateDescription(getBoolean(FIELD_GENASSETDESC));
	        setValue("IMPORTEDBY",getUserInfo().getUserName(), NOACCESSCHECK);
	        // IMPORTEDBY is set and the record saved before the thread is started, so the loader
	        // starts after the record is stored.
	        getThisMboSet().save();
	        importThread  = new Thread(omniclassLoader);
        }
        else if(loaderType.toUpperCase().contains(UNIFORMAT))
        {
	        long uniFormatlogLevel = getLogLevel();
	        _logger.setLogLevel(uniFormatlogLevel);
	        ClassificationUniFormatLoader uniformatLoader = new ClassificationUniFormatLoader(this,_logger,fileName, classStruct,siteId,orgId,useWithList);
	        uniformatLoader.setDeleteFiles(getBoolean("DELETEFILES"));
	        uniformatLoader.setGenerateDescription(getBoolean(FIELD_GENASSETDESC));
	        setValue("IMPORTEDBY",getUserInfo().getUserName(), NOACCESSCHECK);
	        getThisMboSet().save();
	        importThread  = new Thread(uniformatLoader);
        }
        else
        {
        	throw new MXApplicationException("bimimport", "internal-error");
        }

        // As a low-priority daemon thread the import does not keep the JVM alive, and runImport
        // returns without waiting for it.
        importThread.setPriority(Thread.MIN_PRIORITY);
        importThread.setDaemon(true);
        importThread.start();
	}
	
	public static String getLoaderName() {
		return LoaderName;
	}
	public static void setLoaderName(String loaderName) {
		BIMOmniClassImport.LoaderName = loaderName;
	}
	
}
