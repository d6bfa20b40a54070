/*
 * Looks up an inbound chart-of-accounts record by its GL segments when no full GLACCOUNT is sent.
 * createMboSet joins the consecutive GLCOMPnn values through GLFormat into a query string for the
 * given ORGID and returns a set that matches it exactly. The string is kept in account so that
 * checkBusinessRules, after the parent's rules have run, writes it into GLACCOUNT of the structure
 * data.
 */
package psdi.iface.app.coa;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.GLFormat;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxCOAProcess extends MicSetIn
{
    String account = null;
        
    public MaxCOAProcess() throws MXException, RemoteException
    {

    }

    //set additional data and return the appropriate recordset
    public MboSetRemote createMboSet(boolean primary, MboRemote remote, MosDetailInfo info, String processTable) throws MXException, RemoteException
    {
        INTEGRATIONLOGGER.debug("Entering setAdditionalData() in MaxCOAProcess");
        // If glaccount is already passed then do stuff as usual
        if (!struc.isGLDataNull("GLACCOUNT")) {
            return super.createMboSet(primary, remote, info, processTable);
        }

        //combine the values passed in
        List<String> compList = new ArrayList<String>();
        String column = null;
        // Segments GLCOMP01 to GLCOMP20 are read in order, with a zero pad below 10 (i=3 gives
        // GLCOMP03, i=12 gives GLCOMP12); the first absent or null segment ends the scan, so
        // values after a gap are dropped.
        for (int i = 1; i < 21; i++) {
            column = null;
            if (i < 10) {
                column = "GLCOMP0" + Integer.toString(i);
            } else {
                column = "GLCOMP" + Integer.toString(i);
            }

            if (struc.isInCurrentData(column) && (!struc.isCurrentDataNull(column))) {
                compList.add(struc.getCurrentData(column));
            } else {
                break;
            }
        }

        int compSize = compList.size();
        String[] compStr = new String[compSize];
        Object[] compObj = compList.toArray();

        for (int i = 0; i < compSize; i++) {
            compStr[i] = (String)compObj[i];
        }

        //convert to appropriate format
        GLFormat glformat = new GLFormat(compStr, struc.getCurrentData("ORGID"));
        account = glformat.toQueryString();

        // Exact match on account and ORGID; reset runs the query so an existing record, if any, is
        // in the returned set.
        MboSetRemote mboSet = MXServer.getMXServer().getMboSet(processTable, getUserInfo());
        mboSet.setQbeExactMatch(true);
        mboSet.setQbe("GLACCOUNT", account);
        mboSet.setQbe("ORGID", struc.getCurrentData("ORGID"));
        mboSet.reset();
        INTEGRATIONLOGGER.debug("Leaving setAdditionalData() of MaxCOAProcess");
        return mboSet;
    }
    
    @Override
    public int checkBusinessRules(MboSetRemote mboSetRemote, String tableName) throws MXException, RemoteException {
        INTEGRATIONLOGGER.debug("Entering checkBusinessRules()");
        super.checkBusinessRules(mboSetRemote, tableName);
        INTEGRATIONLOGGER.debug("********** settting GLACCOUNT *************");
        // Skipped while account is null, which holds unless createMboSet built it from segments;
        // the method returns 1 whatever the parent returned.
        if(account != null)
        struc.setCurrentData("GLACCOUNT", account);
        INTEGRATIONLOGGER.debug("********** done with settting GLACCOUNT *************");
        INTEGRATIONLOGGER.debug("Leaving checkBusinessRules()");
        return 1;
    }

}
