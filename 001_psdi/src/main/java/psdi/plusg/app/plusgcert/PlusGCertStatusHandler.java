/*
 * Status rules for a certification record. The constructor fills the inherited
 * possibleStatusConversions map with the statuses each status may move to. changeStatus runs the
 * base change and then writes status and statusdate onto the record. canChangeStatus runs the base
 * check and then rejects any change at all when the record is a template.
 * checkStatusChangeAuthorization adds no check of its own.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatusHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.StatefulMbo;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class PlusGCertStatusHandler extends PlusGBasicStatusHandler {
	
	/**
	 * Constructor
	 * 
	 * @param sMbo
	 */
	public PlusGCertStatusHandler(StatefulMbo sMbo) {
		super(sMbo);
		// Stores the record in the inherited parent field, which changeStatus and canChangeStatus
		// read and write.
		this.parent = sMbo;

		// Initialize possible conversions
		Set<String> tempNext = new HashSet<String>();
		// DRAFT may go to ACTIVE or INPRG. It cannot go straight to COMP or INACTIVE.
		tempNext.add("ACTIVE");
		tempNext.add("INPRG");
		possibleStatusConversions.put("DRAFT", tempNext);
		
		tempNext = new HashSet<String>();
		// ACTIVE may move back to DRAFT, start as INPRG, or be retired to INACTIVE.
		tempNext.add("DRAFT");
		tempNext.add("INPRG");
		tempNext.add("INACTIVE");
		possibleStatusConversions.put("ACTIVE", tempNext);
		
		tempNext = new HashSet<String>();
		// INPRG goes forward to COMP or to INACTIVE, never back to DRAFT or ACTIVE.
		tempNext.add("COMP");
		tempNext.add("INACTIVE");
		possibleStatusConversions.put("INPRG", tempNext);
		
		tempNext = new HashSet<String>();
		tempNext.add("ACTIVE");
		// COMP can only return to ACTIVE.
		possibleStatusConversions.put("COMP", tempNext);		
		
		tempNext = new HashSet<String>();
		// INACTIVE can be reopened as DRAFT or ACTIVE.
		tempNext.add("DRAFT");
		tempNext.add("ACTIVE");
		possibleStatusConversions.put("INACTIVE", tempNext);
		
	}

	/**
	 * From StatusHandler Interface
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void checkStatusChangeAuthorization(String toStatus)
			throws MXException, RemoteException {
		
		

	}

	/**
	 * From StatusHandler Interface
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void changeStatus(String currentSta, String newStatus,
			Date date, String memo) throws MXException,
			RemoteException {
		// The base change runs first. Afterwards the new status and the given date are written to
		// the record's status and statusdate fields.
		super.changeStatus(currentSta, newStatus, date, memo);
		parent.setValue("status", newStatus, 11L);

		parent.setValue("statusdate", date, 11L);
	}

	/**
	 * From StatusHandler Interface
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void canChangeStatus(String cur_status, String new_status,
			long accessFlag) throws MXException, RemoteException {

		// The base rules are checked first. A transition they reject fails before the template
		// test below is reached.
		super.canChangeStatus(cur_status, new_status, accessFlag);
		
		
        // prevent any status changes if it is a template
		
        if (this.parent.getBoolean("template")) {
        	
        	
            // The three parameters are the certnum field's display title, its current value and
            // the requested status.
            String[] params = new String[3];
            params[0] = this.parent.getMboValueInfoStatic("certnum").getTitle();
            params[1] = this.parent.getMboValueData("certnum").getData();
            params[2] = new_status;
            
            if (BidiUtils.isBidiEnabled()){
				// The title is not an attribute value, so it is formatted with empty object and
				// attribute names.
				params[0] = BidiUtils.buildAndPush("", "", params[0], parent.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(this.parent.getName(), "certnum", params[1], parent.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(this.parent.getName(), "status", params[2], parent.getUserInfo().getLangCode());
			}
            
            // Raised as an access error under the plusgsystem invalidStatusChange message.
            throw new MXAccessException("plusgsystem", "invalidStatusChange",
                    params);
        }
	}
}
