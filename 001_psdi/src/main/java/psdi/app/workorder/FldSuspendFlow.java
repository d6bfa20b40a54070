package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for suspendflow on work orders; the value is passed on to tasks
 * and child work orders.
 */
public class FldSuspendFlow extends MboValueAdapter
{

	public FldSuspendFlow(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * For existing non-task records the field is read-only unless the record
	 * is flow controlled.
	 */
	public void initValue() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		MboRemote thisMbo = thisValue.getMbo();

		// skip records that are no longer alive
		if (thisMbo.isZombie())
		{
			return;
		}
		// Tasks are never made read-only here.
		if(getMboValue("istask").getBoolean()) return;
		// new records keep the field editable
		if (!thisMbo.toBeAdded())
		{
			MboValue flowcontrolled = ((Mbo) thisMbo).getMboValue("flowcontrolled");
			// A record without a flowcontrolled value keeps the field as it is.
			if(flowcontrolled == null)
				return;
			
			// Existing records can edit the field only while they are flow controlled.
			thisValue.setReadOnly(!flowcontrolled.getBoolean());

		}
	}

	public void action() throws MXException, RemoteException {
		
		MboValue thisValue = getMboValue();
		MboRemote thisMbo = thisValue.getMbo();
		// Used only to check that suspendflow has already been created on this record.
		MboValue suspendFlow = ((Mbo) thisMbo).getInstanciatedMboValue("suspendflow"); 
		
		if(!getMboValue("istask").getBoolean() && suspendFlow != null)
			getMboValue("suspendflow").setReadOnly(!getMboValue().getBoolean());
		
		// The new value is pushed to every task and child work order. NOACCESSCHECK lets it reach
		// records whose field is read-only.
		if(thisMbo.getBoolean("haschildren")){
			MboSetRemote childSet = getMboValue().getMbo().getMboSet("SHOWTASKS");
			MboRemote thisChild = null;
			int ii;
			// The loop stops at the first null from getMbo, which is past the last record.
			for(ii = 0;(thisChild = childSet.getMbo(ii)) != null;ii++)
				thisChild.setValue("suspendflow",getMboValue().getBoolean(),MboConstants.NOACCESSCHECK);
			
			childSet = getMboValue().getMbo().getMboSet("SHOWCHILDREN");
			for(ii = 0;(thisChild = childSet.getMbo(ii)) != null;ii++)
				thisChild.setValue("suspendflow",getMboValue().getBoolean(),MboConstants.NOACCESSCHECK);
		}
				
	}

}
