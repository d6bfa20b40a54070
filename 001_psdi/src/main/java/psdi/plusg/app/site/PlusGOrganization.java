/*
 * Organization record that locks the open OMUID once a saved record holds a value, and seeds the
 * PlusG edit flags on WP edit setting rows. init marks the field read-only for existing records,
 * then reopens it when the value is null. addWpEditSettingRows lets the inherited code create the
 * rows, then sets five flags true on WAPPR rows and false on every other row.
 */
package psdi.plusg.app.site;

import java.rmi.RemoteException;

import psdi.app.site.Organization;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGOrganization extends Organization implements PlusGOrganizationRemote {
	
	/**
	 * Field list shared by both setFieldFlag calls in init.
	 */
	protected final String [] READONLY_AFTER_SAVE_FIELDS = {"plusgopenomuid"};

	public PlusGOrganization(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	Init override will make the OMUID read only if and only if the record is saved and a value is present
	**/
	public void init() throws MXException
	{
		super.init();	
		if (!toBeAdded())
		{	
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS,READONLY,true);
		}		
		try 
		{
			//check if value exists.  Modify read-only access accordingly
			if (isNull("plusgopenomuid"))
			{
				// For a new record this clears a flag that was never set, so new records stay
				// editable either way.
				setFieldFlag(READONLY_AFTER_SAVE_FIELDS,READONLY,false);
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	public void addWpEditSettingRows(MboSetRemote wpEditSet) throws MXException, RemoteException {
		
		super.addWpEditSettingRows(wpEditSet);
		// Runs after the inherited call so the rows it adds are present; every row in the set is
		// visited.
		MboSetEnumeration wpSettings =  new MboSetEnumeration(wpEditSet);
		
		while(wpSettings.hasMoreElements()) {
			MboRemote wpEditSetting = wpSettings.nextMbo();
			// Exact, case-sensitive match; any other status, including an empty one, gets all five
			// flags false.
			if (wpEditSetting.getString("status").equals("WAPPR")) {
			//default all PlusG WP Edit Settings to true
			wpEditSetting.setValue("plusgeditbenefit", true, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocauth", true, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocpostlist", true, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocprelist", true, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocrev", true, NOACCESSCHECK);
			} else {
			wpEditSetting.setValue("plusgeditbenefit", false, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocauth", false, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocpostlist", false, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocprelist", false, NOACCESSCHECK);
			wpEditSetting.setValue("plusgeditmocrev", false, NOACCESSCHECK);	
			}
		}
		
	}
	
	
}
