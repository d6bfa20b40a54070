/*
 * Extends the standard reported-by field: after the parent action runs, the first person in this
 * field's person set with title P05 is copied into F_SRLEAD. Any other title leaves F_SRLEAD
 * unchanged.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Report By
 */

public class FldTkReportedByID extends psdi.app.ticket.FldTkReportedByID
{

    /**
     * 增强功能字段
     * 
     * @param mbv
     * @throws RemoteException 
     * @throws MXException 
     */
    public FldTkReportedByID(MboValue mbv) throws RemoteException, MXException
    {
        super(mbv);
    }
    
    @Override
    public void action() throws MXException, RemoteException 
    {
        super.action();

        MboRemote ticket = this.getMboValue().getMbo();
        MboSetRemote person = this.getMboSet();

        // Nothing is done for an empty reporter or when no person record matches.
        if(this.getMboValue().isNull()||person.isEmpty())return;
        MboRemote per = person.getMbo(0);
        if("P05".equals(per.getString("TITLE"))) {
			ticket.setValue("F_SRLEAD", per.getString("personid"), NOACCESSCHECK);
		}
    }
}
