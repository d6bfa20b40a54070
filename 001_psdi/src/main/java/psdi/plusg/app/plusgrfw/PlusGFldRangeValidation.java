/*
 * Base field check that rejects integers outside 0 to rangeValue. Subclasses set the upper bound
 * in their constructors. A null value passes, and the table-domain validation runs only after the
 * range test succeeds.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;

public class PlusGFldRangeValidation extends MAXTableDomain {

	/**
	 * Defaults to 0 until setRangeValue is called, in which case only 0 would pass.
	 */
	public int rangeValue;
	
    public PlusGFldRangeValidation(psdi.mbo.MboValue mbv) {
        super(mbv);
    }
    
    public void setRangeValue(int v){
    	rangeValue = v;
    }
    
    public void validate() throws psdi.util.MXException,
            java.rmi.RemoteException {
    	
    	MboValue mv = this.getMboValue();
    	// Null returns at once, so the table-domain validation is skipped too.
    	if (mv.isNull()){
    		return;
    	}
    	int iValue = mv.getInt();
    	
    	// Both bounds are inclusive: with 999, the values 0 and 999 pass while -1 and 1000 fail.
    	if (iValue < 0 || iValue > rangeValue){
    		// The bound travels as an Integer, which is why the bidi branch converts it with
    		// String.valueOf.
    		Object[] parm = {mv.getColumnTitle(),mv.getCurrentValue().toString(),this.rangeValue};    			
			if (psdi.util.BidiUtils.isBidiEnabled()==true)	{
				 parm[0]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[0],mv.getMbo().getUserInfo().getLangCode());
				 parm[1]=psdi.util.BidiUtils.buildAndPush(mv.getMbo().getName(),mv.getAttributeName(),(String) parm[1],mv.getMbo().getUserInfo().getLangCode());
				 parm[2]=psdi.util.BidiUtils.buildAndPush("","",String.valueOf(parm[2]),mv.getMbo().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgcommon","NotValidValue", parm);
    	}    	
    	
    	super.validate();
    }
}
