/*
 * Builds PlusGPersonArea records and adds area assignments under an owning person. createArea
 * counts existing PLUSGPERSONAREAS rows for the owner's personuid and the given value. It rejects
 * a duplicate with an alreadyAssociated error. Otherwise it adds an INACTIVE record copied from
 * the supplied area.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPersonAreaSet extends MboSet implements PlusGPersonAreaSetRemote {
	
	public PlusGPersonAreaSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGPersonArea(ms);
	}
	
	public void createArea(MboRemote areaMbo) throws MXException, RemoteException{
		// The value is escaped with SqlFormat before it goes into the where clause below.
		String value = SqlFormat.getSQLString(areaMbo.getString("value"));
		
		int personuid = this.getOwner().getInt("personuid");
		// A separate set from the server does the count, apart from this set's loaded rows, and is
		// closed right after counting.
		MboSet inactiveAreas = ((MboSet)MXServer.getMXServer().getMboSet("PLUSGPERSONAREAS", this.getUserInfo()));
		// Rows are counted whatever their status, so an inactive assignment also blocks adding the
		// same value.
		inactiveAreas.setWhere("personuid='" + personuid + "' and value='" + value + "'");
		int existing = inactiveAreas.count();
		inactiveAreas.close();
						
		if (existing > 0) {
			// The parameters are the value's title, the value, personid's title and the owner's
			// personid; with bidi enabled each is wrapped for its language.
			String[] params = {getMboValueInfoStatic("value").getTitle(), areaMbo.getString("value"), getOwner().getMboValueInfoStatic("personid").getTitle(), getOwner().getString("personid")};
			if(BidiUtils.isBidiEnabled()){
				params[0] = BidiUtils.buildAndPush(getName(), "value", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(getName(), "value", params[1], getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(getOwner().getName(), "personid", params[2], getOwner().getUserInfo().getLangCode());
				params[3] = BidiUtils.buildAndPush(getOwner().getName(), "personid", params[3], getOwner().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
		}
		
		MboRemote newArea = super.add();
		
		Date today = MXServer.getMXServer().getDate();
		
		newArea.setValue("status", getTranslator().toExternalDefaultValue("PLUSGPERAREASTATUS", "INACTIVE", newArea), MboConstants.NOACCESSCHECK);
		newArea.setValue("statusdate", today, MboConstants.NOACCESSCHECK);
		newArea.setValue("personuid", this.getOwner().getString("personuid"), MboConstants.NOACCESSCHECK);
		newArea.setValue("value", areaMbo.getString("value"), MboConstants.NOACCESSCHECK);  
		newArea.setValue("description", areaMbo.getString("description"), MboConstants.NOACCESSCHECK);
	}
}
