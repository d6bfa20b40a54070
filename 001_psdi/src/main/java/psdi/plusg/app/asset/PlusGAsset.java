/*
 * Extends the base asset with a characteristics holder and a behavior factory. The behavior is
 * chosen from the internal status at init and again after each status change, and
 * initFieldFlagsOnMbo asks it how editable the fields in newApproachFields should be. Regulation
 * links in PLUSGASSETREG follow the asset when it is moved or duplicated. Selected regulations are
 * added with a rollback if an error occurs. Deletion is refused while shift logs, permits, audits,
 * certifications or location profiles refer to the asset. Otherwise, regulation, audit and
 * certification rows are deleted along with the asset.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.app.asset.Asset;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgreg.PlusGRegulation;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAsset extends Asset implements PlusGAssetRemote 
{
	/**
	 * Built with this object before the constructor body runs. It holds the assetnum number field,
	 * the plusgtempuntil dependency and the behavior that getMboCharacteristics exposes.
	 */
	protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);
	/**
	 * init and changeStatus ask this factory for the behavior that matches the internal status;
	 * setFactoryClass replaces it.
	 */
	PlusGMboBehaviorFactory factory = new PlusGMboBehaviorFactory();
	
	/**
	 * Lower-case names matched ignoring case in skipCopyField. None of these policy, inspection,
	 * valve, check-date or risk fields carry over to a duplicate.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = new String[] {
		"plusgpolicyid", "plusgpolicynum", "plusgtempuntil", "plusghosereference",
		"plusghoseinspectdate", "plusghoseinspectby", "plusghoseinspectbyid",
		"plusgpipreference", "plusgpipinspectdate", "plusgpipinspectby",
		"plusgpipinspectbyid", "plusgpiplinenum", "plusgliftequreference",
		"plusgliftequinspectdate", "plusgliftequinspectby" , "plusgliftequinspectbyid",
		"plusgprotectreference", "plusgprotectinspectdate", "plusgprotectinspectby",
		"plusgprotectinspectbyid", "plusgaccequreference", "plusgaccequinspectdate",
		"plusgaccequinspectby", "plusgaccequinspectbyid", "plusgispassvalve",
		"plusglastchkdate", "plusgriskassessid", "riskassessnum" };
	
	/**
	 * Fields whose editability is decided by the current behavior. Entries must be lower case,
	 * because initFieldFlagsOnMbo lower-cases the name before lookup.
	 */
	Set<String> newApproachFields = new HashSet<String>();
	
	/**
	 * Constructor the Asset object
	 * 
	 * @param ms
	 *            the MboSet to which the Asset belongs
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGAsset(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
		setFactoryClass( factory );
		factory = new PlusGMboBehaviorFactory();
		characteristics.setNumberField("assetnum");
		setAttributeDependency();
		// Only plusgtempuntil is listed. Every other field keeps the flags the parent sets.
		newApproachFields.add("plusgtempuntil");
	}
	
	@Override
	public void init() throws MXException {
		super.init();
		try {
			// The behavior depends on the internal status, so it is chosen after super.init has
			// loaded the row. A RemoteException is rethrown as an application error, because init
			// may only throw MXException.
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	@Override
	public void initFieldFlagsOnMbo(String fieldName) throws MXException {
		super.initFieldFlagsOnMbo(fieldName);
		// Example: both PLUSGTEMPUNTIL and plusgtempuntil match after lower-casing and go to the
		// behavior's setEditabilityAttribute.
		if (newApproachFields.contains(fieldName.toLowerCase())) {
			try {
				characteristics.getBehavior().setEditabilityAttribute(this, characteristics, fieldName);
			} catch (RemoteException e) {
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}
	
	public void changeStatus(String newStatus, Date statusDate, String memo, long accessMode)
			throws MXException, RemoteException {
			// The status must change first so that getInternalStatus on the next line returns the
			// new value. The behavior then matches it.
			super.changeStatus(newStatus,statusDate,memo,accessMode);
			// refresh the behavior for the new status
			characteristics.setBehavior(factory.getInstance(getInternalStatus()));
		}
	
	public Asset createAssetToBeMoved() throws MXException, RemoteException {
		// The parent builds the destination asset, and this asset's regulation links are then
		// copied into the destination's PLUSGASSETREG set.
		Asset asset = super.createAssetToBeMoved();

		// copies regulations of current asset to the destination asset
		MboSetRemote currAstRegs = getMboSet("PLUSGASSETREG");
		MboSetRemote destAstRegs = asset.getMboSet("PLUSGASSETREG");

		for (int i=0; i < currAstRegs.count(); i++) 
		{
			MboRemote assetReg = currAstRegs.getMbo(i);
			// Loads the regulation by plusgregulationid through a named relationship. getMbo(0)
			// takes the first row and casts it to PlusGRegulation.
			MboSetRemote regSet = assetReg.getMboSet("$PLUSGREGULATION", "PLUSGREGULATION", "plusgregulationid = " + assetReg.getInt("plusgregulationid"));
			PlusGRegulation regulation = (PlusGRegulation) regSet.getMbo(0);
			MboValue regorgid = regulation.getMboValue("orgid");
			MboValue regsiteid = regulation.getMboValue("siteid"); 
			// The destination asset supplies the org and the site the asset moves to; both are
			// used for each link added below.
			String orgid = asset.getString("orgid");
			String newsite = asset.getString("newsite");
			
			// only regulations without a site are moved
			if ( (regorgid.getString().equals(orgid) && regsiteid.isNull())
					|| (regorgid.isNull() && regsiteid.isNull()) )
			{
				// Only regulations with no site reach this point, and they must either share the
				// asset's org or have no org. Example: a regulation in org A with no site moves
				// with an asset in org A, but one with a site, or one in org B, does not.
				MboRemote newAstMboRmt = destAstRegs.add();
				newAstMboRmt.setValue("orgid", orgid);
				newAstMboRmt.setValue("siteid", newsite);
				newAstMboRmt.setValue("regulationid", assetReg.getString("regulationid"));
				newAstMboRmt.setValue("plusgregulationid", assetReg.getInt("plusgregulationid"));
			}
		}
		return asset;
	}

	public void copyRegulations(MboSetRemote regulation) throws MXException,RemoteException {
		// getSelection gives the rows picked in the regulation set. Each becomes a new
		// PLUSGASSETREG row on this asset.
		Vector regVector = regulation.getSelection();

		MboSetRemote regSet = getMboSet("PLUSGASSETREG");

		Vector addedAssetRegs = new Vector();
		try
		{
			for (Iterator i = regVector.iterator(); i.hasNext();) 
			{
				PlusGRegulationRemote plusgRegulationRemote = (PlusGRegulationRemote) i.next();
				MboRemote newMboRemote = regSet.add();
				// Each new row is recorded before its values are set, so a failure in either
				// setValue still removes it.
				addedAssetRegs.add(newMboRemote);
				newMboRemote.setFlag(1048576L, true);
				newMboRemote.setValue("regulationid", plusgRegulationRemote.getString("regulationid"));
				newMboRemote.setValue("plusgregulationid", plusgRegulationRemote.getInt("plusgregulationid"));
			}
		}
		catch (MXException e) 
		{
			// roll back added records
			for (Iterator i = addedAssetRegs.iterator(); i.hasNext();) 
			{
				MboRemote rejectedAssetReg = (MboRemote) i.next();
				// Only an MXException leads here. Every row added in this call is removed from the
				// set, and the original error is rethrown.
				regSet.remove(rejectedAssetReg);
			}
			// now rethrow the original error 
			throw e;
		}
	}
	
	/**
	 * Checks run in order, and the first non-empty related set throws its own message key. The
	 * parent's check runs only when all of them are empty.
	 */
	public void canDelete() throws MXException, RemoteException {
		// if the mbo has any shiftLogEntry throw exception
		if(!getMboSet("PLUSGSHFTLOGENTRY").isEmpty()){
			throw new MXApplicationException("plusgsystem", "inUseByShiftLogEntry");
		}
		// if the mbo has any shiftLog throw exception
		if(!getMboSet("PLUSGSHIFTLOG").isEmpty()){
			throw new MXApplicationException("plusgsystem", "inUseByShiftLog");
		}
		// if the mbo has any permitToWork throw exception
		MboSetRemote permitToWorks = getMboSet("PLUSGPERMITWORK");
		MboSetRemote ptwLockoutTags = getMboSet("PLUSGPTWLCKTG");
		MboSetRemote ptwLoctagOpts = getMboSet("PLUSGPTWLCKTGOP");
		// Permits, their lockout tags and the lockout tag options share one message key.
		if (permitToWorks.count() > 0 || ptwLockoutTags.count() > 0 || ptwLoctagOpts.count() > 0) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
		
		// if the mbo has any PlusGAudit throw exception
		if (getMboSet("PLUSGAUDIT").count() > 0) 
		{
			throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
		}

		// if the mbo has any PlusGCert throw exception
		if (getMboSet("PLUSGCERT").count() > 0) 
		{
			throw new MXApplicationException("plusgsystem", "inUseByCertification");
		}
		
		// if the mbo has any PlusGLocProf throw exception
		if (getMboSet("PLUSGLOCPROF").count() > 0) 
		{
			throw new MXApplicationException("plusgsystem", "inUseByLocProfile");
		}
		
		super.canDelete();

	}
	
	/**
	 * Deletes the asset along with its regulations, audits and certifications
	 */
	public void delete(long accessModifier) throws MXException, RemoteException 
	{
		// The asset is deleted first, then its regulation, audit and certification rows through
		// their relationships.
		super.delete(accessModifier);
		
		MboSetRemote regSet = getMboSet("PLUSGASSETREG");
		regSet.deleteAll();
		
		MboSetRemote auditSet = getMboSet("PLUSGASSETAUDIT");
		auditSet.deleteAll();
		
		MboSetRemote certSet = getMboSet("PLUSGASSETCERT");
		certSet.deleteAll();
	}
	
	public MboRemote duplicate () throws MXException, RemoteException
	{
		MboRemote oldAsset = this;
		// The parent duplicate leaves out the fields skipCopyField excludes. The regulation links
		// are then copied into the new asset's PLUSGASSETREG set.
		MboRemote newAsset = super.duplicate();
		MboSetRemote regSet = oldAsset.getMboSet("PLUSGASSETREG");
		MboSetRemote destSet = newAsset.getMboSet("PLUSGASSETREG");
		regSet.copy(destSet);
		
		return newAsset;
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		// After the parent's defaults, plusgopenomuid takes the next value of its sequence.
		setValueFromSequence("plusgopenomuid");

	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
	{
		boolean skip = super.skipCopyField(mvi);
		if (!skip) 
		{
			String thisField = mvi.getAttributeName();
			// The loop stops at the first case-insensitive match; fields the parent already skips
			// are not checked.
			for (int i = 0; !skip && i < NOT_DUPLICATE_FIELDS.length; i++) 
			{
				if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(thisField)) 
				{
					skip = true;
				}
			}
		}
		return skip;
	}
	@Override
	public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException 
	{
		return characteristics;
	}

	private void setAttributeDependency() {   
		// The same plusgtempuntil field is listed in newApproachFields, so its editability comes
		// from the behavior.
		characteristics.putAttributeDependency( "plusgtempuntil", "plusgistemp");

	} 
	/**
	 * The new factory is used at the next init or status change.
	 */
	public void setFactoryClass(PlusGMboBehaviorFactory factoryClass) throws RemoteException {
		factory = factoryClass;
	}
	
	

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGASSREVACT).
	 */
	public void copyReviewActionGroup(int groupId) throws RemoteException, MXException
	{
		// Hands this asset, the group id and the PLUSGASSREVACT relationship name to
		// PlusGWO.copyStandardActionGroup.
		PlusGWO.copyStandardActionGroup(this, groupId, "PLUSGASSREVACT");
	}
}
