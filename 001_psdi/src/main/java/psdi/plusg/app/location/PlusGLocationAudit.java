/*
 * Holds the link between a location and an audit/survey record. The constructor sets auditnum as
 * the number field, makes two fields read-only after save, and installs the behavior factory. On
 * save, the linked audit is checked for org/site compliance against the owning location. copyAudit
 * fills this record's set from a selection of audits.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGLocationAudit extends PlusGBasicStatelessMbo


implements PlusGLocationAuditRemote{

/**
 * Constructor
*/
public PlusGLocationAudit(MboSet ms) throws java.rmi.RemoteException {
	
	super(ms);
	
	//Set the Active Field Name
	characteristics.setNumberField("auditnum");

	// Once the record is saved, neither the audit link nor its number can be edited.
	characteristics.addReadonlyAfterSave("plusgauditid");
	characteristics.addReadonlyAfterSave("auditnum");

   
   setFactoryClass(new PlusGMboBehaviorFactory());
   setUseMainRecordStatusForBehavior(true);

} // end of constructor: PlusGLocationAudit


@Override
protected void setAttributesBehavior() 
{
	// none put behavior at parent level
}


@Override
protected void setDuplicableRelationships() {
	// None...

}


@Override
protected void setAttributeDependency() 
{
	
}

@Override
protected void save()			throws MXException, RemoteException 
{
		super.save();
		
		// The compliance check runs only when an audit is linked, so a record with a null
		// plusgauditid saves without it.
		if ( !this.isNull("plusgauditid") )
		{
			
			
			// The audit is the first record of the PLUSGAUDIT relationship, and the location is
			// the owner of this record.
			MboRemote pAudit = this.getMboSet("PLUSGAUDIT").getMbo(0);
			MboRemote mboParent = this.getOwner();
						
		    if(!PlusGCommon.isSystemOrgSiteCompliant(mboParent, pAudit))
		    {
				// The message parameters are the audit number's title, the audit number's value
				// and the location field's title, in that order.
				String [] param = new String []
					{
						pAudit.getMboValueInfoStatic("auditnum").getTitle(),
						pAudit.getMboValueData("auditnum").getData(),
						mboParent.getMboValueInfoStatic("location").getTitle()
					};

				// With bidi enabled, each parameter is rebuilt for its object, its attribute and
				// the user's language before the message is thrown.
				if (BidiUtils.isBidiEnabled())
				{
					param[0] = BidiUtils.buildAndPush(pAudit.getName(), "auditnum", param[0], getUserInfo().getLangCode());
					param[1] = BidiUtils.buildAndPush(pAudit.getName(), "auditnum", param[1], getUserInfo().getLangCode());
					param[2] = BidiUtils.buildAndPush(mboParent.getName(), "location", param[2], getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite",param); 		    	
		    }

		}

}

public void copyAudit(MboSetRemote poCopy_from)
		throws RemoteException, MXException
	{
		// Selected records from the source set are copied into this record's own set, keyed on
		// plusgauditid.
		PlusGBasicMboBO.copySelectedRecord(poCopy_from, this.getThisMboSet(), "plusgauditid");
	}

} // end of mbo: PlusGLocationAudit
