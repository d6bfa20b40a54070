/*
 * After the standard job plan org ID action, clears plusgcfwnum, plusgrfwid and plusgnprfwnum
 * without access checks. It then sets the propagate-key flag on the PLUSGCFW and PLUSGRFW
 * relationships, so values tied to the old org are dropped.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.FldJobPlanOrgId;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldJobPlanOrgId extends FldJobPlanOrgId
{
    
    public PlusGFldJobPlanOrgId(MboValue mbv)throws MXException
    {
        super(mbv);
    }
    
    public void action()throws MXException, RemoteException
    {
        super.action();
        
        Mbo mbo = getMboValue().getMbo();
        mbo.setValueNull("plusgcfwnum",NOACCESSCHECK);            
        mbo.setValueNull("plusgrfwid",NOACCESSCHECK);
        mbo.setValueNull("plusgnprfwnum",NOACCESSCHECK);
        mbo.setPropagateKeyFlag(new String [] {"PLUSGCFW","PLUSGRFW"}, true);       
    }    
}
