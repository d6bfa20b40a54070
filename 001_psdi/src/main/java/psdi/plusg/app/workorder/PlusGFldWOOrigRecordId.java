/*
 * Defines which records the origin-record field can point to. Work orders, releases, changes and
 * the four PlusG classes match on site, origin id and class against SITEID, WONUM and WOCLASS.
 * Incidents, service requests and problems match on id and class against ticketid and class.
 * getAppLink passes the inherited links through a shared helper.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOOrigRecordId;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.plusg.util.PlusGUtil;

public class PlusGFldWOOrigRecordId extends FldWOOrigRecordId
{
	public PlusGFldWOOrigRecordId(MboValue mbv) throws MXException
	{
		super(mbv);

        String[] woTkSourceKey = {"SITEID","ORIGRECORDID","ORIGRECORDCLASS"};
        String[] woTkSourceRef = {"SITEID","WONUM","WOCLASS"};
        // A lookup return fills SITEID, ORIGRECORDID and ORIGRECORDCLASS in that order.
        setLookupKeyMapInOrder(woTkSourceKey, woTkSourceRef);
		setKeyMap("WORKORDER", woTkSourceKey, woTkSourceRef);
        setKeyMap("WORELEASE", woTkSourceKey, woTkSourceRef);
		setKeyMap("WOCHANGE", woTkSourceKey, woTkSourceRef);
		String[] tkSourceKey = {"ORIGRECORDID","ORIGRECORDCLASS"};
        String[] tkSourceRef = {"ticketid","class"};
		setKeyMap("INCIDENT", tkSourceKey, tkSourceRef);
      	setKeyMap("SR", tkSourceKey, tkSourceRef);
        setKeyMap("PROBLEM", tkSourceKey, tkSourceRef);
		setKeyMap("PLUSGIMPROVE",woTkSourceKey, woTkSourceRef);
		setKeyMap("PLUSGMOCREQUEST",woTkSourceKey, woTkSourceRef);
		setKeyMap("PLUSGMOC",woTkSourceKey, woTkSourceRef);
		setKeyMap("PLUSGDRL",woTkSourceKey, woTkSourceRef);
	}

	public String[] getAppLink() throws MXException, RemoteException {
	    String[] retVal = super.getAppLink();
	    MboValue mbv = getMboValue();
	    retVal = PlusGCommon.getClonedWOandTicketAppLinks("ORIGRECORDCLASS", retVal, PlusGUtil.BOTH, mbv, mbv.getMbo());
	    return retVal;
	  }

}
