/*
 * Validates the functn field of a PlusGRFW record through the same
 * VALIDATE_DISPLAY_SEQUENCE_FUNCTION relationship that the display sequence field uses. Any row
 * from it raises DuplicatedDisplaySequence. Unlike the display sequence field, this field has no
 * range check after that test.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldFunctn extends MboValueAdapter
{
	public PlusGFldFunctn(MboValue mv) {
		super(mv);	
	}
	
	public void validate()
	  throws MXException, RemoteException
	{
		MboValue mv = this.getMboValue();
		if (!mv.isNull()){
			PlusGRFW objMbo = (PlusGRFW) mv.getMbo();
			MboSetRemote msValidateFunction = objMbo.getMboSet("VALIDATE_DISPLAY_SEQUENCE_FUNCTION");
			
			// Any count above zero rejects the value; a null functn skips the test.
			if (msValidateFunction.count() > 0){
				
				String strOrgIdTitle = objMbo.getMboValue("orgid").getColumnTitle();
				String strDisplaySequenceTitle = objMbo.getMboValue("displaysequence").getColumnTitle();
				
				// The third and fourth parameters are the orgid and displaysequence column titles,
				// the reverse pairing of the display sequence field's message.
				Object[] parm = {mv.getColumnTitle(),mv.getCurrentValue().toString(),
						strOrgIdTitle,strDisplaySequenceTitle};    			
				if (psdi.util.BidiUtils.isBidiEnabled()==true)	{
					 parm[0]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[0],objMbo.getUserInfo().getLangCode());
					 parm[1]=psdi.util.BidiUtils.buildAndPush(objMbo.getName(),mv.getAttributeName(),(String) parm[1],objMbo.getUserInfo().getLangCode());
					 parm[2]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[2],objMbo.getUserInfo().getLangCode());
					 parm[3]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[3],objMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgrfw","DuplicatedDisplaySequence", parm);
				
			}
		}
		
		super.validate();
	}
}
