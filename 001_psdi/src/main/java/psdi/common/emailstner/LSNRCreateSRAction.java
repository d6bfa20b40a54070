/*
 * Turns an inbound email record into a new service request added through the EMAILSR relationship.
 * It copies the change user, subject and body, keeps only the bare sender address, and records a
 * communication log and document links. It then stores the ticket id on the email and marks it
 * COMPLETE. Any failure is rewrapped as one application error carrying the email's unique id.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import javax.mail.internet.InternetAddress;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LSNRCreateSRAction implements ActionCustomClass
{
	/**
	 * Creates a Service Request from the inbound communication.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException 
	{
		try {
			InboundCommRemote inboundComm = (InboundCommRemote)mbo;
			MboSetRemote SRSet = inboundComm.getMboSet("EMAILSR");
			MboRemote sr = SRSet.add();
			sr.setValue("CHANGEBY", inboundComm.getString("changeby"), 11L);
			sr.setValue("DESCRIPTION", inboundComm.getString("subject"), 11L);
			sr.setValue("Description_longdescription", inboundComm.getString("msgbody"));
			
			String senderEmail = inboundComm.getString("sendfrom");
			InternetAddress add = null;
			//Support email address with embedded delimiter like Abc,Def <abc.def@example.com>
			if (senderEmail != null && senderEmail.indexOf("\"")<0 && senderEmail.indexOf(",")>-1){
				add = new InternetAddress("\"" +senderEmail+ "\"");
			}else{
				add = new InternetAddress(senderEmail);
			}
			// getAddress drops the display name, keeping only the bare address for REPORTEDEMAIL.
			String regularAddress = add.getAddress();
			sr.setValue("REPORTEDEMAIL", regularAddress);
			
			LSNRActionHelper helper = new LSNRActionHelper();
			helper.createCommLog(inboundComm, sr);
			helper.updateDoclinkForActionObject(inboundComm, sr);
			
			// The new ticket id becomes the email's object key, linking the email to the created
			// ticket.
			inboundComm.setValue("objectkey", sr.getString("ticketid"));
			// Translates the internal COMPLETE value to this record's external EMAILSTATUS value
			// before setting it.
			String status = ((Mbo)inboundComm).getTranslator().toExternalDefaultValue("EMAILSTATUS", "COMPLETE", inboundComm);
			inboundComm.setValue("status", status);
			
			// Hook for subclasses, called last so an override sees a fully populated SR.
			setAdditionSRAttributes(sr);
		}
		catch (Exception e) {
			// Any exception, including an address parsing error, surfaces as
			// emaillstner/createsraction with the record's unique id as its parameter.
			Object[] param = { new Long(mbo.getUniqueIDValue()) };
			throw new MXApplicationException("emaillstner", "createsraction", param, e);
		}

		
	}
	
	/**
	 * Set attributes that come from CreateSR action.
	 * 
	 * @param sr the new SR object
	 */
	protected void setAdditionSRAttributes(MboRemote sr) throws MXException, RemoteException {
		
	}
}
