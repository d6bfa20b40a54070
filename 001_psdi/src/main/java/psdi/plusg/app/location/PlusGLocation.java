package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Location extended with a status-driven behavior, dependent attributes, regulation copying, extra
 * in-use checks before delete and child deletes after it.
 */
public class PlusGLocation extends Location

		implements PlusGLocationRemote {

	protected PlusGBasicMboCharacteristics characteristics;
	PlusGMboBehaviorFactory factory ;
	/**
	 * These attributes are left unset on a duplicated location; skipCopyField matches them
	 * case-insensitively, so their letter case here does not matter.
	 */
	protected final String NOT_DUPLICATE_FIELDS[] = {
			"plusgpolicyid",
			"plusgpolicynum",
			"plusglocprofid",
			"plusgprofnum",
			"plusgtempuntil",
			"plusgpipreference",
			"plusgpipinspectdate",
			"plusgpipinspectby",
			"plusgpipinspectbyid",
			"plusgpiplinenum",
			"plusgispassvalve",
			"plusglastchkdate"
	};
	
	/**
	 * Holds lower-case attribute names only, because initFieldFlagsOnMbo lowercases the name
	 * before looking it up.
	 */
	Set<String> newApproachFields ;
	
	

	public PlusGLocation(MboSet ms) throws MXException,RemoteException {
		super(ms);
		characteristics  = new PlusGBasicMboCharacteristics(this);
        factory = new PlusGMboBehaviorFactory();
        newApproachFields  = new HashSet<String>();
		this.setFactoryClass(factory); 
		factory = new PlusGMboBehaviorFactory();

		// The location attribute serves as this record's number field.
		characteristics.setNumberField("location");
		// Dependencies are registered once per object, in the constructor.
		setAttributeDependency();
		// fields whose editability is driven by the status behavior
		newApproachFields.add("plusgtempuntil");
		newApproachFields.add("plusgsafecrielem");
		
		
	}

	

	@Override
	public void init() throws MXException {
		super.init();

		try {
			// The behavior is chosen from the internal status, not the displayed status value.
			// RemoteException is rethrown as MXApplicationException because init may only throw
			// MXException.
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
		} catch (RemoteException e) {
			 throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	public void initFieldFlagsOnMbo(String attributeName)
	throws MXException {
		super.initFieldFlagsOnMbo(attributeName);
		// Only attributes listed in newApproachFields get editability from the behavior. All
		// others keep the flags the parent set.
		if(newApproachFields.contains(attributeName.toLowerCase())){
			try {
				characteristics.getBehavior().setEditabilityAttribute(this, characteristics, attributeName);
			} catch (RemoteException e) {
				 throw new MXApplicationException("system", "remoteexception");
			}
		}
	}
	
    @Override
	public void changeStatus(String newStatus, Date statusDate, String memo, long transLevel)
			throws MXException, RemoteException {
    		super.changeStatus(newStatus, statusDate, memo, transLevel);
    		// super.changeStatus must run first so getInternalStatus returns the new status and
    		// the matching behavior replaces the old one.
    		characteristics.setBehavior(factory.getInstance(getInternalStatus()));
		}


	/**
	 * Copies selected items from a passed regulation MboSet into the current location
	 * regulation MboSet. To add more than one regulation to a location, first select from a
	 * regulation set using the multi-select logic and then run this method on the new location.
	 *
	 * @param regulationSet a PlusGRegulation Mboset with one or more records marked "selected".
	 * @throws MXException.
	 * @throws RemoteException. 
	 */
	public void copyRegulations(MboSetRemote regulationSet)
	throws MXException, RemoteException {

		// Get a temp reference to the passed list of selected regulations used to
		// source the deep copy.
		Vector selectedRegulations = regulationSet.getSelection();

		// Get the location's regulations set...
		MboSetRemote locRegulations = this.getMboSet("PLUSGLOCREG");

		// Set up a variable for a regulation (in current loop) and a temp store
		// for added regulations...
		PlusGRegulationRemote thisPrimRegulation;
		MboRemote thisNewRegulation;
		// Rows added in this call are kept here so they can be removed if a later row fails.
		Vector addedNewRegulations = new Vector();

		try {
			// Iterate through each passed regulation marked selected...
			for (Iterator regIterator = selectedRegulations.iterator();
	             regIterator.hasNext();) {

				// typecast each regulation as it's remote interface...
				thisPrimRegulation = (PlusGRegulationRemote)regIterator.next();

				// get a loc regulation instance to deep copy the current regulation into...
				thisNewRegulation = locRegulations.add();

				// track discrete regulations for error trapping...
				addedNewRegulations.add(thisNewRegulation);

				// raise the flag on the new regulation before its values are set...
				thisNewRegulation.setFlag(1048576L, true);

				// set the regulation and plus_g regulation ID's to the passed reg details...
				thisNewRegulation.setValue("regulationid", thisPrimRegulation.getString("regulationid"));
				thisNewRegulation.setValue("plusgregulationid", thisPrimRegulation.getInt("plusgregulationid"));
			} // end of loop through passed regs

		} catch (MXException mxex) {
			// on failure, roll back the regulations already added by the loop...
			for (Iterator cleanOurUp = addedNewRegulations.iterator(); cleanOurUp.hasNext();) {
				// Only rows added by this call are removed. Regulations the location already had
				// stay in place.
				locRegulations.remove((MboRemote)cleanOurUp.next());
			} // end of deep clean up loop

			// bubble up the offence...
			throw mxex;
		} // end of try/catch

	} // end of method: copyRegulations


	/**
	 * Blocks deletion of a location that is still referenced by risk assessments,
	 * shift logs, permits to work, audits/surveys, certifications, location
	 * profiles or incidents.
	 */
	public void canDelete()
	throws MXException, RemoteException {

		// Get reference to the risk assessment relationship mboset...
		MboSetRemote riskAssessSet = this.getMboSet("PLUSGRISKASSESS_REL");

		// check if location is in use by Risk Assessment, if so, throw busyness warning...
		if (!riskAssessSet.isEmpty())
			throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");

		// Get reference to the shift log entry relationship mboset...
		MboSetRemote shiftLogEntrySet = this.getMboSet("PLUSGSHFTLOGENTRY");

		// check if location is in use by Shift Log Entry, if so, throw busyness warning...
		if (!shiftLogEntrySet.isEmpty())
			throw new MXApplicationException("plusgsystem", "inUseByShiftLogEntry");

		// Get reference to the shift log relationship mboset...
		MboSetRemote shiftLogSet = this.getMboSet("PLUSGSHIFTLOG");

		// check if location is in use by Shift Log, if so, throw busyness warning...
		if (!shiftLogSet.isEmpty())
			throw new MXApplicationException("plusgsystem", "inUseByShiftLog");

		// Get reference to the permit to work relationship mboset...
		MboSetRemote permitWorkSet = this.getMboSet("PLUSGPERMITWORK");
		// check if location is in use in Permit to Work
		if (permitWorkSet.count() > 0)
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");

		// check if location is in use in PlusG Permit Work Location
		permitWorkSet = this.getMboSet("PLUSGPERWORKLOCS");
		// Permit work locations, lock tags and lock tag OPs all report the same
		// inUseByPermitToWork message as the permit itself.
		if (permitWorkSet.count() > 0)
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");

		// check if location is in use in PTWeb Lock Tag
		permitWorkSet = this.getMboSet("PLUSGPTWLCKTG");
		if (permitWorkSet.count() > 0)
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");

		// check if location is in use in PTWeb Lock Tag OP
		permitWorkSet = this.getMboSet("PLUSGPTWLCKTGOP");
		if (permitWorkSet.count() > 0)
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");

		//Get reference to the Audit/Survey  mboset...		
		MboSetRemote psdiLocAudit = this.getMboSet("PLUSGAUDIT");
		
		//check if location is in use by Audit Survey, if so throw busyness warning...
		if(psdiLocAudit.count()>0)
			throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
		
		//Get reference to the Location Certification mboset
		MboSetRemote pgCert = this.getMboSet("PLUSGCERT");
		// Checks run in order and the first non-empty set throws. The parent Location checks run
		// only after every check here passes.
		if(pgCert.count() > 0 )
		throw new MXApplicationException("plusgsystem", "inUseByCertification");
		
		//	check if location is in use by Location profile
		MboSetRemote pLocationProfileRemote = this.getMboSet("PLUSGLOCPROF");
		if(pLocationProfileRemote.count() > 0 )
			throw new MXApplicationException("plusgsystem", "inUseByLocProfile");
		
		//check if location is in use by Incident
		MboSetRemote pIncPerson = this.getMboSet("PLUSGINCPERSON");
		if(pIncPerson.count() > 0)
			throw new MXApplicationException("plusgsystem", "inUseByIncident");

		// if not already in use, on to the standard location checks...
		super.canDelete();

	} // end of method: canDelete


	/**
	 * Override of Location.delete() method to remove all PlusGLocReg, PlusGLocAudit, PlusGLocCert
	 * records associated directly with this "parent" record.
	 *
	 * @param accessModifier access modifier flags passed on to the parent delete
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void delete(long accessModifier)
	throws MXException, RemoteException {

		// The regulation, audit and certification children are deleted only after the parent
		// delete returns. If it throws, they are left as they are.
		super.delete(accessModifier);
		MboSetRemote locRegSet = this.getMboSet("PLUSGLOCREG");
		locRegSet.deleteAll();

		//Add on for deleting Location Audit
		MboSetRemote psdiLocAudit = this.getMboSet("PLUSGLOCAUDIT");
		psdiLocAudit.deleteAll();

		//Add on for deleting Location Certification
		MboSetRemote psdiLocCert = this.getMboSet("PLUSGLOCCERT");
		psdiLocCert.deleteAll();

	} // end of method: delete


	/**
	 * Override of Location duplicate. Duplicates the location and copies its
	 * regulations to the new copy.
	 */
	public MboRemote duplicate()
	throws MXException, RemoteException {

		// The parent duplicate does not bring regulations along, so they are copied into the new
		// location's PLUSGLOCREG set.
		MboRemote copyMbo = super.duplicate();

		MboSetRemote locationRegulations = getMboSet("PLUSGLOCREG");
		locationRegulations.copy(copyMbo.getMboSet("PLUSGLOCREG"));

		return copyMbo;

	} // end of method: duplicate
	
	public void add()
	throws MXException, RemoteException {
		super.add();	
			// Runs after the parent add has set its defaults, giving each new location the next
			// plusgopenomuid from the sequence.
			this.setValueFromSequence("plusgopenomuid");
	}

	
	@Override
	protected boolean skipCopyField(MboValueInfo mboValInfo) throws RemoteException,
			MXException {

		// True means skip. An attribute the parent already skips stays skipped, and the loop stops
		// at the first match.
		boolean bCopyField = super.skipCopyField(mboValInfo);
		
		if(!bCopyField)
		{
			String attr = mboValInfo.getAttributeName();
				
			for(int i = 0; !bCopyField && i < NOT_DUPLICATE_FIELDS.length; i++)
			{
				if(NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attr))
				{
					bCopyField = true;
				}
			}
		}
		
		return bCopyField;
		}

	public PlusGBasicMboCharacteristics getMboCharacteristics()
	throws RemoteException {
		// Returns the characteristics held by this object, so changes made through it apply to
		// this location.
		return this.characteristics;
	}


	
	/**
	 * Pairs plusgsafecrielem with plusgsafetycrit and plusgtempuntil with plusgistemp.
	 */
	private void setAttributeDependency() {
		characteristics.putAttributeDependency("plusgsafecrielem", "plusgsafetycrit");
		characteristics.putAttributeDependency("plusgtempuntil", "plusgistemp");
	}
	
	
	@Override
	public void setFactoryClass(PlusGMboBehaviorFactory behavior)
	throws RemoteException {
		// Stores the factory that init and changeStatus use to pick the behavior for a status.
		this.factory  = behavior;
		
	}

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGLOCREVACT).
	 */
	public void copyReviewActionGroup(int groupId) throws RemoteException, MXException
	{
		PlusGWO.copyStandardActionGroup(this, groupId, "PLUSGLOCREVACT");
	}
}
