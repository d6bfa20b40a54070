/*
 * Stores a human factor chosen for a ticket, made up of a factor (HF), a category and a
 * subcategory, under an owning ticket. init locks the category and subcategory until a factor is
 * set. add copies the owner's ticket id. toBeUpdated locks the record while the ticket's history
 * is not open for edit. save rejects a second record in the same set with the same ticket, factor,
 * category and subcategory.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <P>Custom class for new Human factor Result(Human factor).</p>
 * 
 */

public class PlusGHumanFactorResult extends PlusGInvestigationCommon implements PlusGHumanFactorResultRemote {
    
	public PlusGHumanFactorResult(MboSet mboset) throws RemoteException {
		super(mboset);
	}
	
	/** Initialization. */
	public void init() throws MXException {
		super.init();
		try {
			// manage field types
			if (this.isNull("HF")){
				this.setFieldFlag("HFCATEGORY", MboConstants.READONLY, true);
				this.setFieldFlag("HFSUBCATEGORY", MboConstants.READONLY, true);
			}	
			else{
				this.setFieldFlag("HFCATEGORY", MboConstants.READONLY, false);
				this.setFieldFlag("HFSUBCATEGORY", MboConstants.READONLY, false);
			}	
		} catch (RemoteException e) {
			// init may only throw MXException, so a RemoteException is turned into a generic
			// system error.
			throw new MXApplicationException("system", "remoteexception");
		}
	}	
	
	/** Populate ticket fields. */
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote ticket = this.getOwner();
		// The ticket id is copied only when the owner is a ticket. NOVALIDATION_AND_NOACTION stops
		// the copy from running field validation or actions.
		if(ticket instanceof TicketRemote)
		{
			this.setValue("ticketid", ticket.getString("ticketid"), MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
	
	/** Allow editing of the history record if it's included in the current edit session. */
    public boolean toBeUpdated() throws RemoteException {
        TicketRemote ticket = (TicketRemote) this.getOwner();
        try {
            // A ticket marked as history is read-only unless it is in its history-edit session. If
            // the check fails, the error is logged and the record's read-only flag is left as it
            // was.
            if (ticket.getBoolean("historyflag") && ! ticket.isTicketInEditHist())
            	this.setFlag(MboConstants.READONLY, true);
            else
            	this.setFlag(MboConstants.READONLY, false);
        } catch (MXException ignored)
        {
            if(this.getMboLogger().isErrorEnabled())
                this.getMboLogger().error(ignored.getMessage(),ignored);
        }
        return super.toBeUpdated();
    }
	
	/** Prevent Identical Human factors of the same type being entered for the same incident. */
	  protected void save() throws MXException, RemoteException {
	        MboSetRemote mbo = getThisMboSet();
	        int cnt = mbo.count();
	        boolean duplicate = false;
	        String fieldNames = "";
	        for (int inx = 0; inx < cnt && !duplicate; inx++)
	        {
	            MboRemote moiroot = mbo.getMbo(inx);
	            // Unlike the human factor list, this match is case-sensitive. Because TICKETID is
	            // part of it, the same factor, category and subcategory may appear on two
	            // different tickets but not twice on one.
	            if(mbo.getMbo(inx) != this &&
	                    moiroot.getString("TICKETID").equals(this.getString("TICKETID")) &&
	                    moiroot.getString("HF").equals(this.getString("HF")) &&
	                    moiroot.getString("HFCATEGORY").equals(this.getString("HFCATEGORY")) &&
	                    moiroot.getString("HFSUBCATEGORY").equals(this.getString("HFSUBCATEGORY")))
	            {
	                duplicate = true;
	                fieldNames = getMboValue("TICKETID").getColumnTitle()+" = "+getString("TICKETID")+ " "+getMboValue("HF").getColumnTitle()+" = "
	                            +getString("HF")+" "+getMboValue("HFCATEGORY").getColumnTitle()+" = "+getString("HFCATEGORY")+" "+getMboValue("HFSUBCATEGORY").getColumnTitle()+" = "+getString("HFSUBCATEGORY");
	            }
	        }
	        if (duplicate)
	        {
	            Object params[] = {fieldNames};
	            if(BidiUtils.isBidiEnabled())
	            params[0] = BidiUtils.buildAndPush("", "", (String)params[0],getUserInfo().getLangCode());
	            // The error lists all four column titles and values, e.g. "Ticket = 1001 Human
	            // Factor = FATIGUE ...".
	            throw new MXApplicationException("system", "duplicatekey", params);
	        }
	        super.save();
		}
}
