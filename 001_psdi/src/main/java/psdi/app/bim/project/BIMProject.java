/*
 * Business object for a BIM import project: on add it fills site, item set and sequence defaults,
 * and on save it creates a per-project folder under the bim.import.docdir property. On delete it
 * refuses while any import session has left NEW, then removes the child records and that folder.
 * Key fields are flagged READONLY once a record exists: in init for loaded rows and at the end of
 * save for new ones. save, getDocumentDirectory and cleanDocumentDir all build the folder from the
 * same pieces: the root, SITEID and PROJECTNAME passed through projectId2ValidFileName.
 */
package psdi.app.bim.project;

import java.io.File;
import java.rmi.RemoteException;

import psdi.app.bim.BIMService;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class BIMProject extends Mbo implements BIMProjectRemote {

	public static final String TABLE_NAME = "BIMPROJECT";
	public static final String RELATIONSHIP_BIMSESSION = "BIMSESSION";
	public static final String RELATIONSHIP_BIMSYSTEMMAPENTRY = "BIMSYSTEMMAPENTRY";
	public static final String RELATIONSHIP_BIMATTRIBUTEMAPLIST = "BIMATTRIBUTEMAPLIST";
	public static final String RELATIONSHIP_BIMTYPEMAPLIST = "BIMTYPEMAPLIST";
	public static final String RELATIONSHIP_BOOKMARK = "BOOKMARK";
	public static final String RELATIONSHIP_DOCLINKS = "DOCLINKS";
	
	public static final String DOMAIN_FREQUNIT = "FREQUNIT";
	public static final String FIELD_BIMPROJECTID = "BIMPROJECTID";
	public static final String FIELD_DESCRIPTION = "DESCRIPTION";
	public static final String FIELD_LOCATIONPREFIX = "LOCATIONPREFIX";
	public static final String FIELD_ITEMSETID = "ITEMSETID" ;		
	public static final String FIELD_NEWSESSIONTYPE = "NEWSESSIONTYPE" ;
	public static final String FIELD_ORGID = "ORGID" ;
	public static final String FIELD_PROJECTNAME = "PROJECTNAME" ;
	public static final String FIELD_PARENTLOC = "PARENTLOC";
	public static final String FIELD_PREFIXSEQ = "PREFIXSEQ";
	public static final String FIELD_PRIMARYSYSTEM = "PRIMARYSYSTEM";
	public static final String FIELD_SITEID = "SITEID";
	
	public BIMProject(MboSet ms)
			throws RemoteException {
		super(ms);
	}

	// fields that are read only after they are initially set.
	
	private static final String[] alwaysReadOnly = {FIELD_BIMPROJECTID, FIELD_LOCATIONPREFIX, FIELD_PROJECTNAME,
		FIELD_PARENTLOC, FIELD_ITEMSETID, FIELD_ORGID, FIELD_SITEID};

	@Override
	public void init() throws MXException {
		super.init();
		try {
			if (!toBeAdded()) {
				// Records that already exist get the key fields flagged READONLY; any failure is
				// swallowed so the record still loads.
				setFieldFlag( alwaysReadOnly, READONLY, true );
			}
		} catch (Exception ignore) {
		}
	}
	/**
	 * super.add() runs first so the framework defaults are in place before this method fills
	 * SITEID, ITEMSETID and PREFIXSEQ; the two directory checks come last and abort the add with
	 * an MXApplicationException if either property is blank or names a path that does not exist.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		
// insert site, item set id and initial sequencing value
		
		// set site
		String siteId = getString(FIELD_SITEID);
		// An empty SITEID is filled from the user's profile insert site; a site the caller already
		// supplied is kept.
		if ((siteId == null) || (siteId.length() == 0)) {
			ProfileRemote profile = this.getProfile();
			if (profile != null) {
				siteId = profile.getInsertSite();
			}
			// The session's UserInfo is consulted only when there is no profile or the profile
			// gave no insert site; if both give null, SITEID stays empty.
			if (siteId == null)
			{
				MXSession session = MXSession.getSession();
				UserInfo ui = session.getUserInfo();
				if (ui != null) {
					siteId = ui.getInsertSite();
				}
			}
			if (siteId != null) {
				setValue(FIELD_SITEID, siteId);
			}
		}
		// ITEMSETID is set only when a site was resolved, so a record with no site also gets no
		// item set.
		if (siteId != null) {
			setValue(FIELD_ITEMSETID, getInsertItemSetId() );
		}
		// PREFIXSEQ always starts at 1 for a new project.
		setValue(FIELD_PREFIXSEQ, 1 );
		
		
		// see if document directory is set up.
		String rootDir = MXServer.getMXServer().getProperty("bim.import.docdir");
		// Only existence is tested, not whether the path is a directory; a blank property and a
		// missing path raise the same doc_dir_missing message.
		if ((rootDir != null) && (rootDir.length() > 0)) {
			File dir = new File(rootDir);
			if (!dir.exists()) {
				throw new MXApplicationException("bimimport", "doc_dir_missing");
			}
		} else {
			throw new MXApplicationException("bimimport", "doc_dir_missing");
		}
		
		// see if BIMimport directory is set up. Only checking if it exists
		
		rootDir = MXServer.getMXServer().getProperty("bim.import.dir");
		if ((rootDir != null) && (rootDir.length() > 0)) {
			File dir = new File(rootDir);
			if (!dir.exists()) {
				throw new MXApplicationException("bimimport", "bimdir-missing");
			}
		} else {
			throw new MXApplicationException("bimimport", "bimdir-missing");
		}
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		//can't delete if there are any BIM import sessions with status that isn't NEW
		SqlFormat sqlf = new SqlFormat(this, FIELD_BIMPROJECTID + "=:1");
		// Binds this project's BIMPROJECTID as the :1 parameter so the named $GetBIMSession set
		// holds only this project's sessions.
		sqlf.setObject(1, RELATIONSHIP_BIMSESSION, FIELD_BIMPROJECTID, "" + getLong(FIELD_BIMPROJECTID));
		MboSetRemote mboSet = getMboSet("$GetBIMSession", RELATIONSHIP_BIMSESSION, sqlf.format());
		// Every session is checked before anything is removed, so one session whose status is not
		// NEW aborts the delete with nothing deleted; a project with no sessions passes.
		for (int i=0; i<mboSet.count(); i++) {
			BIMSessionRemote session = (BIMSessionRemote) mboSet.getMbo(i);
			if (!session.isStatusNew() ) {
				throw new MXApplicationException("bimimport", "project-no-delete");
			}
		}

		// Child rows are removed before the project itself: the sessions just checked, then system
		// map entries, attribute and type map lists, bookmarks and document links.
		mboSet.deleteAll(accessModifier);
		mboSet = getMboSet(RELATIONSHIP_BIMSYSTEMMAPENTRY);
		mboSet.deleteAll(accessModifier);
		mboSet = getMboSet(RELATIONSHIP_BIMATTRIBUTEMAPLIST);
		mboSet.deleteAll(accessModifier);
		mboSet = getMboSet(RELATIONSHIP_BIMTYPEMAPLIST);
		mboSet.deleteAll(accessModifier);
		mboSet = getMboSet(RELATIONSHIP_BOOKMARK);
		mboSet.deleteAll(accessModifier);		
		mboSet = getMboSet(RELATIONSHIP_DOCLINKS);
		mboSet.deleteAll(accessModifier);
		
		// clean up document directory; don't check for error
		
		cleanDocumentDir();
		// cleanDocumentDir catches its own exceptions, so a file-system failure never blocks the
		// record delete; the folder path is read from this record's fields before super.delete
		// runs.
		super.delete(accessModifier);
	}
	
    /**
     * The folder is created only after super.save() returns, so a failed save creates no folder;
     * the result of mkdirs is not checked and an existing folder is left as it is.
     */
    public void save() throws RemoteException, MXException {
		super.save();

		// create directory for this project in the document directory
		String projectId = getString(FIELD_PROJECTNAME);
		
		// remove characters that may be invalid in a file name
		
		projectId = projectId2ValidFileName(projectId);
		
		String siteId = getString(FIELD_SITEID);
		String rootDir = MXServer.getMXServer().getProperty("bim.import.docdir");
		// Example: root /docs, SITEID S1 and PROJECTNAME Tower/A? give /docs/S1/Tower-A;
		// getDocumentDirectory builds the same path with File.separator.
		String projectDir = rootDir + "/" + siteId + "/" + projectId;
		File dir = new File(projectDir);
		dir.mkdirs();
		
		// record is saved; make the key fields read-only
		setFieldFlag(alwaysReadOnly, READONLY, true );
    }

    /**
     * Returns true at the first session of type 2, 3 or 6 that has a non-empty FACILITY and whose
     * STATUS translates to COMPLETE; other types, blank facilities and an empty session set give
     * false.
     */
    public boolean hasValidImport() throws RemoteException, MXException
    {
  		SqlFormat sqlf = new SqlFormat(this, FIELD_BIMPROJECTID + "=:1");
		sqlf.setObject(1, RELATIONSHIP_BIMSESSION, FIELD_BIMPROJECTID, "" + getLong(FIELD_BIMPROJECTID));
		MboSetRemote mboSet = getMboSet("$GetBIMSession", RELATIONSHIP_BIMSESSION, sqlf.format());
		for (int i=0; i<mboSet.count(); i++) {
			BIMSessionRemote session = (BIMSessionRemote) mboSet.getMbo(i);
			if ((session.getSessionType() != 2) && (session.getSessionType() != 3) &&
					(session.getSessionType() != 6))
			{
				continue;
			}
			String facility = session.getString("FACILITY");
			if ((facility == null) || (facility.length() == 0)){
				continue;
			}
			String value = session.getString("STATUS");
			// STATUS is translated through the BIMIMPORTSTATUS domain so the test compares the
			// internal value rather than the displayed one.
			String internalValue = this.getTranslator().toInternalString("BIMIMPORTSTATUS", value);
			if (internalValue.equals("COMPLETE")) {
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Returns null when the bim.import.docdir path does not exist; otherwise it returns the
     * project folder path, whether or not that folder has been created yet.
     */
    public String getDocumentDirectory() throws RemoteException, MXException
    {
		 String rootDir = MXServer.getMXServer().getProperty("bim.import.docdir");
		 File dir = new File(rootDir);
		 if (!dir.exists()) {
			 return null;
		 }

		 // build project directory name
		 
		 String projectId = getString(FIELD_PROJECTNAME);
		 
		 // remove characters that may be invalid in a file name
		 
		 projectId = projectId2ValidFileName(projectId);
		 
		 String siteId = getString(FIELD_SITEID);
		 return rootDir + File.separator + siteId +
				 File.separator + projectId;
    }

    /**
     * Upper-cases the input and returns it when the FREQUNIT domain knows it, else tries it again
     * with an S appended; null, empty or unknown input gives an empty string, and translator
     * exceptions count as unknown.
     */
    public String getFrequencyUnits(String units)
    {
    	if ((units == null) || (units.length() == 0)) {
    		return "";
    	}
		units = units.toUpperCase();
		String newUnits;
		try {
			newUnits = this.getTranslator().toInternalString("FREQUNIT", units);
			if ( (newUnits != null) && (newUnits.length() > 0) ) {
				// The upper-cased external value is returned, not the internal value from the
				// domain.
				return units;
			}
		} catch (Exception ignore) {

		}

		// try the plural form with a trailing S
		units = units + 'S';
		// Example: if WEEK is not found in the domain, WEEKS is tried and returned when found.
		try {
			newUnits = this.getTranslator().toInternalString("FREQUNIT", units);
			if ( (newUnits != null) && (newUnits.length() > 0) ) {
				return units;
			} else {
				return "";
			}
		} catch (Exception ignore) {
			return "";
		}
    }

    /**
     * Returns quietly when the document root or the project folder is missing or is not a
     * directory; any exception is printed and swallowed so callers such as delete carry on.
     */
    public void cleanDocumentDir()
    {
    		try {
    			String docDir = getDocumentDirectory();
    			if (docDir == null) {
    				return;
    			}
    			
    			File file = new File(docDir);
    			if (!file.exists() || !file.isDirectory()) {
    				return;
    			}

    			// BIMService.deleteDirecotry is called first, then file.delete() is called on the
    			// project folder itself.
    			BIMService.deleteDirecotry(file);
    			file.delete();
    		} catch (Exception ignore)
    		{
    			ignore.printStackTrace();
    		}
    }
    
    /**
     * remove characters that may be invalid in a file name
     */
    String projectId2ValidFileName(String projectId)
    {
		 // Example: a/b\c?* becomes a-b-c, because slashes of both kinds become hyphens and ? and
		 // * are dropped; all other characters are kept.
		 projectId = projectId.replace( "/", "-" );
		 projectId = projectId.replace("\\", "-");
		 projectId = projectId.replace("?", "");
		 projectId = projectId.replace("*", "");
		 return projectId;
    }
}
