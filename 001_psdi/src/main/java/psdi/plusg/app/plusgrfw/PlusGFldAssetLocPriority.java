/*
 * Validates the asset and location priority of a matrix-list row in two stages. First it scans
 * every row of the row's own set and rejects the value if another row already holds it. Then it
 * runs the shared range check, which allows 0 to 999. A null value skips the duplicate scan, and
 * the range check then accepts it.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldAssetLocPriority extends PlusGFldRangeValidation
{

    /**
     * Upper bound handed to the range check, so valid priorities are 0 through 999.
     */
    public static final int MAXPRIORITY = 999;
    
    public PlusGFldAssetLocPriority(MboValue mboValue)
    {
    	super(mboValue);
    	super.setRangeValue(MAXPRIORITY);
    }
    
    public void validate()
	  throws MXException, RemoteException
	{
    	MboValue mv = this.getMboValue();
		if (!mv.isNull()){
			// The cast assumes this field is bound to a matrix-list row; the set scanned is the
			// one that row lives in.
			PlusGMatrixList objMbo = (PlusGMatrixList) mv.getMbo();
			MboSetRemote msParent = objMbo.getThisMboSet();
			
			int i = 0;
			MboRemote objComp;
			// no other row in the set may carry the same priority
			while((objComp = msParent.getMbo(i)) != null){
				// Rows are compared by reference, so the row being edited is never matched against
				// itself, and rows with a null priority are ignored; two rows both holding 5 raise
				// the error.
				int nCurrentValue = mv.getInt();
				if (objComp != objMbo 
						&& !objComp.isNull("assetlocpriority")
						&& nCurrentValue == objComp.getInt("assetlocpriority")){
					// The message names the column, the offending value and the rfwnum of the row
					// that already uses it.
					Object[] parm = {mv.getColumnTitle(),mv.getCurrentValue().toString(),objComp.getString("rfwnum")};    			
					if (psdi.util.BidiUtils.isBidiEnabled()==true)	{
						 parm[0]=psdi.util.BidiUtils.buildAndPush("","",(String) parm[0],objComp.getUserInfo().getLangCode());
						 parm[1]=psdi.util.BidiUtils.buildAndPush(objComp.getName(),mv.getAttributeName(),(String) parm[1],objComp.getUserInfo().getLangCode());
						 parm[2]=psdi.util.BidiUtils.buildAndPush(objComp.getName(),"rfwnum",(String) parm[2],objComp.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgrfw","DuplicateAssetLocPriority", parm);
				}
				i++;
			}
		}
		
    	// Runs only once no duplicate was found, so a duplicate is reported before any
    	// out-of-range error.
    	super.validate();
	}
}
