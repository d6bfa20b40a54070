/*
 * Mirrors a checklist or action row from a parent record (permit, work order, risk assessment,
 * certification, asset, location or investigation) into one operational action record, and decides
 * whether its answer fields may be edited. add() fills the identifying fields from the owner's
 * owner, then calls update() to copy values from the owning action row. If
 * PlusGCommon.getItemTableName returns a child relationship name, it then calls copyReviewItems to
 * clone that row's review items. initFieldFlagsOnMbo finds the source record again through
 * recordid and class and reads its status to set each answer field read-only. updateReviewItems
 * and delete keep the review item rows in step with this record.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgcert.PlusGCert;
import psdi.plusg.app.plusgptw.PlusGPerWorkHazRev;
import psdi.plusg.app.plusgptw.PlusGPermitWork;
import psdi.plusg.app.plusgrsk.PlusGRiskAssess;
import psdi.plusg.app.ticket.PlusGProblem;
import psdi.plusg.app.workorder.PlusGActionTracking;
import psdi.plusg.app.workorder.PlusGByPass;
import psdi.plusg.app.workorder.PlusGMOC;
import psdi.plusg.app.workorder.PlusGMOCPostList;
import psdi.plusg.app.workorder.PlusGMOCPreList;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGOperAction extends Mbo implements PlusGOperActionRemote {

	public PlusGOperAction(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Applies only to the answer fields (COMPLETED, COMMENTS, yes, no, notapplicable, numeric,
	 * score) and only to saved records. New records keep the flags set by the superclass. Each
	 * branch compares the stored class with the external value of an internal synonym. It then
	 * loads the source record by recordid and maps that record's internal status to a read-only
	 * flag. A class that matches no branch makes the field read-only.
	 */
	public void initFieldFlagsOnMbo(String s) throws MXException {
		super.initFieldFlagsOnMbo(s);
		try {
			if (s.equalsIgnoreCase("COMPLETED") || s.equalsIgnoreCase("COMMENTS") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("notapplicable") || s.equalsIgnoreCase("numeric")
					|| s.equalsIgnoreCase("score")) {
				if(toBeAdded() == false) {
					String status = "";
					if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGPTW", this)) || getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGPTWCLASS", "PLUSGISO", this))) {
						PlusGPermitWork ptw = (PlusGPermitWork) getMboSet("PLUSGPERMITWORK", "PLUSGPERMITWORK", "plusgpermitworkid=:recordid").getMbo(0);
						status = ptw.getInternalStatus();
						// For permits, the rule depends on which child table the action came from.
						// An origtable matching none of the four branches leaves the flag
						// unchanged.
						if(getString("origtable").equalsIgnoreCase("PLUSGPERWORKSTDACT")) {
							if (status.equalsIgnoreCase("REQUEST") || status.equalsIgnoreCase("DRAFT") || status.equalsIgnoreCase("APPR") || status.equalsIgnoreCase("ISOLATION COMP") || status.equalsIgnoreCase("PREPCOMP")) {
								setFieldFlag(s, READONLY, false);
							} else {
								setFieldFlag(s, READONLY, true);
							}
						} else if(getString("origtable").equalsIgnoreCase("PLUSGPERWORKHAZREV")) {
							if (status.equalsIgnoreCase("CLOSED") || status.equalsIgnoreCase("CANCELED") || status.equalsIgnoreCase("SUSPEND")) {
								setFieldFlag(s, READONLY, true);
							} else {
									setFieldFlag(s, READONLY, false);									
							}
						} else if(getString("origtable").equalsIgnoreCase("PLUSGPERWORKEMGACT")) {
							if (status.equalsIgnoreCase("CLOSED")) {
								setFieldFlag(s, READONLY, true);
							} else {
									setFieldFlag(s, READONLY, false);									
							}
						} else if(getString("origtable").equalsIgnoreCase("PLUSGPERWORKREVACT")) {
							if (status.equalsIgnoreCase("REQUEST") || status.equalsIgnoreCase("DRAFT")) {
								setFieldFlag(s, READONLY, false);
							} else {
								setFieldFlag(s, READONLY, true);
							}
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGBYP", this))) {
						PlusGByPass pbp = (PlusGByPass) getMboSet("PLUSGBYP", "PLUSGBYP", "workorderid=:recordid").getMbo(0);
						status = pbp.getInternalStatus();
						// The application checked for edit rights is the bypass checklist one,
						// unless the action came from the bypass review actions table.
						String app = "plusgeditbypchkl";
						if (getString("origtable").equalsIgnoreCase("PLUSGBYPREVACT")) {
							app = "plusgeditbyprvac";
						}
						boolean isApproved = true;
						
						// The bypass statuses PLUSGINPRG and PLUSGCOMP are checked under INPRG and
						// COMP. For example, status PLUSGINPRG asks
						// isEditableForDesiredStatus("INPRG", orgid, user, app). Any other status
						// is passed through unchanged.
						if ("PLUSGINPRG".equalsIgnoreCase(status)) {
							isApproved = PlusGCommon.isEditableForDesiredStatus("INPRG", pbp.getString("orgid"), pbp.getUserInfo(), app);
						} else if ("PLUSGCOMP".equalsIgnoreCase(status)){
							isApproved = PlusGCommon.isEditableForDesiredStatus("COMP", pbp.getString("orgid"), pbp.getUserInfo(), app);
						} else {
							isApproved = PlusGCommon.isEditableForDesiredStatus(status, pbp.getString("orgid"), pbp.getUserInfo(), app);
						}
						// The field is locked when the bypass is cancelled, closed or in history
						// edit, or when the user may not edit in its status.
						if (status.equalsIgnoreCase("CAN") || status.equalsIgnoreCase("CLOSE") || status.equalsIgnoreCase("HISTEDIT") || isApproved == false) {
							setFieldFlag(s, READONLY, true);
						} else {
							setFieldFlag(s, READONLY, false);
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGMOC", this))) {
						PlusGMOC moc = (PlusGMOC) getMboSet("$PLUSGMOC", "PLUSGMOC", "workorderid=:recordid").getMbo(0);
						status = moc.getInternalStatus();
						if (status.equalsIgnoreCase("CAN") || status.equalsIgnoreCase("CLOSE") || status.equalsIgnoreCase("HISTEDIT")) {
							setFieldFlag(s, READONLY, true);
						} else {
							// For an MOC that is still open, the work package edit setting for the
							// same status and organisation decides. The values are bound as typed
							// WORKORDER attributes.
							SqlFormat wpEdit = null;
							String orgId = moc.getString("orgid");
							wpEdit = new SqlFormat("status = :1 and orgid= :2");
							wpEdit.setObject(1, "WORKORDER", "status", status);
							wpEdit.setObject(2, "WORKORDER", "orgid", orgId);
							MboRemote wpEditSetting = getMboSet("$WPEDITSETTING", "WPEDITSETTING", wpEdit.format()).getMbo(0);
							// With no matching setting row, the flag stays as the superclass left
							// it. Closure list actions are always editable here.
							if (wpEditSetting != null) {
								if (getString("origtable").equalsIgnoreCase("PLUSGMOCPRELIST")) {
									setFieldFlag(s, READONLY, !wpEditSetting.getBoolean("plusgeditmocprelist"));
								} else if (getString("origtable").equalsIgnoreCase("PLUSGMOCPOSTLIST")) {
									setFieldFlag(s, READONLY, !wpEditSetting.getBoolean("plusgeditmocpostlist"));
								} else if (getString("origtable").equalsIgnoreCase("PLUSGMOCREVACT")) {
									setFieldFlag(s, READONLY, !wpEditSetting.getBoolean("plusgeditmocpssr"));
								} else if (getString("origtable").equalsIgnoreCase("PLUSGMOCCLOSURELIST")) {
									setFieldFlag(s, READONLY, false);
								}
							}
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("WOCLASS", "WORKORDER", this))) {
						PlusGWO mwk = (PlusGWO) getMboSet("WORKORDER$", "WORKORDER", "workorderid=:recordid").getMbo(0);
						status = mwk.getInternalStatus();
						if (status.equalsIgnoreCase("CAN") || status.equalsIgnoreCase("CLOSE") || status.equalsIgnoreCase("HISTEDIT")) {
							setFieldFlag(s, READONLY, true);
						} else {
							setFieldFlag(s, READONLY, false);
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGRISKCLASS", "PLUSGRISK", this))) {
						PlusGRiskAssess rsk = (PlusGRiskAssess) getMboSet("RISKASSESS$", "PLUSGRISKASSESS", "plusgriskassessid=:recordid").getMbo(0);
						status = rsk.getInternalStatus();
						if (status.equalsIgnoreCase("DRAFT")) {
							setFieldFlag(s, READONLY, false);
						} else {
							setFieldFlag(s, READONLY, true);
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGCERTCLASS", "PLUSGCERT", this))) {
						PlusGCert rsk = (PlusGCert) getMboSet("CERTIFICATION$", "PLUSGCERT", "plusgcertid=:recordid").getMbo(0);
						status = rsk.getInternalStatus();
						if (status.equalsIgnoreCase("DRAFT")) {
							setFieldFlag(s, READONLY, false);
						} else {
							setFieldFlag(s, READONLY, true);
						}
					}else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGASSETCLASS", "PLUSGASS", this))) {
						setFieldFlag(s, READONLY, false);
					}else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGLOCATIONCLASS", "PLUSGLOC", this))) {
						setFieldFlag(s, READONLY, false);
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGINVESTCLASS", "PLUSGINV", this))) {
						PlusGProblem prb = (PlusGProblem) getMboSet("INVESTIGATION$", "PROBLEM", "ticketuid=:recordid").getMbo(0);
						status = prb.getInternalStatus();
						if (status.equalsIgnoreCase("RESOLVED") || status.equalsIgnoreCase("CLOSED")) {
							setFieldFlag(s, READONLY, true);
						} else {
							setFieldFlag(s, READONLY, false);
						}
					} else if (getString("class").equalsIgnoreCase(getTranslator().toExternalDefaultValue("PLUSGACTTRACKCLASS", "PLUSGACT", this))) {
						PlusGActionTracking act = (PlusGActionTracking) getMboSet("ACTTRACKING$", "PLUSGACT", "workorderid=:recordid").getMbo(0);
						status = act.getInternalStatus();
						if (status.equalsIgnoreCase("CAN") || status.equalsIgnoreCase("CLOSE") || status.equalsIgnoreCase("HISTEDIT")) {
							setFieldFlag(s, READONLY, true);
						} else {
							setFieldFlag(s, READONLY, false);
						}
					} else {
						setFieldFlag(s, READONLY, true);
					}
				}
			}
		} catch (RemoteException ex) {
			// Any remote failure during the lookups is reported as a generic system application
			// error.
			throw new MXApplicationException("system", "remoteexception");
		}
		return;
	}

	/**
	 * super.add() must run before the setValue calls so that the record exists. The owner is the
	 * action row, and the owner's owner is the main record that supplies recordid, class and
	 * recnum. For risk assessments, certifications, assets, locations and investigations, class is
	 * the external value of a fixed synonym rather than a field of the record. For permits,
	 * recordid is read from the action row itself.
	 */
	public void add() throws MXException, RemoteException {
		MboRemote parent = getOwner();
		super.add();
		if (parent.getOwner().isBasedOn("PLUSGPERMITWORK")) {
			setValue("recordid", parent.getString("plusgpermitworkid"), 11L);
			setValue("class", parent.getOwner().getString("ptwclass"), 11L);
			setValue("recnum", parent.getOwner().getString("permitworknum"), 11L);
		} else if (parent.getOwner().isBasedOn("WORKORDER")) {
			setValue("recordid", parent.getOwner().getString("workorderid"), 11L);
			setValue("class", parent.getOwner().getString("woclass"), 11L);
			setValue("recnum", parent.getOwner().getString("wonum"), 11L);
		} else if (parent.getOwner().isBasedOn("PLUSGRISKASSESS")) {
			setValue("recordid", parent.getOwner().getString("plusgriskassessid"), 11L);
			setValue("class", getTranslator().toExternalDefaultValue("PLUSGRISKCLASS", "PLUSGRISK", this), 11L);
			setValue("recnum", parent.getOwner().getString("riskassessnum"), 11L);
		} else if (parent.getOwner().isBasedOn("PLUSGCERT")) {
			setValue("recordid", parent.getOwner().getString("plusgcertid"), 11L);
			setValue("class", getTranslator().toExternalDefaultValue("PLUSGCERTCLASS", "PLUSGCERT", this), 11L);
			setValue("recnum", parent.getOwner().getString("certnum"), 11L);
		} else if (parent.getOwner().isBasedOn("ASSET")) {
			setValue("recordid", parent.getOwner().getString("assetuid"), 11L);
			setValue("class", getTranslator().toExternalDefaultValue("PLUSGASSETCLASS", "PLUSGASS", this), 11L);
			setValue("recnum", parent.getOwner().getString("assetnum"), 11L);
		} else if (parent.getOwner().isBasedOn("LOCATIONS")) {
			setValue("recordid", parent.getOwner().getString("locationsid"), 11L);
			setValue("class", getTranslator().toExternalDefaultValue("PLUSGLOCATIONCLASS", "PLUSGLOC", this), 11L);
			setValue("recnum", parent.getOwner().getString("location"), 11L);
		} else if (parent.getOwner().isBasedOn("PROBLEM")) {
			setValue("recordid", parent.getOwner().getString("ticketuid"), 11L);
			setValue("class", getTranslator().toExternalDefaultValue("PLUSGINVESTCLASS", "PLUSGINV", this), 11L);
			setValue("recnum", parent.getOwner().getString("ticketid"), 11L);
		}
		// update() runs after the identifying fields are set. It copies the action row's values,
		// site and status.
		update();
		String childName = PlusGCommon.getItemTableName(getOwner().getName());
		// An empty table name means the parent action has no review items, so none are copied.
		if (childName.isEmpty() == false) {
			copyReviewItems(getOwner(), childName);
		}
	}

	/**
	 * Pulls the current values of the owning action row into this record. It assumes getOwner() is
	 * that row and that its owner holds siteid and status. It can be called again later to
	 * resynchronise.
	 */
	public void update() throws MXException, RemoteException {
		MboRemote parent = getOwner();
		setValue("origtabledesc", getTranslator().toExternalDefaultValue("PLUSGOPACTORIGIN", parent.getName(), this), 11L);
		setValue("origtable", parent.getName(), 11L);
		setValue("plusgstdactid", parent.getString("plusgstdactid"), 11L);
		// Hazard review rows record completion as confirmed and have no action-by fields.
		if(parent instanceof PlusGPerWorkHazRev) {
			setValue("completed", parent.getBoolean("confirmed"), 11L);
		} else {
			setValue("actionby", parent.getString("actionby"), 11L);
			setValue("actionbygroup", parent.getString("actionbygroup"), 11L);
			setValue("completed", parent.getBoolean("completed"), 11L);
			// MOC pre-change and post-change lists use signoffdate as the completion date and
			// carry no action-by ids.
			if ((parent instanceof PlusGMOCPreList) || (parent instanceof PlusGMOCPostList)) {
				setValue("completeddate", parent.getDate("signoffdate"), 11L);
			} else {
				setValue("actionbyid", parent.getString("actionbyid"), 11L);
				setValue("actionbygroupid", parent.getString("actionbygroupid"), 11L);
				setValue("completeddate", parent.getDate("completeddate"), 11L);
			}
		}
		setValue("siteid", parent.getOwner().getString("siteid"), 11L);
		setValue("status", parent.getOwner().getString("status"), 11L);
		// Standard action number and description come from the first record of the PLUSGSTDACT
		// relationship.
		MboRemote std = getMboSet("PLUSGSTDACT").getMbo(0);
		setValue("stdactnum", std.getString("stdactnum"), 11L);
		setValue("stdactdesc", std.getString("description"), 11L);
		setValue("comments", parent.getString("comments"), 11L);
		String childName = PlusGCommon.getItemTableName(getOwner().getName());
		// Answer values are copied only for actions whose parent type has review items, matching
		// the check in add().
		if (childName.isEmpty() == false) {
			setValue("yes", parent.getBoolean("yes"), 11L);
			setValue("no", parent.getBoolean("no"), 11L);
			setValue("notapplicable", parent.getBoolean("notapplicable"), 11L);
			setValue("score", parent.getInt("score"), 11L);
			setValue("numeric", parent.getString("numeric"), 11L);
		}
	}

	/**
	 * Deleting an action also deletes all its review items, without access checks, so no orphaned
	 * items remain.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		MboSetRemote set = getMboSet("PLUSGOPACTREVITEM");
		set.deleteAll(NOACCESSCHECK);
	}

	/**
	 * Copies the parent's answer-type flags and answers onto this record. It then adds one review
	 * item per row of the parent's childName relationship, copying item number, type, description,
	 * answer-type flags and answers.
	 */
	public void copyReviewItems(MboRemote parent, String childName) throws RemoteException, MXException {
		Vector mboList = new Vector();
		MboSetRemote childSet = parent.getMboSet(childName);

		MboSetRemote itemSet = getMboSet("PLUSGOPACTREVITEM");
		try {
			int count = childSet.count();
			setValue("yesorno", parent.getBoolean("yesorno"));
			setValue("isnumeric", parent.getBoolean("isnumeric"));
			setValue("hasscore", parent.getBoolean("hasscore"));
			setValue("yes", parent.getBoolean("yes"), 11L);
			setValue("no", parent.getBoolean("no"), 11L);
			setValue("notapplicable", parent.getBoolean("notapplicable"), 11L);
			setValue("score", parent.getInt("score"), 11L);
			setValue("numeric", parent.getString("numeric"), 11L);
			setValue("comments", parent.getString("comments"), 11L);
			// hasitems is set only when the parent has at least one item. With zero items the loop
			// does not run.
			if (count >= 1) {
				setValue("hasitems", true);
			}
			// The sort order is set after count() was taken, so the count is based on the set as
			// first fetched.
			childSet.setOrderBy("revitemnum desc");
			for (int i = 0; i < count; i++) {
				MboRemote child = childSet.getMbo(i);
				MboRemote item = itemSet.add();
				mboList.add(item);
				item.setFlag(1048576L, true);
				item.setValue("REVITEMNUM", child.getInt("REVITEMNUM"));
				item.setValue("REVIEWTYPE", child.getString("REVIEWTYPE"));
				item.setValue("DESCRIPTION", child.getString("DESCRIPTION"));
				item.setValue("YESORNO", child.getBoolean("YESORNO"));
				item.setValue("ISNUMERIC", child.getBoolean("ISNUMERIC"));
				item.setValue("HASSCORE", child.getBoolean("HASSCORE"));
				item.setValue("yes", child.getBoolean("YES"), 11L);
				item.setValue("no", child.getBoolean("NO"), 11L);
				item.setValue("notapplicable", child.getBoolean("NOTAPPLICABLE"), 11L);
				item.setValue("score", child.getInt("SCORE"), 11L);
				item.setValue("numeric", child.getString("NUMERIC"), 11L);
				item.setValue("comments", child.getString("COMMENTS"), 11L);
			}
		} catch (MXException ex) {
			Iterator it = mboList.iterator();
			while (it.hasNext()) {
				MboRemote m = (MboRemote) it.next();
				itemSet.remove(m);
				setValue("hasitems", false);
			}
			throw ex;
		}
	}

	/**
	 * Pushes the answers of one changed item onto the review item with the same REVITEMNUM under
	 * this action. It reads through a separate set filtered by this action's id. Only the first
	 * match is updated, and if no item matches, nothing changes.
	 */
	public void updateReviewItems(MboRemote actionItem) throws RemoteException, MXException {
		int actId = getInt("PLUSGOPERACTIONID");
		int revitemNum = actionItem.getInt("REVITEMNUM");
		PlusGOperActionRevItemSetRemote itemSet = (PlusGOperActionRevItemSetRemote) getMboSet("$PLUSGOPACTREVITEM", "PLUSGOPACTREVITEM", "plusgoperactionid=" + actId);
		int itemCount = itemSet.count();
		
		for (int i = 0; i < itemCount; i++) {
			MboRemote mbo = itemSet.getMbo(i);
			// Null entries in the set are skipped rather than ending the loop.
			if (mbo == null) {
				continue;
			}
			int itemNum = mbo.getInt("REVITEMNUM");
			if (itemNum == revitemNum) {
				mbo.setValue("yes", actionItem.getBoolean("yes"), 11L);
				mbo.setValue("no", actionItem.getBoolean("no"), 11L);
				mbo.setValue("notapplicable", actionItem.getBoolean("notapplicable"), 11L);
				mbo.setValue("score", actionItem.getInt("score"), 11L);
				mbo.setValue("numeric", actionItem.getString("numeric"), 11L);
				mbo.setValue("comments", actionItem.getString("comments"), 11L);
				break;
			}
		}
	}
}
