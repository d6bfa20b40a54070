/*
 * Links a certificate owner row to a work order and picks which application opens it. Lookup goes
 * against WORKORDER by wonum, limited to non-history rows and narrowed by the class stored on the
 * row. initValue shows wonum on existing linked rows, and validate runs only the duplicate check.
 * action copies the work order's number, class, org and site onto the row, then calls
 * createRelatedRecord. getAppLink maps relatedrecclass through the internal work order class to
 * one application name, or falls back to the full list.
 */
package psdi.plusg.app.plusgrelatedrecord;

import java.util.EnumMap;
import java.util.Map;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGRelatedRecCommon;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRecRemote.RelatedRecordKeyClass;

public class PlusGFldRelatedRecordCertWorkOrder extends PlusGFldRelatedRecord implements PlusGFldRelatedRecordInterface
{ 	
 	
	/**
	 * Only relatedrecid and relatedrecnum are registered as targets here. The audit and
	 * certificate variants also register relatedreckey.
	 */
	public PlusGFldRelatedRecordCertWorkOrder()
	{
		// Set Relationship
		setRelationship("WORKORDER", "wonum = :relatedrecnum");
		// :no binds to false, so work orders with historyflag set are kept out of the list.
		setListCriteria("historyflag = :no");
		// The woclass criterion reads relatedrecwoclass, the value that action copies from the
		// chosen work order.
		setConditionalCriteria("relatedrecwoclass", "1","woclass = :relatedrecwoclass");
		
		// Set Source fields
		addSourceField("workorderid");
		addSourceField("wonum");
		
		// Set Target fields
		addTargetField("relatedrecid");
		addTargetField("relatedrecnum");
		
		setNumberField("relatedrecnum");
	}

	@Override
	public void initValue(MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
	{
		MboRemote mbo = mbv.getMbo();
		
		// New rows and rows without relatedrecid keep the default. Otherwise wonum comes from the
		// first PLUSGRELATEDRECWO row.
		if (!mbo.toBeAdded() && !mbo.isNull("relatedrecid"))
		{
			MboSetRemote relatedrecwoSet = mbo.getMboSet("PLUSGRELATEDRECWO");
			
			if (relatedrecwoSet.count() > 0)
			{
				MboRemote relatedrecWo = relatedrecwoSet.getMbo(0);
				
				mbv.setValue(relatedrecWo.getString("wonum"),11L);
			}
		}
	}
	
	@Override
	public void validate(MboValue mbv) throws psdi.util.MXException,java.rmi.RemoteException
	{			
		 // This class runs only the duplicate check. Unlike the certificate variant, there is no
		 // own-record check.
		 PlusGRelatedRecCommon.isDuplicatedInItsSet(mbv.getMbo());
	}
	
	@Override
	public void action(MboValue mbv) throws psdi.util.MXException,	java.rmi.RemoteException 
	{
        MboRemote mbo = mbv.getMbo();
		
		if(mbo instanceof PlusGRelatedRecRemote)
		{
		    Map<RelatedRecordKeyClass,String> sourceKey;
		    Map<RelatedRecordKeyClass,String> targetKey;
            // class is set before the null check, so it persists even when no work order is found.
            mbo.setValue("class", "PLUSGCERT", 11L);
				
			MboSetRemote workorderSet = mbo.getMboSet("PLUSGRELATEDRECWO");
			MboRemote workOrder = workorderSet.getMbo(0);
			// Without a work order the method returns, having changed only class.
			if (workOrder == null)
				return;
			
			mbo.setValue("relatedreckey",   workOrder.getString("wonum"), 11L);
			// relatedrecclass and relatedrecwoclass both get woclass. getAppLink reads
			// relatedrecclass, and the conditional criterion reads relatedrecwoclass.
			mbo.setValue("relatedrecclass", workOrder.getString("woclass"), 11L);
            mbo.setValue("relatedrecwonum", workOrder.getString("wonum"), 10L);
            mbo.setValue("relatedrecwoclass", workOrder.getString("woclass"), 11L);
            mbo.setValue("relatedrecorgid", workOrder.getString("orgid"), 11L);
            mbo.setValue("relatedrecsiteid",workOrder.getString("siteid"), 11L);
			
            sourceKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class); 
		    sourceKey.put(RelatedRecordKeyClass.KEY,   "workorderid");
		    // The source CLASS is the work order's own class, for example CHANGE, rather than a
		    // fixed value as on the certificate side.
		    sourceKey.put(RelatedRecordKeyClass.CLASS, workOrder.getString("WOCLASS")); 
		    sourceKey.put(RelatedRecordKeyClass.RELKEY,"wonum");

		    MboRemote setMaster = mbo.getOwner();
			targetKey = new EnumMap<RelatedRecordKeyClass,String> (RelatedRecordKeyClass.class);
			targetKey.put(RelatedRecordKeyClass.KEY,   "plusgcertid");
			targetKey.put(RelatedRecordKeyClass.CLASS, "PLUSGCERT");
			targetKey.put(RelatedRecordKeyClass.RELKEY,"certnum");
		    
			((PlusGRelatedRecRemote)mbo).createRelatedRecord(workOrder.getMboSet("PLUSGRELATEDCERT"), workOrder, sourceKey, setMaster, targetKey);
		}		
	}
	
	@Override
	public String[] getAppLink(MboValue mbv) throws psdi.util.MXException,java.rmi.RemoteException 
	{
		 // Example: if relatedrecclass maps to internal class CHANGE, the method returns
		 // {"change"}.
		 Mbo certMbo = mbv.getMbo();
		 
		 // Find the internal work order class matching the related record class
		 String internalWOClass = TicketWOUtility.getInternalWorkOrderClass(certMbo, certMbo.getString("relatedrecclass"));
		 
		 // Determine whether the WO class is a standard one or an extended one
		 if (internalWOClass != null) 
		 {
			// An internal class outside these ten, like a null mapping, falls through to the list
			// of all ten applications.
			if("WORKORDER".equals(internalWOClass))
				return new String[] { "wotrack" };
			else if("PLUSGACT".equals(internalWOClass))
				return new String[] { "plusgact" };
			else if("CHANGE".equals(internalWOClass))
				return new String[] { "change" };
			else if("RELEASE".equals(internalWOClass))
				return new String[] { "release" };
			else if("ACTIVITY".equals(internalWOClass))
				return new String[] { "activity" };
			else if("PLUSGIMP".equals(internalWOClass))
				return new String[] { "plusgimp" };
			else if("PLUSGMCR".equals(internalWOClass))
				return new String[] { "plusgmcr" };
			else if("PLUSGMOC".equals(internalWOClass))
				return new String[] { "plusgmoc" };
			else if("PLUSGDRL".equals(internalWOClass))
				return new String[] { "plusgdrl" };
			else if("PLUSGBYP".equals(internalWOClass))
				return new String[] { "plusgbyp" };
		}
		
		// if external wo class is not mapping any internal class 
		// we can set all application link in this case
		return new String[] { "wotrack", "plusgact", "change", "release", "activity", "plusgimp", "plusgmcr", "plusgmoc", "plusgdrl", "plusgbyp"};
	}

	@Override
	public void validateReturnFromLookup(MboRemote lookupMbo) throws psdi.util.MXException,java.rmi.RemoteException {}
	
}
