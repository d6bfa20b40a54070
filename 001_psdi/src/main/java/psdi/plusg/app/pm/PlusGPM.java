/*
 * PM record extended with policy, certificate and regulation handling. Copies skip the policy
 * fields, and copyJobPlan fills them from the first linked job plan. Deletion is refused while
 * MOC, MOC request or failure-mode records refer to the PM, and deleting the PM also deletes its
 * PLUSGPMREG rows. Regulation rows are added by copyRegulations, carried over by duplicate and
 * given pmnum when a new PM is saved. A generated work order gets a saved copy of the PM's
 * certificate.
 */
package psdi.plusg.app.pm;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.pm.PM;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.plusg.app.plusgcert.PlusGCertSetRemote;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPM extends PM implements PlusGPMRemote {
	
	private static final long serialVersionUID = -455892671997335954L;
	
	/**
	 * Attributes, matched ignoring case, that skipCopyField leaves out when the PM is copied.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = {"plusgpolicyid", "plusgpolicynum"};
	
	public PlusGPM(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mboValueInfo)
			throws RemoteException, MXException {
		
			boolean skipBase = super.skipCopyField(mboValueInfo);
			if (!skipBase) {
				String fieldToCopy = mboValueInfo.getAttributeName();
				// The loop stops at the first matching name; a field the base already skips stays
				// skipped.
				for(int i=0; (!skipBase && i<NOT_DUPLICATE_FIELDS.length); i++){
					if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(fieldToCopy)) {
						skipBase = true;
					}
				}
			}
				
			return skipBase;
	}
	
	

	public void copyJobPlan() throws RemoteException, MXException {
		// Without a job plan the policy fields are left as they are. With one, the first JOBPLAN
		// row supplies both fields, and an empty relationship changes nothing.
		if (this.isNull("jpnum")){
			return;
		}
		MboSetRemote jpSet = this.getMboSet("JOBPLAN");
		if (!jpSet.isEmpty()){
			MboRemote plusgJobPlan = jpSet.getMbo(0);
			this.setValue("plusgpolicyid", plusgJobPlan.getInt("plusgpolicyid"), NOACCESSCHECK);
			this.setValue("plusgpolicynum", plusgJobPlan.getString("plusgpolicynum"), NOACCESSCHECK);
		}
	}

	/**
	 * If we have associated MOC, MOC request or failure mode records, we cannot delete the PM.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void canDelete() throws MXException, RemoteException{
		// Checks run in order, and the first related set with rows decides the message; the base
		// checks run only after all of them pass.
		if (!this.getMboSet("PLUSGMOC").isEmpty()){
			throw new MXApplicationException("plusgsystem", "inUseByMOC");
		} 
		if (!this.getMboSet("PLUSGMOCREQUEST").isEmpty()){
			throw new MXApplicationException("plusgsystem", "inUseByMOCRequest");
		}
        if (getMboSet("PLUSGLOCFAILUREMODE").count() > 0)
        	throw new MXApplicationException("plusgsystem", "inUseByLocation");          
        if (getMboSet("PLUSGASSFAILUREMODE").count() > 0)
        	throw new MXApplicationException("plusgsystem", "inUseByAsset");
		super.canDelete();
	}

	@Override
	protected void fillWOGen(Date endDate, MboRemote workOrder, int nested,
			String jpOper, boolean adding) throws RemoteException, MXException {
		super.fillWOGen(endDate, workOrder, nested, jpOper, adding);
		
		if (this.getString("PLUSGCERTID") != null && !this.getString("PLUSGCERTID").equals("")){
			PlusGCertSetRemote oldPlusgCertSet = (PlusGCertSetRemote) MXServer.getMXServer().getMboSet("PLUSGCERT", this.getUserInfo());
			oldPlusgCertSet.setWhere("plusgcertid = " + this.getString("PLUSGCERTID"));
			PlusGCertRemote oldPlusgCert = (PlusGCertRemote) oldPlusgCertSet.getMbo(0);
			// The copy has template set to 0 without validation and is saved at once through its
			// own set, before its id and number are put on the work order.
			PlusGCertRemote newPlusgCert = (PlusGCertRemote) oldPlusgCert.duplicate();
			newPlusgCert.setValue("template", 0, NOVALIDATION_AND_NOACCESSCHECK);
			newPlusgCert.getThisMboSet().save();
			workOrder.setValue("PLUSGCERTID", newPlusgCert.getInt("PLUSGCERTID"));
			workOrder.setValue("PLUSGCERTNUM", newPlusgCert.getString("CERTNUM"));
			oldPlusgCertSet.close();
			
		}
	}	
	
	public void copyRegulations(MboSetRemote regSet) throws MXException,
			RemoteException {

		Vector selected = regSet.getSelection();
		MboSetRemote pmRegs = this.getMboSet("PLUSGPMREG");
		Vector addedRels = new Vector();

		try {

			for (Iterator iter = selected.iterator(); iter.hasNext();) {
				PlusGRegulationRemote regi = (PlusGRegulationRemote) iter
						.next();
				MboRemote currRel = pmRegs.add();
				addedRels.add(currRel);
				//Ignore the security check 
				//when set on mbo for the field regulationid.
				currRel.setFlag(1048576L, true);
				// The flag is set before regulationid so that validation on that field can find it
				// on a repeated regulation and delete the row.
				currRel.setValue("regulationid", regi.getString("regulationid"));
				currRel.setValue("plusgregulationid", regi.getInt("plusgregulationid"));
				
			}

		} catch (MXException mxe) {

			// On any MXException, every row this call added is removed and the error is rethrown,
			// so a failed copy leaves none of its rows.
			for (Iterator iter = addedRels.iterator(); iter.hasNext();) {

				MboRemote currRel = (MboRemote) iter.next();

				pmRegs.remove(currRel);

			}

			throw mxe;

		}

	}
	
    public MboRemote duplicate() throws MXException, RemoteException{
    	
    	MboRemote pmMbo = super.duplicate();
    	
    	// copy all the regulation additional info related to the original PM to the duplicated PM
    	MboSetRemote regulationAddInfoSet  = getMboSet("PLUSGPMREG");    	
    	// After the base copy, this PM's PLUSGPMREG rows are copied into the new PM's own
    	// PLUSGPMREG set.
    	regulationAddInfoSet.copy(pmMbo.getMboSet("PLUSGPMREG"));
    	
        return pmMbo;    	
    }
    
	// update the referencenum of the PM regulation records
	@Override
	public void save() throws MXException, RemoteException {
		// Only a PM still to be inserted stamps its pmnum into referencenum on every regulation
		// row, and it does so before the base save.
		if(toBeAdded()){
			MboSetRemote pmRegSet = this.getMboSet("PLUSGPMREG");
			if(!pmRegSet.isEmpty()){
				MboSetEnumeration it= new MboSetEnumeration(pmRegSet);
			    while(it.hasMoreElements()){
			    	MboRemote pmReg=it.nextMbo();
			    	pmReg.setValue("referencenum",this.getString("pmnum"));
			    }
			}
		}
		super.save();
	}

	// delete all regulation additional information of the PM
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The access modifier passed in is ignored. The PM and then all its PLUSGPMREG rows are
		// deleted without an access check.
		super.delete(NOACCESSCHECK);
		this.getMboSet("PLUSGPMREG").deleteAll(NOACCESSCHECK);
	}

	

}
