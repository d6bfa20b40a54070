/*
 * Keeps a labor line's cost in step with its owning work order's estimated labor cost. initValue
 * recomputes the stored cost of an existing line as hours times quantity times rate, and action
 * adds the change from the previous value to the owner's estimate. Both apply a 1.5 factor when
 * the owner's F_WORKTYPE is EM and its SITEID is M70.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWpCost extends MboValueAdapter {

	public FldWpCost(MboValue mbv) {
		super(mbv);

	}

	 @Override
	    public void action() throws MXException, RemoteException
	    {
			MboValue thisValue = getMboValue();
		    MboRemote thisMbo = thisValue.getMbo();
		    WO thisWO = (WO)thisMbo.getOwner();
		    double currentValue = thisValue.getDouble();
		    double oldValue = thisValue.getPreviousValue().asDouble();
		    //只有故障抢修工单才可以叫急件
		   if("EM".equals(thisWO.getString("F_WORKTYPE"))
				   && "M70".equals(thisWO.getString("SITEID"))) 
			    currentValue *= 1.5;
			// Only the difference is added: an old value of 100 and an entry of 80 on such an EM
			// order become 120, so 20 is added.
			if(currentValue != oldValue){
				thisWO.incrEstLabCost(currentValue - oldValue, false);
			}
			thisValue.setValue(currentValue, 11L);
	    }
	 
	 public void initValue() throws MXException, RemoteException
	 {
			super.initValue();
			// New lines keep the inherited initial value.
			if(getMboValue().getMbo().toBeAdded()){
			  return ;
			}
			MboValue total = getMboValue();
			MboRemote thisMbo1 = total.getMbo();
		    WO thisWO1 = (WO)thisMbo1.getOwner();
		   double cost;
		   if("EM".equals(thisWO1.getString("F_WORKTYPE"))
				   && "M70".equals(thisWO1.getString("SITEID"))) 
				 cost = getMboValue("LaborHrs").getDouble() * getMboValue("quantity").getDouble() * getMboValue("displayrate").getDouble() * 1.5;

		   else 
		     cost = getMboValue("LaborHrs").getDouble() * getMboValue("quantity").getDouble() * getMboValue("displayrate").getDouble();
		     total.setValue(cost, 11L);
		  
		}
	 
}
