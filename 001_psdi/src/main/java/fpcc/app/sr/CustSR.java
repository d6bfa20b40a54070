/*
 * Extends the service-request business object. New records get the insert site and the login user.
 * Saving checks the priority-override and stoppage-time fields, and a new request raised from
 * another SR copies a long list of fields and related work requests from the source ticket; a
 * duplicate copies them the same way. Saving an existing request pushes changed stop start and end
 * times to the matching F_ASSETSTATUS rows, and closing a request pulls impact figures from an
 * external database view. All custom save steps are skipped when the request's owner is a
 * CustF_AssetStatus record.
 */
package fpcc.app.sr;

import fpcc.app.f_assetstatus.CustF_AssetStatus;
import fpcc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

import psdi.app.ticket.SR;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustSR extends SR implements SRRemote {

	private static final long serialVersionUID = 1L;

	public CustSR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		super.add();
		// These are set after super.add(), so they replace whatever defaults the base class gave
		// the new record.
		setValue("SITEID", getInsertSite(), NOACCESSCHECK);
		setValue("REPORTEDBYID", getUserInfo().getLoginID(), NOACCESSCHECK);
	}

	protected void save() throws MXException, RemoteException {

		// When the request is saved through a CustF_AssetStatus owner, every check and sync below
		// is skipped and only the base save runs.
		MboRemote remote = this.getOwner();
		if (!(remote instanceof CustF_AssetStatus)) {
			// Either override flag makes both the override code and the priority justification
			// mandatory, and an empty string counts as missing just like null.
			if (getBoolean("F_PLUSGMPOVERRIDE") || getBoolean("F_PLUSGTGTDATEMOD")) {
				String overridecode = (this).getString("F_PLUSGMPOVERRIDECOD");
				String justifypriority = (this).getString("F_JUSTIFYPRIORITY");
				if (overridecode == null || overridecode.equals("")
						|| justifypriority == null || justifypriority.equals(""))
					throw new MXApplicationException("ticket", "NoDataOverride");
			}

			// Only a new request whose origin record is an SR gets the source fields copied, with
			// F_APPNAME forced to EN. A blank ORIGRECORDID copies nothing.
			if ("SR".equals(getString("ORIGRECORDCLASS")) && isNew()) {

				String ticketid = getString("ORIGRECORDID");
				if (!"".equals(ticketid) && ticketid != null) {
					setSRfromSR(ticketid, "EN");
				}
			}

			// ISO-14224 相关数据录入后是否符合逻辑
			if (getDate("F_STOPEND") != null) {
				// A stop end needs a stop start, and the start may not be later than the end.
				// Equal times pass, but a start at 10:00 with an end at 09:00 raises
				// ISO1ISO6TimeInvalid.
				if (getDate("F_STOPSTART") == null) {
					throw new MXApplicationException("sr", "ISO1TimeIsEmpty");
				} else if (getDate("F_STOPSTART").after(getDate("F_STOPEND")))	{
					throw new MXApplicationException("sr", "ISO1ISO6TimeInvalid");
				}
			}

			// Only saved records have database values to compare against, so stop-time propagation
			// runs only for existing requests, and it runs before the base save writes the row.
			if (!isNew()) {
				updateF_ASSETSTATUS();
			}
		}
		
		super.save();
	}

	/**
	 * Copies the source ticket's fields onto this record, finding the source by TICKETID through a
	 * separate $SR query; if no source is found, the record is left untouched. A null fAppName
	 * keeps the source's own F_APPNAME.
	 */
	private void setSRfromSR(String ticketid, String fAppName) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this, "ticketid=:1");
		sqf.setObject(1, "SR", "TICKETID", ticketid);
		MboSetRemote ticketSet = getMboSet("$SR", "SR", sqf.format());
		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);
			if (fAppName == null) {
				fAppName = ticketRemote.getString("F_APPNAME");
			}

			setValue("F_APPNAME", fAppName, NOACCESSCHECK);
			setValue("F_TAGNO", ticketRemote.getString("F_TAGNO"), NOACCESSCHECK);
			setValue("F_PLANT", ticketRemote.getString("F_PLANT"), 11L);
			setValue("F_DEPT", ticketRemote.getString("F_DEPT"), 11L);
			setValue("F_SQUAD", ticketRemote.getString("F_SQUAD"), 11L);
			setValue("F_COSTCENTER", ticketRemote.getString("F_COSTCENTER"), 11L);
			setValue("F_WORKTYPE", ticketRemote.getString("F_WORKTYPE"), NOACCESSCHECK);
			setValue("F_PLUSGCFWNUM", ticketRemote.getString("F_PLUSGCFWNUM"), NOACCESSCHECK);
			setValue("F_NATURE", ticketRemote.getString("F_NATURE"), NOACCESSCHECK);
			setValue("F_FAILINSP", ticketRemote.getString("F_FAILINSP"), NOACCESSCHECK);
			setValue("F_JSA", ticketRemote.getString("F_JSA"), NOACCESSCHECK);
			setValue("F_ASSETLOCPRIORITY", ticketRemote.getString("F_ASSETLOCPRIORITY"), NOACCESSCHECK);
			setValue("F_PLUSGMATRIXINDEX", ticketRemote.getString("F_PLUSGMATRIXINDEX"), NOACCESSCHECK);
			setValue("F_PLUSGMATRIXPRIOR", ticketRemote.getString("F_PLUSGMATRIXPRIOR"), NOACCESSCHECK);
			setValue("F_PLUSGMPOVERRIDE", ticketRemote.getString("F_PLUSGMPOVERRIDE"), NOACCESSCHECK);
			setValue("F_PLUSGMPOVERRIDECOD", ticketRemote.getString("F_PLUSGMPOVERRIDECOD"), NOACCESSCHECK);
			setValue("F_JUSTIFYPRIORITY", ticketRemote.getString("F_JUSTIFYPRIORITY"), NOACCESSCHECK);
			setValue("F_PLUSGTGTDATEMOD", ticketRemote.getString("F_PLUSGTGTDATEMOD"), NOACCESSCHECK);
			setValue("F_JSADESC", ticketRemote.getString("F_JSADESC"), NOACCESSCHECK);
			setValue("PROBLEMCODE", ticketRemote.getString("PROBLEMCODE"), NOACCESSCHECK);

			// This is set without flags so the field's own validation and action run, and the
			// matrix calculations below then see the copied RFW number and asset-location
			// priority.
			setValue("F_PLUSGRFWNUM", ticketRemote.getString("F_PLUSGRFWNUM"));

			FldF_PlusgRFWNum rfw = new FldF_PlusgRFWNum(getMboValue("F_PLUSGRFWNUM"));

			// The matrix priority stays editable only when both the RFW number and the
			// asset-location priority are present.
			if (getMboValue("F_PLUSGRFWNUM").isNull()|| getMboValue("F_ASSETLOCPRIORITY").isNull()) {			
				setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
			} else {
				setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, false);
			}

			// The computed index replaces the one copied from the source a few lines earlier, and
			// a null result clears it.
			Integer i = rfw.getMatrixIndex(this);
			if (i != null) {
				setValue("F_PLUSGMATRIXINDEX", i.intValue(), NOACCESSCHECK);
			} else {
				setValueNull("F_PLUSGMATRIXINDEX", NOACCESSCHECK);
			}

			// A computed priority also recalculates target start and finish and clears the
			// F_PLUSGTGTDATEMOD value copied earlier. Without a priority, the priority is nulled
			// and F_PLUSGMPOVERRIDE is cleared, replacing the copied override.
			i = rfw.getMatrixPriority(this);
			if (i != null) {
				setValue("F_PLUSGMATRIXPRIOR", i.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
				setValue("TARGETFINISH", rfw.getFinishDate(this), 11L);
				setValue("TARGETSTART", rfw.getStartDate(this), 11L);
				setValue("F_PLUSGTGTDATEMOD", (new Boolean(false)).booleanValue(), 11L);
			} else {
				setValueNull("F_PLUSGMATRIXPRIOR", NOACCESSCHECK);
				setValue("F_PLUSGMPOVERRIDE", (new Boolean(false)).booleanValue(), NOACCESSCHECK);
			}

			setValue("F_PLANNER", ticketRemote.getString("F_PLANNER"), 11L);
			setValue("F_FLUID_TYPE", ticketRemote.getString("F_FLUID_TYPE"), 11L);
			setValue("F_SRLEAD", ticketRemote.getString("F_SRLEAD"), 11L);
			setValue("F_FAILSTART", ticketRemote.getString("F_FAILSTART"), 11L);
			setValue("F_FAILEND", ticketRemote.getString("F_FAILEND"), 11L);
			setValue("F_STOPSTART", ticketRemote.getString("F_STOPSTART"), 11L);
			setValue("F_STOPEND", ticketRemote.getString("F_STOPEND"), 11L);

			// 将系统原有关联工单同步到表格中
			MboSetRemote mboset1 = ticketRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote mboset2 = getMboSet("F_WORK_REQUEST");
			// Each source work request becomes a new row on this record holding only its
			// WORK_REQUESTID, and rows already present are left as they are.
			for (int k = 0; k < mboset1.count(); k++) {
				MboRemote mboremote1 = mboset1.getMbo(k);
				MboRemote mboremote2 = mboset2.add();
				mboremote2.setValue("WORK_REQUESTID", mboremote1.getString("WORK_REQUESTID"));
			}

			// These safety, environment, production and reputation impact fields come from the
			// source, and changeStatus may later replace several of them when the request closes.
			setValue("F_STAFAFFE", ticketRemote.getString("F_STAFAFFE"), 11L);
			setValue("F_STAFFINJUNUM", ticketRemote.getString("F_STAFFINJUNUM"), 11L);
			setValue("F_STAFFDEATNUM", ticketRemote.getString("F_STAFFDEATNUM"), 11L);
			setValue("F_STAFFDESC", ticketRemote.getString("F_STAFFDESC"), 11L);
			setValue("F_ENVIIMPA", ticketRemote.getString("F_ENVIIMPA"), 11L);
			setValue("F_ENVIDESC", ticketRemote.getString("F_ENVIDESC"), 11L);
			setValue("F_PRODIMPA", ticketRemote.getString("F_PRODIMPA"), 11L);
			setValue("F_PRODLOSSQUAN", ticketRemote.getString("F_PRODLOSSQUAN"), 11L);
			setValue("F_PRODLOSSAMOU", ticketRemote.getString("F_PRODLOSSAMOU"), 11L);
			setValue("F_PRODCURR", ticketRemote.getString("F_PRODCURR"), 11L);
			setValue("F_PRODDESC", ticketRemote.getString("F_PRODDESC"), 11L);
			setValue("F_REPUIIMPA", ticketRemote.getString("F_REPUIIMPA"), 11L);
			setValue("F_REPUDESC", ticketRemote.getString("F_REPUDESC"), 11L);
			setValue("F_FEATURE", ticketRemote.getString("F_FEATURE"), NOACCESSCHECK);
			setValue("F_DELIVETYPE", ticketRemote.getString("F_DELIVETYPE"), NOACCESSCHECK);
			setValue("F_DELIVECOMP", ticketRemote.getString("F_DELIVECOMP"), NOACCESSCHECK);
			setValue("F_ENGTYPE", ticketRemote.getString("F_ENGTYPE"), NOACCESSCHECK);
			setValue("F_ENVIRONMENT", ticketRemote.getString("F_ENVIRONMENT"), NOACCESSCHECK);
			setValue("F_EMERGENCY", ticketRemote.getString("F_EMERGENCY"), NOACCESSCHECK);
			setValue("F_REQUPLAN", ticketRemote.getString("F_REQUPLAN"), NOACCESSCHECK);
			setValue("F_REQUDESIGN", ticketRemote.getString("F_REQUDESIGN"), NOACCESSCHECK);
			setValue("F_REQUANALYZE", ticketRemote.getString("F_REQUANALYZE"), NOACCESSCHECK);
			setValue("F_REQUCONSTR", ticketRemote.getString("F_REQUCONSTR"), NOACCESSCHECK);
			setValue("F_REQUOTHER", ticketRemote.getString("F_REQUOTHER"), NOACCESSCHECK);
			setValue("F_REQUOTHERDES", ticketRemote.getString("F_REQUOTHERDES"), NOACCESSCHECK);
			setValue("F_AUTHDEPT", ticketRemote.getString("F_AUTHDEPT"), NOACCESSCHECK);
			setValue("F_REQUENO", ticketRemote.getString("F_REQUENO"), NOACCESSCHECK);
			setValue("F_AREA", ticketRemote.getString("F_AREA"), NOACCESSCHECK);
			setValue("F_WAREHOUSE", ticketRemote.getString("F_WAREHOUSE"), NOACCESSCHECK);
			setValue("F_ACCEDATE", ticketRemote.getString("F_ACCEDATE"), NOACCESSCHECK);
			setValue("F_OPERITEM", ticketRemote.getString("F_OPERITEM"), NOACCESSCHECK);

			setValue("F_PLANCOMPLETE", ticketRemote.getString("F_PLANCOMPLETE"), NOACCESSCHECK);
			setValue("F_PLANSTART", ticketRemote.getString("F_PLANSTART"), NOACCESSCHECK);
			setValue("F_GTCASE", ticketRemote.getString("F_GTCASE"), NOACCESSCHECK);
			setValue("F_TACASE", ticketRemote.getString("F_TACASE"), NOACCESSCHECK);
			setValue("F_ENTYPE", ticketRemote.getString("F_ENTYPE"), NOACCESSCHECK);
			setValue("F_EM", ticketRemote.getString("F_EM"), NOACCESSCHECK);
			setValue("F_COSIGN", ticketRemote.getString("F_COSIGN"), NOACCESSCHECK);
			setValue("F_SPECNOTICE", ticketRemote.getString("F_SPECNOTICE"), NOACCESSCHECK);
			setValue("F_EOSNUM", ticketRemote.getString("F_EOSNUM"), NOACCESSCHECK);
			setValue("F_COSTTYPE", ticketRemote.getString("F_COSTTYPE"), NOACCESSCHECK);
			setValue("F_ACCEPNOTE", ticketRemote.getString("F_ACCEPNOTE"), NOACCESSCHECK);
			setValue("F_COMPMOC", ticketRemote.getString("F_COMPMOC"), NOACCESSCHECK);
			setValue("F_MOCNUM", ticketRemote.getString("F_MOCNUM"), NOACCESSCHECK);
		}
	}

	/**
	 * Copies fields from the record being duplicated onto the new one, passing null so the
	 * source's F_APPNAME is kept instead of being forced to EN.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newMboRemote = super.duplicate();
		String ticketid = getString("TICKETID");
		( (CustSR) newMboRemote).setSRfromSR(ticketid, null);
		return newMboRemote;
	}

	/**
	 * 修改联动设备状态记录中的时间
	 * 
	 */
	private void updateF_ASSETSTATUS() throws MXException, RemoteException {

		// A stop time counts as changed when it was cleared or when it differs from the database
		// value; null in both places counts as no change.
		Boolean haveChangeISO1 = false;
		Boolean haveChangeISO6 = false;
		if (this.getDate("F_STOPSTART") == null) {
			if (this.getDatabaseValue("F_STOPSTART") == null) {
				 
			} else {
				haveChangeISO1 = true;
			}
		} else if( !this.getDate("F_STOPSTART").equals(this.getDatabaseValue("F_STOPSTART"))) {
			haveChangeISO1 = true;
		}

		if (this.getDate("F_STOPEND") == null) {
			if (this.getDatabaseValue("F_STOPEND") == null) {
				 
			} else {
				haveChangeISO6 = true;
			}
		} else if (!this.getDate("F_STOPEND").equals(this.getDatabaseValue("F_STOPEND"))) {
			haveChangeISO6 = true;
		}

		// For example, if only F_STOPEND moved from 08:00 to 09:00, every F_ASSETSTATUS row whose
		// SRNUM equals this TICKETID gets ISO6 set to 09:00 and keeps its ISO1. A cleared time
		// writes null.
		if (haveChangeISO1 | haveChangeISO6) {
			SqlFormat sqf = new SqlFormat(this, "srnum=:1");
			sqf.setObject(1, "F_ASSETSTATUS", "SRNUM", this.getString("TICKETID"));
			MboSetRemote fAssetStatusSet = getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS", sqf.format());
			if (!fAssetStatusSet.isEmpty()) {
				for (int i = 0; i < fAssetStatusSet.count(); i++) {
					MboRemote fAssetStatus = fAssetStatusSet.getMbo(i);
					if (haveChangeISO1) {
						fAssetStatus.setValue("ISO1", this.getDate("F_STOPSTART"));
					}
					if (haveChangeISO6) {
						fAssetStatus.setValue("ISO6", this.getDate("F_STOPEND"));
					}
				}
			}
		}
	}

	public void changeStatus(String status, java.util.Date statusdate, String memo, long opts)
			throws MXException, RemoteException {
		super.changeStatus(status, statusdate, memo, opts);
		// After the base status change, only a move to exactly CLOSED reads the first matching row
		// from an external view keyed by ticket id and copies eight impact and loss values onto
		// the request.
		if (status.equals("CLOSED")) {
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			String srnum = (this).getString("TICKETID");
			String strSQL = "select * from dbo.v_Notes_UnNormalCase_Final where srnum=?";

			try {
				conn = DBUtil.getUnnormalConnection();
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, srnum);
				rs = pstmt.executeQuery();

				if (rs.next()) {
					setValue("F_STAFAFFE", rs.getString("safe_level"));
					setValue("F_PRODIMPA", rs.getString("RN2"));
					setValue("F_PRODLOSSAMOU", rs.getString("unitloss"));
					setValue("F_DOWNHOURS", rs.getString("holdhour"));
					setValue("F_PRODLOSSQUAN", rs.getString("slowrate"));
					setValue("F_PRODDESC", rs.getString("what"));
					setValue("F_ENVIIMPA", rs.getString("env_level"));
					setValue("F_REPUIIMPA", rs.getString("hfqclass"));
				}

			} catch (Exception e) {
				// Any failure is printed and not rethrown, so the status change already made by
				// the base call stands.
				e.printStackTrace();
			} finally {
				// Each close has its own try, so a failure closing one resource still lets the
				// others close.
				try {
					if (rs != null) rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (pstmt != null) pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (conn != null) conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each selected record in sourceSets becomes a new F_WORK_REQUEST row holding its VALUE as
	 * WORK_REQUESTID, with this ticket's id as OWNER_ID and SR as OWNER_TABLE. An empty selection
	 * adds nothing.
	 */
	public void copyWorkRequest(MboSetRemote sourceSets) throws MXException, RemoteException {
		System.out.println("mbo ==> " + this);
		String s0 = "SR";
		String s1 = this.getString("ticketid");
		System.out.println("s0 ==> " + s0);
		System.out.println("s1 ==> " + s1);

		Vector vec = sourceSets.getSelection();
		System.out.println("vec ==> " + vec.size());
		MboSetRemote targetSets = getMboSet("F_WORK_REQUEST");
		System.out.println("targetSets ==> " + targetSets.count());
		for (int i = 0; i < vec.size(); i++) {
			MboRemote source = (MboRemote) vec.get(i);
			MboRemote target = targetSets.add();
			System.out.println("value ==> " + source.getString("VALUE"));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}
	}

}
