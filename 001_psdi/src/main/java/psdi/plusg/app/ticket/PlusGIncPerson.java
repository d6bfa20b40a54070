/*
 * Records one person affected by an incident, either an internal person (personid) or an external
 * one described by company fields, chosen by the extperson flag. Field flags lock whichever side
 * is not in use, and save clears that side's values, so only one kind of identity is stored.
 * Deleting is refused while the owning incident is in a read-only status. Two extra relation names
 * give access to the owner's set and to the owner's owner's set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * This class is used to support people impacted by the incident.
 * </p>
 */
public class PlusGIncPerson extends Mbo implements PlusGIncPersonRemote
{
    public PlusGIncPerson(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
    	super.add();
    	// The record must be created under an owner, because the ticket id is read from it with no
    	// null check.
    	setValue("ticketid", getOwner().getString("ticketid"));
    	// New persons start as internal, so the company fields begin read-only (see
    	// initFieldFlagsOnMbo).
    	setValue("extperson",false);
    }
	
    public void canDelete() throws MXException, RemoteException {
		MboRemote ticketRemote = getOwner();
		// Only incident owners are checked here. Any other owner goes straight to the base checks.
		if (ticketRemote != null && ticketRemote instanceof PlusGIncidentRemote)
		{
			try {
				if (((PlusGIncidentRemote)ticketRemote).isMboInReadOnlyStatus())
				{
					String[] params = new String[1];
					params[0] = ticketRemote.getString("status");
					if (BidiUtils.isBidiEnabled())
					{
						params[0]=BidiUtils.buildAndPush(ticketRemote.getName(),"status",params[0],(ticketRemote.getUserInfo()).getLangCode());
					}
		            throw new MXApplicationException("plusgsystem", "cannotDeleteStatus",params);
				}
			} catch (RemoteException ignored)		
			{
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canDelete();		
	}
    
	protected void save() throws MXException, RemoteException {
		// A person needs at least a name or a personid. If both are empty, the save fails before
		// any field is changed.
		if (isNull("name") && isNull("personid"))
		{
			throw new MXApplicationException("plusgticket", "mustHavePersonImpacted");
		}
		
		// Clearing the unused side means that switching a person between internal and external
		// leaves no stale values behind.
		if ( getBoolean("extperson") )
		{
			setValueNull("personid", MboConstants.NOACCESSCHECK);
		}
		else
		{
			setValueNull("extpersonrelationship", MboConstants.NOVALIDATION_AND_NOACTION);
			setValueNull("company", MboConstants.NOVALIDATION_AND_NOACTION);
			setValueNull("companyname", MboConstants.NOVALIDATION_AND_NOACTION);
			setValueNull("companyext", MboConstants.NOVALIDATION_AND_NOACTION);
			setValueNull("companyphone", MboConstants.NOACCESSCHECK);
		}
                
        // INJORILLRPTABLE_RPT is set to the PLUSGYORN domain's external value for the current
        // INJORILLRPTABLE, so the reportable copy tracks the internal value.
        if (this.getString("INJORILLRPTABLE") != null) {
            if(this.getString("INJORILLRPTABLE_RPT") != PlusGUtil.getExternalALNDomainValue("PLUSGYORN", 
                this.getString("INJORILLRPTABLE"), this)){
            this.setValue("INJORILLRPTABLE_RPT", 
                 PlusGUtil.getExternalALNDomainValue("PLUSGYORN", 
                    this.getString("INJORILLRPTABLE"), this), MboConstants.NOACCESSCHECK);
            }
        }
        super.save();
	}

    public void initFieldFlagsOnMbo(String forfield) throws MXException 
    {
        super.initFieldFlagsOnMbo(forfield);

        try 
        {
            // personid is locked for external persons, and the listed company fields are locked
            // for internal ones. These flags mirror the clearing that save does.
            if (forfield.equalsIgnoreCase("personid"))
            {
                setFieldFlag(forfield, MboConstants.READONLY, getBoolean("extperson"));
            }
            else if (forfield.equalsIgnoreCase("extpersonrelationship") ||
                    forfield.equalsIgnoreCase("company")||
                    forfield.equalsIgnoreCase("companyname")||
                    forfield.equalsIgnoreCase("companyphone"))
            {
                setFieldFlag(forfield, MboConstants.READONLY, !getBoolean("extperson"));
            }
        } 
        catch (RemoteException e) 
        {
            throw new MXApplicationException("system", "remoteexception");
        }
    }
	
    public MboSetRemote getMboSet(String relationName) throws MXException,
        RemoteException 
    {
        MboSetRemote rmset = null;
		// PLUSGOWNER returns the owner's set. MAIN_RECORD goes up two levels, so it needs the
		// owner itself to have an owner.
		if(relationName.equals("PLUSGOWNER"))
		{
				rmset = getOwner().getThisMboSet();
		}
		else if (relationName.equals("MAIN_RECORD"))
		{
		       rmset = ( getOwner() ).getOwner().getThisMboSet();
		}
		else
		{
			rmset = super.getMboSet(relationName);
		}
		return rmset;
	}
}
