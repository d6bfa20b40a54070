/*
 * Validates the person entered as a risk assessment reviewer or approver. After the base person
 * check, validate uses checkMboSet in two opposite ways. Against the owner's valid-people set, a
 * match (signalled by an alreadyAssociated exception) means the person is allowed. Against the
 * other role's set and this row's own set, a match is a duplicate, and the exception propagates.
 * getList points the lookup at the owner's NOTSELECTEDREVAPPR set.
 */
package psdi.plusg.app.plusgrsk;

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
 * Validation for the Approver or Reviewer 
 */
public class PlusGFldRiskRevAppPerson extends FldPersonID {

	/**
	 * Class constructor
	 * 
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGFldRiskRevAppPerson(MboValue mbv) throws MXException,RemoteException {
		super(mbv);
		// Registers system/notvalid as the field's error; validate throws the same key itself,
		// with four message parameters, when the person is outside the valid set.
		setErrorMessage("system","notvalid");		
	}

	/**
	 * validate method
	 * 
	 * @exception MXException
	 *                a general exception occurred
	 * @exception RemoteException
	 *                a communications exception has occurred
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboRemote thisMbo = mboValue.getMbo();
		MboRemote thisMboOwner = thisMbo.getOwner();
		// Rows whose owner is not a risk assessment, and empty values, get only the base check.
		if (thisMboOwner instanceof PlusGRiskAssessRemote && !mboValue.isNull()) {
			boolean isRevAppType = false;
			try {
				MboSetRemote mbosetPerson;
				// validate value against the set of valid reviewers/approvers
				mbosetPerson = thisMboOwner.getMboSet("$VALID_PERSON", "PERSON", ((PlusGRiskAssessRemote) thisMboOwner).getReviewApproveValidPeopleWhereClause());
				mbosetPerson.reset();
				// a match in the valid set raises alreadyAssociated, which marks the person as valid
				checkMboSet(mbosetPerson, thisMbo);
			} catch (MXException apperr) {
				// Any other MXException from building or scanning the valid set is swallowed here,
				// leaving isRevAppType false, so it surfaces as notvalid.
				String errorGroup = apperr.getErrorGroup();
				String errorKey = apperr.getErrorKey();
				if (errorGroup.equals("plusgsystem") && errorKey.equals("alreadyAssociated")) {
					isRevAppType = true;
				}
			}
			if (!isRevAppType){
				// Message parameters are the person title and value, then the risk assessment
				// number title and value, each wrapped for the user's language when bidi is on.
				String isReviewBy_title = thisMbo.getMboValueInfoStatic("personid").getTitle();
				String personSystemvalue = mboValue.getString();
				String permitToWork_title = thisMboOwner.getMboValueInfoStatic("riskassessnum").getTitle();
				String riskNum = thisMboOwner.getString("riskassessnum");		
				String xyerrparam[] = {isReviewBy_title, personSystemvalue,
						permitToWork_title, riskNum};
				if (BidiUtils.isBidiEnabled()) {
					xyerrparam[0] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", xyerrparam[0],thisMbo.getUserInfo().getLangCode());
					xyerrparam[1] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", xyerrparam[1],thisMbo.getUserInfo().getLangCode());
					xyerrparam[2] = BidiUtils.buildAndPush(thisMboOwner.getName(), "riskassessnum", xyerrparam[2],thisMbo.getUserInfo().getLangCode());
					xyerrparam[3] = BidiUtils.buildAndPush(thisMboOwner.getName(), "riskassessnum", xyerrparam[3],thisMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("system", "notvalid", xyerrparam);
			}

			MboSetRemote mboSetRemote = null;
			// An approver is checked against the reviewers and a reviewer against the approvers,
			// so one person cannot hold both roles on an assessment; any other row type skips the
			// duplicate checks.
			if (thisMbo != null && thisMbo instanceof PlusGRiskApprRemote) {
				mboSetRemote = thisMboOwner.getMboSet("PLUSGRISKREV");
			}
			else if (thisMbo != null && thisMbo instanceof PlusGRiskRevRemote) {
				mboSetRemote = thisMboOwner.getMboSet("PLUSGRISKAPPR");
			}
			else {
				return;
			}
			
			checkMboSet(mboSetRemote, thisMbo);
			checkMboSet(thisMbo.getThisMboSet(), thisMbo);

		}
	}

	/**
	 * Throws alreadyAssociated if another record in the set has the same person
	 * 
	 * @param mboset
	 */
	protected void checkMboSet(MboSetRemote mboset, MboRemote thisMbo) throws RemoteException, MXException {
		// Matches the field's current value, not the stored personid of thisMbo, against each row,
		// skipping rows marked for deletion, thisMbo itself and rows with no person. The first
		// match throws, and a normal return means none. Example: entering a person already on
		// another live reviewer row throws alreadyAssociated naming that person and the row
		// owner's risk assessment number.
		int mboCount = mboset.count();
		for (int i = 0; i < mboCount; i++) {
			MboRemote mbo = mboset.getMbo(i);
			String mboPersonId = mbo.getString("personid");
			if (!mbo.toBeDeleted() && mbo != thisMbo && !PlusGUtil.isNull(mboPersonId)) {
				
				if (getMboValue().getString().equals(mboPersonId)) {	
					String isReviewBy_title = mbo.getMboValueInfoStatic("personid").getTitle();
					String personSystemvalue = mbo.getString("personid");
					String permitToWork_title = thisMbo.getOwner().getMboValueInfoStatic("riskassessnum").getTitle();
					String riskNum = mbo.getOwner().getString("riskassessnum");		
					String xyerrparam[] = {isReviewBy_title, personSystemvalue,
							permitToWork_title, riskNum};
					if (BidiUtils.isBidiEnabled()) {
						xyerrparam[0] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", xyerrparam[0],thisMbo.getUserInfo().getLangCode());
						xyerrparam[1] = BidiUtils.buildAndPush(thisMbo.getName(), "personid", xyerrparam[1],thisMbo.getUserInfo().getLangCode());
						xyerrparam[2] = BidiUtils.buildAndPush(thisMbo.getOwner().getName(), "riskassessnum", xyerrparam[2],thisMbo.getUserInfo().getLangCode());
						xyerrparam[3] = BidiUtils.buildAndPush(thisMbo.getOwner().getName(), "riskassessnum", xyerrparam[3],thisMbo.getUserInfo().getLangCode());
					}			
					throw new MXApplicationException("plusgsystem", "alreadyAssociated", xyerrparam);	
				}
			}
		}
	}

	/**
	 * Lookup method
	 * 
	 * @return the reviewers/approvers not yet selected
	 * @exception MXException
	 *                a general exception occurred
	 * @exception RemoteException
	 *                a communications exception has occurred
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		String liststr = "NOTSELECTEDREVAPPR";
		MboRemote thisMboOwner = getMboValue().getMbo().getOwner();
		MboSetRemote mboset = thisMboOwner.getMboSet(liststr);
		return mboset;
	}
}
