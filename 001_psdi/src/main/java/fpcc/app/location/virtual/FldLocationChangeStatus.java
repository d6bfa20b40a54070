/*
 * Sets and locks the follow-on option flags of a location when a new status is chosen, replacing
 * the inherited action, which it does not call. A null status changes nothing. If the status's
 * internal LOCASSETSTATUS value is DECOMMISSIONED, all six options become true and read-only. Any
 * other status clears and locks the four remove and change options, and unlocks and clears the two
 * roll options only if they were locked.
 */
package fpcc.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLocationChangeStatus extends psdi.app.location.virtual.FldLocationChangeStatus{

	public FldLocationChangeStatus(MboValue mbv) throws RemoteException, MXException 
    {
       super(mbv);
    }

	public void action() throws MXException, RemoteException 
    {	    
    	// All value and flag changes below go to this location record.
    	MboRemote loc = (MboRemote)this.getMboValue().getMbo();
    	if(!this.getMboValue().isNull()){
			// The entered value is turned into its internal LOCASSETSTATUS value before the
			// comparison, so any synonym of DECOMMISSIONED takes the locking branch.
			String new_status = this.getMboValue().getString();
	    	//only implicit populate and readonly when new status == DECOMMISSIONED
	    	if(!getTranslator().toInternalString("LOCASSETSTATUS",new_status).equalsIgnoreCase("DECOMMISSIONED")){
	    		// Each option that is still editable is cleared with a plain setValue before the
	    		// lock below. Options that are already read-only are handled after the lock.
	    		if (!getMboValue("removefromallroutes").isReadOnly()){
	    			loc.setValue("removefromallroutes",false);
	    		}
	    		if (!getMboValue("removefromalljp").isReadOnly()){
	    			loc.setValue("removefromalljp",false);
	    		}
	    		if (!getMboValue("removefromactivesp").isReadOnly()){
	    			loc.setValue("removefromactivesp",false);
	    		}
	    		if (!getMboValue("changepmstatus").isReadOnly()){
	    			loc.setValue("changepmstatus",false);
	    		}
	    		// The four options are locked here, so the checks that follow always see them as
	    		// read-only.
	    		loc.setFieldFlag("removefromallroutes", READONLY, true);
	    		loc.setFieldFlag("removefromalljp", READONLY, true);
	    		loc.setFieldFlag("removefromactivesp", READONLY, true);
	    		loc.setFieldFlag("changepmstatus", READONLY, true);
	    		// The roll options are reset only when an earlier status left them locked.
	    		// Editable roll options keep whatever value they have.
	    		if(getMboValue("rolltoallchildren").isReadOnly()){
	    			loc.setFieldFlag("rolltoallchildren", READONLY, false);
	        		loc.setValue("rolltoallchildren",false);
	    		}
	    		if(getMboValue("rolltoallequipment").isReadOnly()){
	    			loc.setFieldFlag("rolltoallequipment", READONLY, false);
	        		loc.setValue("rolltoallequipment",false);
	    		}
	    		// Since the lock above, these checks reduce to whether the value is still true.
	    		// Any true value is then cleared with flag 11L, as in the decommissioned branch.
	    		if(getMboValue("removefromallroutes").isReadOnly() && (getMboValue("removefromallroutes").getBoolean())){
	    			loc.setValue("removefromallroutes",false,11L);
	    		}
	    		if(getMboValue("removefromalljp").isReadOnly() && (getMboValue("removefromalljp").getBoolean())){
	    			loc.setValue("removefromalljp",false,11L);
	    		}
	    		if(getMboValue("removefromactivesp").isReadOnly() && (getMboValue("removefromactivesp").getBoolean())){
	        		loc.setValue("removefromactivesp",false,11L);
	    		}
	    		if(getMboValue("changepmstatus").isReadOnly() && (getMboValue("changepmstatus").getBoolean())){
	        		loc.setValue("changepmstatus",false,11L);
	    		}
	    	}
	    	else{
	    			//decommissioned: set every option and lock it
			    	loc.setValue("rolltoallchildren",true,11L);
			    	// Each value is written before its field is locked, with flag 11L on every
			    	// write.
			    	loc.setFieldFlag("rolltoallchildren", READONLY, true);
			    	loc.setValue("rolltoallequipment",true,11L);
			    	loc.setFieldFlag("rolltoallequipment", READONLY, true);
			    	loc.setValue("removefromallroutes",true,11L);
			    	loc.setFieldFlag("removefromallroutes", READONLY, true);
			    	loc.setValue("removefromalljp",true,11L);
			    	loc.setFieldFlag("removefromalljp", READONLY, true);
			    	loc.setValue("removefromactivesp",true,11L);
			    	loc.setFieldFlag("removefromactivesp", READONLY, true);
			    	loc.setValue("changepmstatus",true,11L);
			    	loc.setFieldFlag("changepmstatus", READONLY, true);
		    
	    	}
    	}
    }

}
