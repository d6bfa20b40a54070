/*
 * Gives a numeric field a default from the PLUSGHISTORYPERIOD system variable, read for the
 * record's org/site, and keeps the value between 0 and 99999. When the owning record is a PlusGMOC
 * or PlusGMOCRequest, the period is passed to PlusGCommon.calculateHistoryValues under "PLUSGMOC"
 * at initialization and again on each change.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHistoryPeriod  extends MboValueAdapter
{
    /**
     * Upper bound for validate; it is also the third parameter of the error message.
     */
    public static final int MAXRANGEVALUE = 99999;
    
    public PlusGFldHistoryPeriod(MboValue mbv)
    {
        super(mbv);
    }
    
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        Mbo aMbo = getMboValue().getMbo();
        // The org/site that getOrgSiteForMaxvar returns for this variable is used, so each org or
        // site can have its own default.
        int iHistoryPeriod = aMbo.getMboServer().getMaxVar().getInt("PLUSGHISTORYPERIOD",aMbo.getOrgSiteForMaxvar("PLUSGHISTORYPERIOD"));
        
        getMboValue().setValue(iHistoryPeriod,11L);
        // Other owner types only receive the default; history values are calculated only for the
        // two MOC types.
        if ((aMbo instanceof PlusGMOC) || (aMbo instanceof PlusGMOCRequest))
            PlusGCommon.calculateHistoryValues(iHistoryPeriod,"PLUSGMOC",aMbo);
    }
    
    public void action() throws MXException, RemoteException
    {
        Mbo aMbo = getMboValue().getMbo();
        // Reads the value just entered rather than the system variable, so a user edit overrides
        // the default in the calculation.
        int iHistoryPeriod = getMboValue().getInt();
        
        if ((aMbo instanceof PlusGMOC) || (aMbo instanceof PlusGMOCRequest))
            PlusGCommon.calculateHistoryValues(iHistoryPeriod,"PLUSGMOC",aMbo);

        super.action();
    }
    
    public void validate() throws MXException, RemoteException
    {
        MboValue mboValue = getMboValue();
        // A null value skips both the range check and super.validate.
        if ( mboValue.isNull() )
        {
            return;
        }
        
        int ival = (mboValue.getInt());
        // Example: -1 or 100000 is rejected, while 0 and 99999 pass.
        if(ival<0 || ival>MAXRANGEVALUE)
    	{
        	Object aobjParam[] = {
        			mboValue.getColumnTitle()
        			,mboValue.getCurrentValue().toString()
        			,MAXRANGEVALUE};
    		
    		
    		
    		if(BidiUtils.isBidiEnabled()){
    			aobjParam[0]=  BidiUtils.buildAndPush("","",(String)aobjParam[0], mboValue.getMbo().getUserInfo().getLangCode());
    			aobjParam[1] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), mboValue.getAttributeName(), (String)aobjParam[1], mboValue.getMbo().getUserInfo().getLangCode());
    			// The bound is held as an Integer, so it is turned into a String before wrapping.
    			aobjParam[2]=  BidiUtils.buildAndPush("","",String.valueOf(aobjParam[2]), mboValue.getMbo().getUserInfo().getLangCode());
    		}
    		throw new MXApplicationException("plusgcommon","NotValidValue",aobjParam);
        }
        super.validate();
    }
}
