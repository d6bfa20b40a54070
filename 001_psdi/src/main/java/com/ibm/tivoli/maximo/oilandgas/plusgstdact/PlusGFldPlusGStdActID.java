/*
 * Links a record to a standard action by its plusgstdactid value and, for review-action records,
 * fills them in from that standard action. validate() rejects a second row in the same set with
 * the same standard action, unless that action allows repeats. action() first refuses any change
 * on a row tied to a standard action group. It then copies the action's flags onto the review
 * action and sets answer fields read-only to match. Finally copyReviewItems() adds the action's
 * review items to the type-specific child set, and removes the rows it added again if one of them
 * fails.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgstdact;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.asset.PlusGAssetRevAct;
import psdi.plusg.app.location.PlusGLocRevAct;
import psdi.plusg.app.plusgcert.PlusGCert;
import psdi.plusg.app.plusgcert.PlusGCertRevAct;
import psdi.plusg.app.plusgptw.PlusGPerWorkRevAct;
import psdi.plusg.app.plusgrsk.PlusGRiskRevAct;
import psdi.plusg.app.plusgsta.PlusGStdActRevItemRemote;
import psdi.plusg.app.ticket.PlusGInvRevAct;
import psdi.plusg.app.workorder.PlusGByPassRevAct;
import psdi.plusg.app.workorder.PlusGMOCRevAct;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.plusg.app.workorder.PlusGWORevAct;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPlusGStdActID extends MAXTableDomain{

	/**
	 * 
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusGFldPlusGStdActID(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		String attribute = getMboValue().getAttributeName();
		// Lookups and validation are limited to the PLUSGSTDACT row whose plusgstdactid equals
		// this field's value.
		setRelationship("PLUSGSTDACT", "plusgstdactid = :" + attribute);
	}
	
	public void validate() throws MXException, RemoteException {
		// The domain check runs before the duplicate scan, so a value with no matching standard
		// action fails here and never reaches the scan.
		super.validate();
		MboRemote associatedMbo = mboValue.getMbo();
		MboSetRemote mboSet = associatedMbo.getThisMboSet();
		int mboSetCount = mboSet.count();
		boolean alreadyExists = false;
		// Every row loaded in this record's own set is scanned, and the loop stops at the first
		// duplicate.
		for (int i = 0; i < mboSetCount && !alreadyExists; i++) {
			MboRemote mbo = mboSet.getMbo(i);
			// The row is skipped by identity, so it never counts as a duplicate of itself.
			// Example: two rows both holding plusgstdactid 5, where PLUSGSTDACT.canrepeat is
			// false, raise the error; if canrepeat is true they are allowed.
			if (mbo != associatedMbo && mbo.getInt("plusgstdactid") == associatedMbo.getInt("plusgstdactid")
					&& !associatedMbo.getBoolean("PLUSGSTDACT.canrepeat")) {
				alreadyExists = true;
			}
		}
		if (alreadyExists) {
			// The owner is used only for the message. For owners other than PlusGCert or PlusGWO,
			// the last two parameters stay empty strings.
			MboRemote owner = associatedMbo.getOwner();
			String ownerTitle = "";
			String ownerTitleValue = "";
			if (owner instanceof PlusGCert) {
				ownerTitle = owner.getMboValueInfoStatic("certnum").getTitle();
				ownerTitleValue = owner.getString("certnum");
			} else if (owner instanceof PlusGWO) {
				ownerTitle = owner.getMboValueInfoStatic("wonum").getTitle();
				ownerTitleValue = owner.getString("wonum");
			}
			String params[] = { associatedMbo.getMboValueInfoStatic("PLUSGSTDACT.stdactnum").getTitle(),
					associatedMbo.getString("PLUSGSTDACT.stdactnum"), ownerTitle, ownerTitleValue };

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(associatedMbo.getName(), "stdactnum", params[0], associatedMbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(associatedMbo.getName(), "stdactnum", params[1], associatedMbo.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(owner.getName(), ownerTitle, params[2], owner.getUserInfo().getLangCode());
				params[3] = BidiUtils.buildAndPush(owner.getName(), ownerTitle, params[3], owner.getUserInfo().getLangCode());
			}

			// The four parameters, in order, are the stdactnum title, its value, the owner field
			// title and the owner field value.
			throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
		}
	}

    public void action() throws MXException, RemoteException
    {
        super.action();
        // The flag is true when plusgstdactgrpid holds a value. In that case the change is
        // rejected before anything is copied.
        boolean stdactgrpnumNull = !getMboValue().getMbo().isNull("plusgstdactgrpid");
        if (stdactgrpnumNull)
            throw new MXApplicationException("plusgsta", "associatedWithStdActGrp");
        else if (((mboValue.getMbo() instanceof PlusGByPassRevAct) ||
                  (mboValue.getMbo() instanceof PlusGMOCRevAct) || 
                  (mboValue.getMbo() instanceof PlusGRiskRevAct) || 
                  (mboValue.getMbo() instanceof PlusGPerWorkRevAct) ||
                  (mboValue.getMbo() instanceof PlusGCertRevAct) || 
                  (mboValue.getMbo() instanceof PlusGInvRevAct)  ||
                  (mboValue.getMbo() instanceof PlusGLocRevAct)  ||
                  (mboValue.getMbo() instanceof PlusGAssetRevAct) ||
                  (mboValue.getMbo() instanceof PlusGWORevAct))  &&
                  (mboValue.getMbo().getMboSet("PLUSGSTDACT") != null) && (!mboValue.getMbo().getMboSet("PLUSGSTDACT").isEmpty())){ 
            // Only the first related standard action is used as the source for the copied values.
            MboRemote stdAct = mboValue.getMbo().getMboSet("PLUSGSTDACT").getMbo(0);
            mboValue.getMbo().setValue("isrevact", stdAct.getBoolean("isrevact"));
            mboValue.getMbo().setValue("yesorno", stdAct.getBoolean("yesorno"));
            mboValue.getMbo().setValue("isnumeric", stdAct.getBoolean("isnumeric"));
            mboValue.getMbo().setValue("hasscore", stdAct.getBoolean("hasscore"));
            mboValue.getMbo().setValue("reviewtype", stdAct.getString("reviewtype"));
            // Read-only flags follow the values copied just above. Example: yesorno false makes
            // yes, no and notapplicable read-only, and hasscore true leaves score editable.
            mboValue.getMbo().setFieldFlag("yes", READONLY, !mboValue.getMbo().getBoolean("yesorno"));
            mboValue.getMbo().setFieldFlag("no", READONLY, !mboValue.getMbo().getBoolean("yesorno"));
            mboValue.getMbo().setFieldFlag("notapplicable", READONLY, !mboValue.getMbo().getBoolean("yesorno"));
            mboValue.getMbo().setFieldFlag("score", READONLY, !mboValue.getMbo().getBoolean("hasscore"));
            mboValue.getMbo().setFieldFlag("numeric", READONLY, !mboValue.getMbo().getBoolean("isnumeric"));
            // This if-chain maps each review-action type to its child relationship and matches the
            // one in copyReviewItems(). Any type outside the chain cannot get here, because the
            // enclosing condition admits only these nine types.
            String mboSetRevitemTableName = "";
            if (mboValue.getMbo() instanceof PlusGByPassRevAct)
            	mboSetRevitemTableName = "PLUSGBYPREVITEM";
            else if (mboValue.getMbo() instanceof PlusGMOCRevAct)
            	mboSetRevitemTableName = "PLUSGMOCREVITEM";
            else if (mboValue.getMbo() instanceof PlusGRiskRevAct)
            	mboSetRevitemTableName = "PLUSGRISKREVITEM";
            else if (mboValue.getMbo() instanceof PlusGPerWorkRevAct)
            	mboSetRevitemTableName = "PLUSGPERWORKREVITEM";
            else if (mboValue.getMbo() instanceof PlusGCertRevAct)
            	mboSetRevitemTableName = "PLUSGCERTREVITEM";
            else if (mboValue.getMbo() instanceof PlusGInvRevAct)
            	mboSetRevitemTableName = "PLUSGINVREVITEM";
            else if (mboValue.getMbo() instanceof PlusGLocRevAct)
            	mboSetRevitemTableName = "PLUSGLOCREVITEM";
            else if (mboValue.getMbo() instanceof PlusGAssetRevAct)
            	mboSetRevitemTableName = "PLUSGASSREVITEM";
            else if (mboValue.getMbo() instanceof PlusGWORevAct)
            	mboSetRevitemTableName = "PLUSGWOREVITEM";
				
            // Review items are copied only when both the source relationship and the destination
            // relationship return a set.
            if (stdAct.getMboSet("PLUSGSTDACTREVIT") != null && mboValue.getMbo().getMboSet(mboSetRevitemTableName) != null)
                copyReviewItems(stdAct.getMboSet("PLUSGSTDACTREVIT"));
        }
    }


    /**
     * Adds one destination review item for each of the standard action's review items, copying
     * number, type, description and the three answer-kind flags. The destination relationship is
     * chosen by the record's concrete type. The caller has already checked that it is non-null.
     */
    public void copyReviewItems(MboSetRemote revItems)
            throws RemoteException, MXException {

    		String mboSetRevitemTableName = "";
            if (mboValue.getMbo() instanceof PlusGByPassRevAct)
            	mboSetRevitemTableName = "PLUSGBYPREVITEM";
            else if (mboValue.getMbo() instanceof PlusGMOCRevAct)
            	mboSetRevitemTableName = "PLUSGMOCREVITEM";
            else if (mboValue.getMbo() instanceof PlusGRiskRevAct)
            	mboSetRevitemTableName = "PLUSGRISKREVITEM";
            else if (mboValue.getMbo() instanceof PlusGPerWorkRevAct)
            	mboSetRevitemTableName = "PLUSGPERWORKREVITEM";
            else if (mboValue.getMbo() instanceof PlusGCertRevAct)
            	mboSetRevitemTableName = "PLUSGCERTREVITEM";
            else if (mboValue.getMbo() instanceof PlusGInvRevAct)
            	mboSetRevitemTableName = "PLUSGINVREVITEM";
            else if (mboValue.getMbo() instanceof PlusGLocRevAct)
            	mboSetRevitemTableName = "PLUSGLOCREVITEM";
            else if (mboValue.getMbo() instanceof PlusGAssetRevAct)
            	mboSetRevitemTableName = "PLUSGASSREVITEM";
            else if (mboValue.getMbo() instanceof PlusGWORevAct)
            	mboSetRevitemTableName = "PLUSGWOREVITEM";
    	
            MboSetRemote destReviewItems = mboValue.getMbo().getMboSet(mboSetRevitemTableName);
            // Every row added so far is tracked, so that a failure part-way through can remove all
            // of them.
            Vector<MboRemote> toRemove = new Vector<MboRemote>();
            try{
            	int count = revItems.count();
            	// hasitems is set true only when at least one source item exists. With a count of
            	// zero the flag is left as it was and the loop does not run.
            	if(count>=1)
            		mboValue.getMbo().setValue("hasitems",true);
            	// Source items are ordered by revitemnum descending before they are read by index.
            	revItems.setOrderBy("revitemnum desc");
            	for (int i = 0; i < count; i++ ){
            		PlusGStdActRevItemRemote revItem = (PlusGStdActRevItemRemote)revItems.getMbo(i);
            		MboRemote newRevItem = destReviewItems.add();
            		toRemove.add(newRevItem);
            		newRevItem.setFlag(1048576L, true);
            		newRevItem.setValue("revitemnum", revItem.getInt("revitemnum"));
            		newRevItem.setValue("reviewtype", revItem.getString("reviewtype"));
            		newRevItem.setValue("description", revItem.getString("description"));
            		newRevItem.setValue("yesorno", revItem.getBoolean("yesorno"));
            		newRevItem.setValue("isnumeric", revItem.getBoolean("isnumeric"));
            		newRevItem.setValue("hasscore", revItem.getBoolean("hasscore"));
            	}
            } catch (MXException ex){
            	// undo the partially copied review items
            	for (MboRemote newRevItem : toRemove){
                	// Each added row is removed, and hasitems ends as false. Only an MXException
                	// takes this path, and it is rethrown afterwards.
                	destReviewItems.remove(newRevItem);
                	mboValue.getMbo().setValue("hasitems",false);
                }
            	throw ex;
            }
    	
    }


}
