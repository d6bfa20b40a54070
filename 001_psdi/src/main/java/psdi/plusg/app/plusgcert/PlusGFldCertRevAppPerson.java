package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Person on a certificate reviewer or approver row. The person must be in the certificate's valid
 * list and appear only once across both lists.
 */
public class PlusGFldCertRevAppPerson extends FldPersonID {

	public PlusGFldCertRevAppPerson(MboValue mbv) throws MXException,
	RemoteException {
		super(mbv);
		setErrorMessage("system", "notvalid");
	}

	public void validate() throws MXException, RemoteException {
		super.validate();

		MboRemote thisMbo = mboValue.getMbo();
		MboRemote certMbo = thisMbo.getOwner();
		// If the PERSONID is not null, then check if this is a valid
		// PERSONID related to the related certMbo.
		// Also see if the person is already attached. 
		if (! (certMbo instanceof PlusGCertRemote)){
			// Rows not owned by a certificate get only the parent's person check.
			return;
		}
		
		if  (!mboValue.isNull()){
			MboSetRemote validPersonSet;
			boolean valid = false;

			// A match in the valid set raises alreadyAssociated, which here means the person was
			// found. No match, or any other error, leaves valid false.
			try {
				validPersonSet = certMbo.getMboSet("$VALID_PERSON",
						"PERSON", ((PlusGCertRemote)certMbo).getReviewApproveValidPeopleWhereClause());
				validPersonSet.reset();
				checkMboSet(validPersonSet, thisMbo);
			} catch (MXException e) {
				if (e.getErrorGroup().equals("plusgsystem") &&
					e.getErrorKey().equals("alreadyAssociated")) {
					valid = true;
				}
			}

			// If the person was not found in the list of valid people,
			// then throw an exception 
			if (valid == false) {
				String args[] = {thisMbo.getMboValueInfoStatic("personid").getTitle(),
						getMboValue().getString(),certMbo.getMboValueInfoStatic("certnum").getTitle(),certMbo.getString("certnum")};
				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", args[0], thisMbo.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", args[1], thisMbo.getUserInfo().getLangCode());
					args[2] = BidiUtils.buildAndPush(certMbo.getName(), "certnum", args[2], thisMbo.getUserInfo().getLangCode());
					args[3] = BidiUtils.buildAndPush(certMbo.getName(), "certnum", args[3], thisMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system",
						"notvalid", args);
			}
			
			// An approver is checked against reviewers, and a reviewer against approvers. Other
			// row types stop here.
			MboSetRemote postedMboSet = null;
			if(thisMbo !=null && thisMbo instanceof PlusGCertApprRemote){
				postedMboSet = certMbo.getMboSet("PLUSGCERTREV");
			}else if(thisMbo !=null && thisMbo instanceof PlusGCertRevRemote){
				postedMboSet = certMbo.getMboSet("PLUSGCERTAPPR");
			}else{
				return;
			}
			// Also check if there is a duplicate in the 
			// PLUSGCERTAPPR and PLUSGCERTREV set. 
			checkMboSet(postedMboSet, thisMbo); 
			// Last, the row's own set is checked, so the same person cannot be added twice to one
			// list.
			checkMboSet(thisMbo.getThisMboSet(), thisMbo);
		}
	}
	
	/**
	 * @param PlusGCertRevSet
	 * @param currentMbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void checkMboSet(MboSetRemote PlusGCertRevSet,
			MboRemote currentMbo) throws RemoteException, MXException {
		// Throws alreadyAssociated on the first other row with the same personid. Blank personids
		// and rows marked for deletion are skipped, so a removed person can be added again before
		// saving.
		int count2 = PlusGCertRevSet.count();
		for (int j = 0; j < count2; j++) {
			MboRemote certRevAppMbo = PlusGCertRevSet.getMbo(j);
			String existingPerson = certRevAppMbo.getString("personid");
			// toBeDeleted check is to not consider if MboRemote is 
			// in "toBeDeleted" condition
			if(!certRevAppMbo.toBeDeleted() && certRevAppMbo!=currentMbo && !PlusGUtil.isNull(existingPerson) && getMboValue().getString().equals(existingPerson)){

				String args[] = {
						certRevAppMbo.getMboValueInfoStatic("personid").getTitle(),
						certRevAppMbo.getString("personid"),
						currentMbo.getOwner().getMboValueInfoStatic("certnum").getTitle(),
						certRevAppMbo.getOwner().getString("certnum")};
				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush(currentMbo.getName(), "personid", args[0], currentMbo.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(currentMbo.getName(), "personid", args[1], currentMbo.getUserInfo().getLangCode());
					args[2] = BidiUtils.buildAndPush(currentMbo.getOwner().getName(), "certnum", args[2], currentMbo.getUserInfo().getLangCode());
					args[3] = BidiUtils.buildAndPush(currentMbo.getOwner().getName(), "certnum", args[3], currentMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem","alreadyAssociated", args);
			}
		}
	}
	
	/**
	* Returns the list of the records.
	* The valid list is based on the records not yet selected.
	*@return Results MboSet
	*/
	public MboSetRemote getList() throws MXException, RemoteException {
		// The lookup list comes from the owner's NOTSELECTEDREVAPPR set.
		MboRemote owner = this.getMboValue().getMbo().getOwner();
		return owner.getMboSet("NOTSELECTEDREVAPPR");
	}
	
}
