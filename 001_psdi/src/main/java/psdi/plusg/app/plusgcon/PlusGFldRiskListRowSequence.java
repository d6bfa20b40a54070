package psdi.plusg.app.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates rowsequence on a risk list row. The value must not be used by another row of the same
 * set unless that row is marked for deletion.
 */
public class PlusGFldRiskListRowSequence extends MboValueAdapter
{

	/**
	 * Constructor
	 * @param mbv
	 */
	public PlusGFldRiskListRowSequence(MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * validation for rowsequence field
	 * you can create only one record with the same rowsequence on single consequence - for the summary list
	 */
	public void validate() throws MXException, RemoteException
	{		
		MboRemote mbo = getMboValue().getMbo();		
		MboSetRemote plusGRiskListSet = mbo.getThisMboSet();		
		MboRemote plusGRiskList;
		
		//retrieve records from RiskList table
		MboSetEnumeration plusGRiskListEnum = new MboSetEnumeration(plusGRiskListSet);
		// The scan covers every row held in this set, including unsaved ones. Rows marked for
		// deletion are skipped, so their sequence can be reused.
		while (plusGRiskListEnum.hasMoreElements())
		{
			plusGRiskList = plusGRiskListEnum.nextMbo();
			
			//if we have the same rowsequence on that consequence, we stop. 
			if ((plusGRiskList != mbo) &&
				(!plusGRiskList.toBeDeleted()) &&
				plusGRiskList.getInt("rowsequence") == mbo.getInt("rowsequence"))
			{				
				// The message shows the column title and the entered value.
				String[] paramString ={ 
					getMboValue().getColumnTitle(), 
					getMboValue().getString()
				};				
				if (BidiUtils.isBidiEnabled())
				{
					paramString[0] = BidiUtils.buildAndPush("","",paramString[0],mbo.getUserInfo().getLangCode());
					paramString[1] = BidiUtils.buildAndPush(mbo.getName(),"rowsequence",paramString[1],mbo.getUserInfo().getLangCode());

				}				
				throw new MXApplicationException("plusgcon", "duplicateRowSequence", paramString);
			}
		}
		
		// Base validation runs only once no duplicate is found.
		super.validate();		
	}
}
