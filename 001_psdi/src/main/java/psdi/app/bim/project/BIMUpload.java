/*
 * Upload record of an import session. It links itself to the owning session on add and reports
 * which file and COBie sheet it refers to through getFileName and getSheetName, which
 * BIMUploadRemote exposes.
 */
package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BIMUpload extends Mbo implements BIMUploadRemote {

	public static final String TABLE_NAME = "BIMUPLOAD";
	
	public static final String DOMAIN_COBIESHEETTYPE = "COBIESHEETTYPE";
	
	public static final String FIELD_BIMSESSIONID = "BIMSESSIONID";
	public static final String FIELD_COBIESHEET = "COBIESHEET";
	public static final String FIELD_FILENAME = "FILENAME";
	public static final String FIELD_SOURCEFILENAME = "SOURCEFILENAME";
	public static final String FIELD_IMPORTFACILITY =  "IMPORTFACILITY";
	public static final String FIELD_IMPORTFLOOR =  "IMPORTFLOOR";
	public static final String FIELD_IMPORTSPACE =  "IMPORTSPACE";
	public static final String FIELD_IMPORTCOMPONENT =  "IMPORTCOMPONENT";
	public static final String FIELD_IMPORTTYPE =  "IMPORTTYPE";
	public static final String FIELD_IMPORTSYSTEM =  "IMPORTSYSTEM";
	public static final String FIELD_IMPORTZONE =  "IMPORTZONE";
	public static final String FIELD_IMPORTATTRIBUTE =  "IMPORTATTRIBUTE";
	public static final String FIELD_IMPORTCONTACT =  "IMPORTCONTACT";
	public static final String FIELD_IMPORTDOCUMENT= "IMPORTDOCUMENT";
	public static final String FIELD_IMPORTJOB = "IMPORTJOB";
	public static final String FIELD_IMPORTRESOURCE = "IMPORTRESOURCE";
	public static final String FIELD_IMPORTSPARES = "IMPORTSPARES";
	public static final String FIELD_IMPORTASSEMBLY = "IMPORTASSEMBLY";

	public BIMUpload(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException
	{
		// BIMSESSIONID is copied from the owner before super.add(); the owner is dereferenced
		// without a null check, so an upload must be added through an owning session.
		this.setValue(FIELD_BIMSESSIONID, this.getOwner().getLong(FIELD_BIMSESSIONID));
		super.add();
	}
	
	public String getFileName() throws RemoteException,MXException
	{
		// FILENAME is preferred; when it is null or empty, SOURCEFILENAME is returned as stored.
		String fileName = this.getString(FIELD_FILENAME);
		if ((fileName == null) || (fileName.length() == 0)) {
			String sourceFileName = this.getString(FIELD_SOURCEFILENAME);
			if (sourceFileName.startsWith( "<importdir>")) {
											
			}
 			return sourceFileName;
		}
		return fileName;
	}
	
	public String getSheetName() throws RemoteException,MXException
	{
		// An empty COBIESHEET gives an empty string; otherwise the value is translated to its
		// internal COBIESHEETTYPE domain value.
		String sheet = this.getString(FIELD_COBIESHEET);
		if ((sheet == null) || (sheet.length() == 0)) {
			return "";
		}
		return this.getTranslator().toInternalString(DOMAIN_COBIESHEETTYPE, sheet);
	}
	
	
}
