/*
 * Lookup field for an axis number's condition that checks the text works as a where clause on the
 * axis's object. Validation opens a set of that object, applies the condition and fetches the
 * first record. Any error becomes a budget message quoting the condition. Picking a Query record
 * in the lookup switches the mapping so that its clause fills the field.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.app.signature.Query;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetAnalysisAxisNumberCondition extends MAXTableDomain {

	public FldBudgetAnalysisAxisNumberCondition(MboValue mbv) {
		super(mbv);
		// By default, CONDITION is filled from the EXPRESSION column of the chosen lookup row.
		String targetKeys[] = { "CONDITION" };
		String sourceKeys[] = { "EXPRESSION" };
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
		setListCriteria("");
		setRelationship("CONDITION", ""); 
	}
	
	public void validate() throws MXException, RemoteException {
		// An empty condition is accepted without running any query.
		if(getMboValue().isNull())
		{			
			 return;
		}
		Object params[];
		MboValue thisValue = getMboValue();
		BudgetAnalysisAxisNumberRemote mbo = (BudgetAnalysisAxisNumberRemote) thisValue.getMbo();
		String objectName = mbo.getBudgetAnalysisAxis().getObjectName();
		String where = mbo.getCondition();
		MboSetRemote msr = null;
		try
		{
			MXServer mxServer = MXServer.getMXServer();
	        msr = mxServer.getMboSet(objectName, mbo.getUserInfo());
	        msr.setWhere(where);
	        // fetching a record checks that the condition is a valid where clause
	        msr.getMbo(0);
			
		}
		catch(Exception ex)
        {
			params = new Object[] { 
					where
            };
            // When bidirectional text is enabled, the quoted condition is wrapped for display
            // before it goes into the message.
            if(BidiUtils.isBidiEnabled())
                params[0] = BidiUtils.buildAndPush(mbo.getName(), "CONDITION", (String)params[0], mbo.getUserInfo().getLangCode());
            throw new MXApplicationException("budget","NotValidExpression",params);
        }
		finally
		{
			// The probe set is closed whether or not the query failed.
			if (msr != null)
				msr.close();
		}

	}

	public void action() throws MXException, RemoteException {
		super.action();
	}
	
	public void setValueFromLookup(MboRemote sourceMbo, long accessModifier) throws MXException, RemoteException
    {
		// These setters change this domain's own settings, so later lookups on the same instance
		// keep the QUERY and CLAUSE mapping.
		if (sourceMbo instanceof Query) {						
			String targetKeys[] = { "CONDITION" };
			String sourceKeys[] = { "CLAUSE" };		
			setLookupKeyMapInOrder(targetKeys, sourceKeys);
			setListCriteria("");
			setRelationship("QUERY", "");									
		} 
		super.setValueFromLookup(sourceMbo, accessModifier);
    }
	

}
