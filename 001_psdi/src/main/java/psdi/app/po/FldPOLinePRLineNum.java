/*
 * Fills prlinenum on existing PO lines from the first related PRLINE row when the value is
 * initialized. New lines, lines loaded while po.REVISEPO is posted for the user, and lines without
 * a requisition line keep the default value.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPOLinePRLineNum extends MboValueAdapter
{
	
	public FldPOLinePRLineNum(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		MboRemote poline = getMboValue().getMbo();
		if(!poline.toBeAdded() && !MXServer.getBulletinBoard().isPosted("po.REVISEPO", poline.getUserInfo())){
			MboRemote prLineRemote = poline.getMboSet("PRLINE").getMbo(0);
			if ( prLineRemote != null ){
				poline.setValue("prlinenum", prLineRemote.getInt("prlinenum"), 11L);
			}
		}
	}
}
