/*
 * Extends the base hazard record with display values, ownership setters, delete guards and copy
 * rules. The constructor builds a characteristics helper that registers HAZARDSPECCLASS as a child
 * and hazardid as the number field. delete passes this helper to a shared delete routine before
 * the inherited delete, and getMboCharacteristics returns it. init fills two display fields from
 * related records. canDelete refuses removal while any of five related sets has rows. duplicate
 * clears two long descriptions and copies specifications and procedures. save fills the current
 * specification's objectnum with hazardid.
 */
package psdi.plusg.app.safety;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.app.safety.Hazard;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGHazard extends Hazard implements PlusGHazardRemote {

	/**
	 * Built once per instance in the constructor. It is handed to the shared delete routine and
	 * returned by getMboCharacteristics.
	 */
	protected PlusGBasicMboCharacteristics characteristics;

	public PlusGHazard(MboSet ms) throws MXException, RemoteException {
		super(ms);
		characteristics = new PlusGBasicMboCharacteristics(this);
		characteristics.addChildren("HAZARDSPECCLASS", null);
		characteristics.setNumberField("hazardid");
	}

	public void init() throws MXException {
		super.init();
		try {
			// The display value is filled only when the relationship yields exactly one row; zero
			// or several rows leave it as loaded. NOVALIDATION_AND_NOACTION stops loading from
			// firing field validation or actions.
			if (!isNull("plusgregulationid")) {
				MboSetRemote pgRegulationSet = getMboSet("PLUSGREGULATION"); 
				if(pgRegulationSet.count() == 1) {
					setValue("plusgregulationnum", pgRegulationSet.getMbo(0).getString("regulationid"), NOVALIDATION_AND_NOACTION);
				}
			}
			if (!isNull("plusgpertypeid")) {
				MboSetRemote pgPertypeSet = getMboSet("PLUSGPERTYPE"); 
				if(pgPertypeSet.count() == 1) {
					setValue("plusgpertypenum", pgPertypeSet.getMbo(0).getString("pertypenum"), NOVALIDATION_AND_NOACTION);
				}
			}
			
			
		}
		catch (RemoteException e) {
			// init may only throw MXException, so a remote failure is reported as a generic system
			// message.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	@Override
	public void setOwner(String person)
			throws RemoteException, MXException {
		// NOACCESSCHECK lets the owner be written even where the user could not edit the field.
		setValue("plusgowner", person, NOACCESSCHECK);
		
	}

	@Override
	public void setOwnerGroup(String ownerGroup)
			throws RemoteException, MXException {
		setValue("plusgownergroup", ownerGroup, NOACCESSCHECK);
		
	}

	@Override
	public void ownership() throws RemoteException, MXException {
		// Only the owner is set to the current user's person id; the owner group is left as it is.
		setOwner(getUserInfo().getPersonId());
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		// Checks run in this order and the first non-empty set decides the message. The inherited
		// checks run only after all five pass.
		MboSetRemote hazRiskSet = getMboSet("PLUSGHAZRISK");
		if (hazRiskSet.count() > 0) {
			throw new MXApplicationException("plusghaz", "hazardInUse");
		}

		MboSetRemote perHazmatSet = getMboSet("PLUSGPERWORKHAZMAT");
		if (perHazmatSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}

		MboSetRemote certificationSet = getMboSet("PLUSGHAZCER");

		if (certificationSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}

		MboSetRemote mocSet = getMboSet("PLUSGHAZMOC");

		if (mocSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByMOC");
		}

		MboSetRemote incidentSet = getMboSet("PLUSGINCIDENT");

		if (incidentSet.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByIncident");
		}

		super.canDelete();

	}

	@Override
	public void delete() throws MXException, RemoteException {

		// The shared characteristics routine runs before the inherited delete.
		PlusGBasicMboBO.delete(this, characteristics, 0L);
		super.delete();
	}
	
	public MboRemote duplicate() throws MXException, RemoteException 
    {
		MboRemote hazardMbo = super.duplicate();
		//reset long description and ds details fields
		hazardMbo.setValueNull("PLUSGHAZSUMMARY_LONGDESCRIPTION");
		hazardMbo.setValueNull("PLUSGSAFETYDSDET_LONGDESCRIPTION");
		
		//copy specifications.
		this.getMboSet("HAZARDSPECCLASS").copy(hazardMbo.getMboSet("HAZARDSPECCLASS"));
		this.getMboSet("PLUSGPROCEDURE").copy(hazardMbo.getMboSet("PLUSGPROCEDURE"));
		return hazardMbo;
    }

	public void clearClassification() throws RemoteException, MXException {
		
		setValueNull("classstructureid", 18L);
		
	}
	
	public void setFactoryClass(PlusGMboBehaviorFactory factory){
		
	}

	@Override
	public PlusGBasicMboCharacteristics getMboCharacteristics() {
		return characteristics;
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		//update attribute spec's objectnum with this Mbo information
		if (getMboSet("HAZARDSPECCLASS").count()>0) {
			// The count guard keeps getMbo() off an empty set. getMbo() returns the set's current
			// row, so only that row is stamped.
			MboRemote spec = getMboSet("HAZARDSPECCLASS").getMbo();
			// An objectnum that is already set is kept.
			if (spec.getString("objectnum").isEmpty()) {
				spec.setValue("objectnum", this.getString("hazardid"), 11L);
			}
		}
		super.save();
	}
	

}
