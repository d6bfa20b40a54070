/*
 * When the completed flag on an operational action changes, this copies the flag to the first
 * record of the relationship named by ORIGTABLE. It then stamps or clears a matching date
 * attribute on the action itself.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldOperActionCompleted extends MboValueAdapter {

	public PlusGFldOperActionCompleted(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		
		String origTableName = mboValue.getMbo().getString("ORIGTABLE");
		// Hazard review records keep the flag in CONFIRMED rather than COMPLETED. Every other
		// origin is reached through a relationship that has the ORIGTABLE value as its name.
		if (origTableName.equalsIgnoreCase("PLUSGPERWORKHAZREV")) {
			mboValue.getMbo().getMboSet("PLUSGPERWORKHAZREV").getMbo(0).setValue("CONFIRMED",mboValue.getBoolean(),MboConstants.NOACCESSCHECK);
		} else {
			mboValue.getMbo().getMboSet(origTableName).getMbo(0).setValue("COMPLETED",mboValue.getBoolean(),MboConstants.NOACCESSCHECK);
		}	
		String attrName = mboValue.getAttributeName();
		// The date attribute is this attribute's name plus DATE; an attribute named COMPLETED
		// would use COMPLETEDDATE. It is set to the server time when the flag is true and nulled
		// when it is false.
		if (mboValue.getBoolean()) {
			mboValue.getMbo().setValue(attrName+"DATE",MXServer.getMXServer().getDate(),MboConstants.NOACCESSCHECK);
		} else {
			mboValue.getMbo().setValueNull(attrName+"DATE",MboConstants.NOACCESSCHECK);
		}
	}
}
