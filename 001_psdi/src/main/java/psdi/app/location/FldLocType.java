/*
 * Field logic for a location's type, bound to the LOCTYPE synonym domain. getList narrows the
 * offered types to the storeroom type or to all other types, following the owning set's storeroom
 * flag. validate refuses type changes that clash with repair-facility status, an existing holding
 * location on the site, or a non-storeroom set. It then clears and locks, or unlocks, the fields
 * only operating locations use. action first runs verifyRepairFacility to lock or unlock the
 * repair-facility flag, then aligns the control account, priority and the LOCOPER record with the
 * new type.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.CommonUtil;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLocType extends SynonymDomain
{

	public FldLocType(MboValue mbv)
	{
		super(mbv);
		// Synonym lists and internal-value lookups for this field all come from the LOCTYPE
		// domain.
		setDomainId("LOCTYPE");
	}

	
	/**
	 * Limit list to storeroom types or non-storeroom types based on the storeroom flag of the owning location set.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
    {

		LocationSet locSet =(LocationSet) getMboValue().getMbo().getThisMboSet();
		
		String sqlWhere="";
		// The set-level flag decides the filter, not the record, so every record in a storeroom
		// set is offered only STOREROOM synonyms.
		if(locSet.isStoreroom())
		{
			sqlWhere = " and maxvalue in ('STOREROOM')";
		} 
		else
		{
			sqlWhere = "  and maxvalue NOT in ('STOREROOM')";
		}
		
		MboSetRemote typeSet = super.getList();
		String relationWhere = typeSet.getRelationship();
		// The filter is appended to the base domain's relationship, which is why each clause
		// starts with " and".
		typeSet.setRelationship(relationWhere + sqlWhere);

		return typeSet;
    }
	
	
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		// A null type skips every type-specific check below.
		if(getMboValue().isNull())
			return;

		Location locMbo = (Location)getMboValue().getMbo();
		// Values are compared as internal values, so any synonym of OPERATING or REPAIR matches;
		// oldType is read from the previous value.
		String thisType = getTranslator().toInternalString("LOCTYPE",getMboValue().getString());
		String oldType = getTranslator().toInternalString("LOCTYPE",getMboValue().getPreviousValue().asString());
		boolean repairFacilityEnabled = CommonUtil.isRepairFacilityEnabled(locMbo, MXServer.getMXServer());
		// This applies only when the location is flagged as a repair facility and the feature is
		// enabled. Moving from OPERATING or REPAIR to any other type is then refused, while
		// changing between two other types passes.
		if (getMboValue("ISREPAIRFACILITY").getBoolean() && repairFacilityEnabled) {
			if (!"OPERATING".equalsIgnoreCase(thisType) && !"REPAIR".equalsIgnoreCase(thisType)) {
				if ("OPERATING".equalsIgnoreCase(oldType) || "REPAIR".equalsIgnoreCase(oldType)) {
					Object[] params = new Object[]{thisType};
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(thisType,locMbo.getUserInfo().getLangCode());
					}
					throw new MXAccessException("locations", "cannotchgtype", params);
				}
			}
		}
		
		// A HOLDING type is refused when the record's site already reports a holding location.
		if(thisType.equals("HOLDING")&& locMbo.doesHoldingLocationExistForSite(locMbo.getString("siteid")))
			throw new MXApplicationException("locations", "oneholdinglocpersite");
		// A storeroom-type record is refused when its set is not flagged as storeroom.
		if(locMbo.isStore()&& !((LocationSet)locMbo.getThisMboSet()).isStoreroom())
			throw new MXApplicationException("locations", "NotValidNonStoreType");

		// These are the fields that are cleared and locked when the location stops being
		// operating, and unlocked when it is operating.
		String[] operatingOnly = {"systemid", "itemnum", "LOCPRIORITY", "failurecode", "shiftnum", "calnum", "WARRANTYEXPDATE", "groupname"};

		if (!locMbo.isOperating())
		{
			String prevValue = getMboValue().getPreviousValue().asString();
			String prevValueString = locMbo.getTranslator().toInternalString("LOCTYPE", prevValue);
			// A previous value with no internal match skips the system check and the broad clear;
			// item and failure code are still cleared below.
			if (prevValueString != null)
			{
				boolean wasOperating = locMbo.getTranslator().toInternalString("LOCTYPE", prevValue).equals("OPERATING");
				// A location that was operating cannot leave that type while it still has
				// LOCSYSTEMS_FOR_LOCATION rows.
				if ((wasOperating) && (!locMbo.getMboSet("LOCSYSTEMS_FOR_LOCATION").isEmpty()))
					throw new MXApplicationException("locations", "cannotassociatesystem");
				for (int i = 0; i < operatingOnly.length; i++)
				{
					locMbo.setValueNull(operatingOnly[i], NOACCESSCHECK);
					locMbo.setFieldFlag(operatingOnly[i], READONLY, true);
				}
				locMbo.setValueNull("parent", NOACCESSCHECK);
				locMbo.setFieldFlag("parent", READONLY, true);
			}
			// These two fields are cleared for every non-operating type, whatever the previous
			// value was.
			locMbo.setValueNull("itemnum", NOACCESSCHECK);
			locMbo.setFieldFlag("itemnum", READONLY, true);
			locMbo.setValueNull("failurecode", NOACCESSCHECK);
			locMbo.setFieldFlag("failurecode", READONLY, true);
		}
		else
		{
			// Parent stays read-only until a system is set
			if (locMbo.isNull("systemid"))
				locMbo.setFieldFlag("parent", READONLY, true);
			else
				locMbo.setFieldFlag("parent", READONLY, false);
			
			// Only the operating-only fields are unlocked here; parent keeps the lock state set
			// just above.
			locMbo.setFieldFlag(operatingOnly, READONLY, false);
		}
	}

	public void action() throws MXException, RemoteException
	{
		// This runs before the null check, so clearing the type also locks the repair-facility
		// flag and sets it to false.
		verifyRepairFacility();
		MboValue locType = getMboValue();
		Location locationMbo = (Location) locType.getMbo();
		
		if (getMboValue().isNull())
		{
			// A cleared type leaves the control account editable.
			getMboValue("controlacc").setFlag(READONLY, false);
			return;
		}

		boolean isStore = locationMbo.isStore() || ((LocationSet) locationMbo.getThisMboSet()).isStoreroom();
		boolean isStoreOrIsLaborOrIsCourier = isStore || locationMbo.isLabor() || locationMbo.isCourier();
		// The control account is editable only for storeroom, labor or courier locations;
		// storeroom counts when either the record or its set says so.
		getMboValue("controlacc").setFlag(READONLY, !isStoreOrIsLaborOrIsCourier);

		MboValue priorityMbo = locationMbo.getMboValue("locpriority");
		if (locationMbo.isOperating())
		{
			// When the previous type was not null, priority is set to its own previous value and
			// unlocked.
			if (!locType.getPreviousValue().isNull())
			{
				locationMbo.setValue("LOCPRIORITY", priorityMbo.getPreviousValue().toString(), NOACCESSCHECK);
				locationMbo.setFieldFlag("LOCPRIORITY", READONLY, false);
			}

			// The first LOCOPER record is reused, undeleted if it is marked for deletion, or added
			// when none exists.
			MboSetRemote locOperSet = locationMbo.getMboSet("LOCOPER");
			MboRemote locOper = locOperSet.getMbo(0);
			if (locOper == null)
			{
				locOper = locOperSet.add();
			}
			else if (locOper.toBeDeleted())
			{
				locOper.undelete();
			}
		}
		else
		{
			//if users go from a "operating" location to another type of location and have
			//this location associated with a system, then we need to error out the warning.
			MboRemote locSystem = locationMbo.getMboSet("LOCSYSTEMS_FOR_LOCATION").getMbo(0);
			// Only the first LOCSYSTEMS_FOR_LOCATION row is checked; any row at all blocks the
			// change.
			if (locSystem != null)
				throw new MXApplicationException("location", "locationChangedFromOperating");

			// Priority is blanked and locked, and the first LOCOPER record is deleted.
			locationMbo.setValue("LOCPRIORITY", "", NOACCESSCHECK);
			locationMbo.setFieldFlag("LOCPRIORITY", READONLY, true);
			MboRemote locOper = locationMbo.getMboSet("LOCOPER").getMbo(0);
			if (locOper != null)
			{
				locOper.delete(NOACCESSCHECK);
			}
		}
	}

    /**
     * Repair-facility status is only kept for OPERATING or REPAIR types; any other type locks the
     * flag and forces it to false, skipping access checks.
     */
    private void verifyRepairFacility() throws RemoteException, MXException {
		String type = getTranslator().toInternalString("LOCTYPE", getMboValue().getString());
		if ("OPERATING".equalsIgnoreCase(type) || "REPAIR".equalsIgnoreCase(type)) {
			getMboValue("ISREPAIRFACILITY").setReadOnly(false);
			
        } else {
            getMboValue("ISREPAIRFACILITY").setReadOnly(true);
            getMboValue("ISREPAIRFACILITY").setValue(false, NOACCESSCHECK);
        }
    }
	
}
