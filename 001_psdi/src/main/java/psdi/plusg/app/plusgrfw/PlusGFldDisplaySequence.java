/*
 * Validates the display sequence of a PlusGRFW record. Any row returned by the
 * VALIDATE_DISPLAY_SEQUENCE_FUNCTION relationship rejects the value. After that, the shared range
 * check limits it to 0 through 999. The functn field runs the same relationship test and raises
 * the same message, so either field can trigger it.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldDisplaySequence extends PlusGFldRangeValidation
{

    public static final int MAXDISPLAYSEQ = 999;
    
    public PlusGFldDisplaySequence(MboValue mboValue)
    {
    	super(mboValue);
    	super.setRangeValue(MAXDISPLAYSEQ);
    }
    
    public void validate()
	  throws MXException, RemoteException
	{
    	MboValue mv = this.getMboValue();
		if (!mv.isNull()){
			// The cast assumes the field sits on a PlusGRFW record, since the relationship is read
			// from that record.
			PlusGRFW objMbo = (PlusGRFW) mv.getMbo();
			MboSetRemote msValidateFunction = objMbo.getMboSet("VALIDATE_DISPLAY_SEQUENCE_FUNCTION");
			
			// The rows themselves are never inspected: a count above zero is enough to reject the
			// value.
			if (msValidateFunction.count() > 0){
				
				String strOrgIdTitle = objMbo.getMboValue("orgid").getColumnTitle();
				String strFunctionTitle = objMbo.getMboValue("functn").getColumnTitle();
				
				// The message carries this column's title and value plus the titles of orgid and
				// functn, so it names all three fields involved in the clash.
				Object[] parm = {mv.getColumnTitle(),mv.getCurrentValue().toString(),
						strOrgIdTitle,strFunctionTitle};    			
				if (psdi.util.BidiUtils.isBidiEnabled()==true)	{
					 parm[0]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[0],objMbo.getUserInfo().getLangCode());
					 parm[1]=psdi.util.BidiUtils.buildAndPush(objMbo.getName(),mv.getAttributeName(),(String) parm[1],objMbo.getUserInfo().getLangCode());
					 parm[2]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[2],objMbo.getUserInfo().getLangCode());
					 parm[3]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[3],objMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgrfw","DuplicatedDisplaySequence", parm);
					
				
			}
		}
		
    	// Reached only when the relationship returned nothing or the value is null.
    	super.validate();
	}
}
