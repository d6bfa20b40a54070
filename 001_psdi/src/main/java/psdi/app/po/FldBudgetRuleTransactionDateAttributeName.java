/*
 * Lookup and validator for a budget rule's transaction date attribute, limited to DATETIME
 * attributes of the owning rule's object.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetRuleTransactionDateAttributeName extends MAXTableDomain {

	public FldBudgetRuleTransactionDateAttributeName(MboValue mbv) {
		super(mbv);
		String targetkeys[] = { "ATTRIBUTENAME" };
		String sourceKeys[] = { "ATTRIBUTENAME" };
		try
		{
			// The owner is cast to a budget rule, and the filter keeps only DATETIME attributes of
			// its object.
			SqlFormat sqf = new SqlFormat(mbv.getMbo().getUserInfo(), " objectname = :1 and maxtype = 'DATETIME'");
			sqf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", ((BudgetRuleRemote )(mbv.getMbo().getOwner())).getObjectName());
			setRelationship("MAXATTRIBUTE", sqf.format());
			setListCriteria(sqf.format());
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (MXException e) {
			e.printStackTrace();
		}
		setLookupKeyMapInOrder(targetkeys, sourceKeys);
		setErrorMessage("budget", "invalidDateAttribute");
	}

	public void validate() throws MXException, RemoteException  {
		super.validate();
		if (getMboValue().isNull())
    	{  
    		return;
    	}

		// Validation reuses the lookup list, adds a QBE on the entered name and fails when no
		// attribute matches.
		MboSetRemote attributes = getList();
		attributes.setQbe("attributename", getMboValue().getString());
		if (attributes.count() == 0) {
			throw new MXApplicationException("budget","invalidDateAttribute");
		}

	}

}
