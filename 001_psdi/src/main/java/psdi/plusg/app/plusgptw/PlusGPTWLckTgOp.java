/*
 * Business object for a PLUSGPTWLCKTGOP child record, created two levels below its main record,
 * that names an asset, a location or a device description. setFlagsOnFields locks fields so the
 * user fills them in a consistent combination, and initFieldFlagsOnMbo re-runs it for any of the
 * five fields involved. appValidate rejects a record that names none of the three. getMboSet adds
 * named sets for the owner, the main record, the permit work record and the parent PLUSGPTWLCKTG
 * row. setAttributeDependency pairs each permit-work completion flag with its authorisation field.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPTWLckTgOpBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGPTWLckTgOp extends PlusGBasicStatelessMbo implements PlusGPTWLckTgOpRemote {

	public PlusGPTWLckTgOp(MboSet ms) throws RemoteException {
		super(ms);
		
		// The grandparent is taken as the main record, so this object must be created through an
		// owner that itself has an owner.
		setMainRecord(getOwner().getOwner());
		characteristics.setNumberField("devicedescription");
		this.setFactoryClass(new PlusGPTWLckTgOpBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);

	}

	protected void setAttributesBehavior() {
		PlusGIAttributeList attList = characteristics.getColumns();
		// Copies carry neither parent key.
		attList.addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
		attList.addBehavior("plusgptwlcktgid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setDuplicableRelationships() {
		
	}

	protected void setAttributeDependency() {
		// Registers four dependencies, each from a completion flag to its matching authorisation
		// attribute.
		characteristics.putAttributeDependency(PLUSGPERMITWORK_ISOCOMPLETE,PLUSGPERMITWORK_ISOCOMPLETEAUTH);
		characteristics.putAttributeDependency(PLUSGPERMITWORK_SANCTIONTEST,PLUSGPERMITWORK_SANCTIONTESTAUTH);
		characteristics.putAttributeDependency(PLUSGPERMITWORK_TESTCOMPLETE,PLUSGPERMITWORK_TESTCOMPLETEAUTH);
		characteristics.putAttributeDependency(PLUSGPERMITWORK_DEISOCOMPLETE,PLUSGPERMITWORK_DEISOCOMPLETEAUTH);
	}
	
	public void initFieldFlagsOnMbo(String sAttributeName) throws MXException {
		super.initFieldFlagsOnMbo(sAttributeName);
		try {
			// The five fields that feed the locking rules trigger a recalculation; other
			// attributes keep only the inherited flags.
			if ("assetnum".equalsIgnoreCase(sAttributeName)
					|| "assetid".equalsIgnoreCase(sAttributeName)
					|| "location".equalsIgnoreCase(sAttributeName)
					|| "locationsid".equalsIgnoreCase(sAttributeName)
					|| "devicedescription".equalsIgnoreCase(sAttributeName)) {
				this.setFlagsOnFields();
			}
		} catch (RemoteException rex) {
			// Only MXException may leave this method, so a RemoteException becomes the generic
			// system/remoteexception message.
			MXApplicationException mxe = null;
			mxe = new MXApplicationException("system", "remoteexception");
			throw mxe;
		}
	}
	
	public void setFlagsOnFields() throws MXException, RemoteException {
		MboValue mbvAsset = null, mbvLocation = null, mbvDevDes = null;
		if (this.characteristics.getBehavior().isChangeOnMboAllowed()) {
			mbvDevDes = getMboValue("devicedescription");
			mbvLocation = getMboValue("location");
			mbvAsset = getMboValue("assetnum");

			// Example: with only devicedescription filled, assetnum, assetid, location and
			// locationsid are locked and devicedescription stays editable. With only location
			// filled, the asset fields and devicedescription are locked. With only assetnum
			// filled, location, locationsid and devicedescription are locked.
			this.setFieldFlag("assetnum", READONLY, !(mbvLocation.isNull())
					|| ((mbvAsset.isNull()) && !mbvDevDes.isNull()));
			this.setFieldFlag("assetid", READONLY, !(mbvLocation.isNull())
					|| ((mbvAsset.isNull()) && !mbvDevDes.isNull()));
			
			this.setFieldFlag("location", READONLY, !(mbvAsset.isNull())
					|| (mbvLocation.isNull() && !mbvDevDes.isNull()));
			this.setFieldFlag("locationsid", READONLY, !(mbvAsset.isNull())
					|| (mbvLocation.isNull() && !mbvDevDes.isNull()));

			this.setFieldFlag("devicedescription", READONLY, !(mbvAsset.isNull())
					|| (mbvDevDes.isNull() && !mbvLocation.isNull()));
		}
	}

	
	public MboSetRemote getMboSet(String sMboSetName) throws MXException, RemoteException {
		MboSetRemote mbsRtn = null;

		final String OWNER_SET = "PLUSGOWNER";// owner set name
		final String MAIN_RECORD = "MAIN_RECORD";// mainrec set name
		final String PTW = "PLUSGPTW"; // PTW set name
		final String PTW_WHERE = "plusgpermitworkid =:plusgpermitworkid";
		final String PTW_ALIAS = "$PLUSGPTW";

		final String PTWLT = "PLUSGPTWLT"; // PTWLT set name
		final String PTWLT_WHERE = "plusgpermitworkid = :plusgpermitworkid and plusgptwlcktgid = :plusgptwlcktgid";
		final String PTWLT_ALIAS = "$PLUSGPTWLT";

		
		// PLUSGOWNER and MAIN_RECORD return the sets that already hold the owner and the
		// grandparent rather than running a new query.
		if (sMboSetName.equals(OWNER_SET)) {
			mbsRtn = this.getOwner().getThisMboSet();
		} else if (sMboSetName.equals(MAIN_RECORD)) {
			mbsRtn = this.getOwner().getOwner().getThisMboSet();
			/**
			 * @desc: channel to parent set for relation traversal
			 */
		} else if (sMboSetName.equals(PTW)) {

			// The where clause binds plusgpermitworkid from this record's own value.
			mbsRtn = this.getMboSet(PTW_ALIAS, "PLUSGPERMITWORK", PTW_WHERE);

		} else if (sMboSetName.equals(PTWLT)) {

			// Matches the parent row on both the permit id and the plusgptwlcktgid stored on this
			// record.
			mbsRtn = this.getMboSet(PTWLT_ALIAS, "PLUSGPTWLCKTG", PTWLT_WHERE);

		} else {
			// Any other name falls back to the standard relationship lookup.
			mbsRtn = super.getMboSet(sMboSetName);
		}

		return mbsRtn;
	}
	
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		if (!toBeDeleted()) {
			// Any one of assetnum, location or devicedescription satisfies the check, and records
			// marked for deletion skip it.
			if (isNull("assetnum") 
					&& isNull("location") && isNull("devicedescription")){
				
				MXApplicationException mxe = new MXApplicationException("safety",
						"MustSpecifyAssetnumOrLocationOrDevice");
				throw mxe;
				
			}
		}
	}
}
