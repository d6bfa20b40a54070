/*
 * When the field is initialised, it takes the owning record's PLANTID and locks DEPTID, SITEID and
 * ORGID. DEPTID is unlocked again while the record is still being added. It then prints the server
 * date, the owner and record names, and the DEPTID value to standard output.
 */
package cpc.app.f_dept.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
* 預設帶入上層的PLANTID，並設定相關欄位唯讀。
*/
public class FldPlantid extends MboValueAdapter {

    private static final String[] alwaysReadOnly = { "DEPTID", "SITEID", "ORGID"};

    public FldPlantid(MboValue mbv) {
            super(mbv);
    }

    /**
     * Overridden to give the field a default value
     */
    public void initValue() throws MXException, RemoteException
    {
            super.initValue();  // do not delete this line

            MboValue mbovalue = getMboValue();
            Mbo mbo = mbovalue.getMbo();
            MboRemote remote = mbo.getOwner();
            
            mbovalue.setValue(remote.getString("PLANTID"), 11L);
            // All three fields are locked first and DEPTID is unlocked afterwards, so a new record
            // ends with only SITEID and ORGID read-only.
            mbo.setFieldFlag(alwaysReadOnly, READONLY, true);
    		if(mbo.toBeAdded())
    		{
    			mbo.setFieldFlag("DEPTID", READONLY, false);
    		}
            System.out.println("FldPlantid.initValue is executed at " + MXServer.getMXServer().getDate());
            System.out.println("owner:" + remote.getName());
            System.out.println("mbo:" + mbo.getName());
            System.out.println("deptid:" + mbo.getString("deptid"));
            
    }//initValue

}
