/*
 * Lookup and validator for the attribute that a budget rule association reads. The list is limited
 * to attributes of the owning rule's object. Validation also accepts dotted paths: it follows each
 * relationship segment to its target object and checks that the last segment is an attribute
 * there.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldBudgetRuleAssociationAttributeName extends MAXTableDomain {

	public FldBudgetRuleAssociationAttributeName(MboValue mbv) {
		super(mbv);
		String targetkeys[] = { "ATTRIBUTENAME" };
		String sourceKeys[] = { "ATTRIBUTENAME" };
		// With no owner, the lookup covers all of MAXATTRIBUTE; otherwise the owner is cast to
		// BudgetRuleRemote.
		if (mbv.getMbo().getOwner()==null) {
			setRelationship("MAXATTRIBUTE", "");
	    } else {
			try
			{
				SqlFormat sqf = new SqlFormat(mbv.getMbo().getUserInfo(), " objectname = :1");
				// setObject binds the rule's object name into the :1 placeholder as a typed value.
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
	    }
		setLookupKeyMapInOrder(targetkeys, sourceKeys);
		setErrorMessage("budget", "invalidAttribute");
	}

	public void validate() throws MXException, RemoteException  {
		super.validate();
		if (getMboValue().isNull())
    	{  
    		return;
    	}

		BudgetRuleAssociationRemote assoc = (BudgetRuleAssociationRemote)getMboValue().getMbo();
		MboSetInfo msInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(assoc.getRule().getObjectName());
		String currentAttribute = getMboValue().getString();
		// follow dotted relationship paths to the object that holds the attribute
		while (currentAttribute.indexOf('.')>=0) {
			String relationName = currentAttribute.substring(0, currentAttribute.indexOf('.'));
			currentAttribute = currentAttribute.substring(currentAttribute.indexOf('.') + 1);
			RelationInfo relInfo = msInfo.getRelationInfo(relationName);
			if (relInfo == null) {
				throw new MXApplicationException("budget", "invalidAttribute");
			}
			// The set is opened only to read its metadata and is closed straight after.
			MboSetRemote destSet = MXServer.getMXServer().getMboSet(relInfo.getDest(), assoc.getUserInfo());
			try {
				msInfo = destSet.getMboSetInfo();
			} finally {
				destSet.close();
			}
		}
		// An unknown relation and an unknown final attribute both raise invalidAttribute.
		if (msInfo.getAttribute(currentAttribute)==null) {
			throw new MXApplicationException("budget", "invalidAttribute");
		}

	}

}
