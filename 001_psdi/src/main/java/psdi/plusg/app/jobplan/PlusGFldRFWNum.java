/*
 * Validates and looks up an RFW number against PLUSGRFW, limited to active rows in the record's
 * org. A pick copies the number, its functn and plusgrfwid. initValue shows the number and
 * function from the relationship, and emptying the field clears the ID and function.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRFWNum extends MAXTableDomain
{
	public PlusGFldRFWNum(MboValue mbv) throws MXException
	{
		super(mbv);
        String attrName = getMboValue().getAttributeName();
		// The bound attribute's own name goes into the relationship, so the class works for
		// whichever attribute it is attached to.
		setRelationship("PLUSGRFW","rfwnum = :" + attrName);

		this.addConditionalListWhere("orgid","1","orgid=:orgid");
		String tmpStr = this.getTranslator().toExternalList("PLUSGRFWSTATUS", "ACTIVE");
		this.setListCriteria("status in (" + tmpStr + ")");
		
		String as[] =
		{"plusgnprfwnum","plusgnpfunction", "plusgrfwid"};
		String as1[] =
		{"rfwnum", "functn", "plusgrfwid"};
		// By position, plusgnprfwnum gets rfwnum, plusgnpfunction gets functn and plusgrfwid gets
		// plusgrfwid.
		setLookupKeyMapInOrder(as, as1);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		Mbo mbo = getMboValue().getMbo();
		
		MboSetRemote rfwSet = mbo.getMboSet("PLUSGRFW");
		MboRemote rfw = rfwSet.getMbo(0);
		if(rfw != null)
		{
			// The same flag value 11L sets both the number and plusgnpfunction.
			getMboValue().setValue(rfw.getString("rfwnum"), 11L);
			getMboValue().getMbo().setValue("plusgnpfunction",rfw.getString("functn"),11L);
		}
	}
	


	public void action() throws MXException, RemoteException
	{
		super.action();		
		// The cast needs the owning mbo to be a PlusGJobPlan.
		PlusGJobPlan mbo = (PlusGJobPlan)getMboValue().getMbo();
		String rfwRef = getMboValue().getString();			
		// A null or empty number clears the RFW ID and its function.
		if(rfwRef == null || rfwRef.equals("") )		
		{
			mbo.setValueNull("plusgrfwid"); 
			mbo.setValueNull("plusgnpfunction");					
		}


	}


}
