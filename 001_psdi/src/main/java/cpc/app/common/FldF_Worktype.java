/*
 * Fills in related fields when the worktype value changes, unless the record's origrecordclass is
 * SR. For worktypes starting with INSP (other than INSP6), it sets F_DEPT and F_PLANT from the
 * insert site. For any other worktype, it derives F_DEPT from the location's owner department and
 * top classification, then F_PLANT from that department and F_PLANNER from both. After that, both
 * paths run FldF_Dept on the same value, set PROBLEMCODE's flags, and copy data from the matching
 * F_WORKTYPE row. The steps must stay in this order because each later lookup reads fields written
 * by earlier ones.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.app.workorder.WO;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.pm.PlusGPM;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class FldF_Worktype extends MboValueAdapter {
	private static final String RELATION_LOCATION = "LOCATION";

	public FldF_Worktype(MboValue mbv) {
		super(mbv);

	}

	/**
	 * Runs on every change of the attached value. The early return for a cleared value also skips
	 * the PROBLEMCODE, F_WORKTYPE and app-name steps further down.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = this.getMboValue();
		MboRemote mboRemote = mboValue.getMbo();
		if(mboRemote.getString("origrecordclass") != null && !mboRemote.getString("origrecordclass").equals("SR") ) {		// origrecordclass가 SR이면 SKIP
			String rfwField = null;
			String worktypeField = "WORKTYPE";
			// Target fields depend on the record type: a WO writes WORKTYPE and PLUSGRFWNUM, an SR
			// writes only F_PLUSGRFWNUM, and any other type, PlusGPM included, keeps WORKTYPE with
			// no rfw field.
			if (mboRemote instanceof WO) {
				rfwField = "PLUSGRFWNUM";
				// F_INSPMETHOD 기본값 설정
				mboRemote.setValue("F_INSPMETHOD","OT",11L);
			} else if (mboRemote instanceof SR) {
				rfwField = "F_PLUSGRFWNUM";
				worktypeField = null;
			} else if (mboRemote instanceof PlusGPM) {
			}
	
			// A cleared worktype only empties the chosen fields and returns, so a WO keeps the
			// F_INSPMETHOD default set just above.
			if (mboValue.isNull()) {
				reset(mboRemote, rfwField, worktypeField);
				return;
			}
	
			String wotype = mboValue.getString();
			// Worktype 선정에 따른 부서, 공장, Planner 등의 정보를 Setting
			if (wotype != null && wotype.startsWith("INSP") && !wotype.equals("INSP6")) {
				String f_dept = "";
				String f_plant = "";
				// Example: insert site M70 gives F_DEPT 7720 and F_PLANT 7700, and a site other
				// than M50 or M70 writes empty strings to both.
				String siteid = mboRemote.getInsertSite();
				siteid = siteid == null ? "" : siteid;
				if (siteid.equals("M50")) {
					f_dept = "5720";
					f_plant = "5700";
				} else if (siteid.equals("M70")) {
					f_dept = "7720";
					f_plant = "7700";
				}
				mboRemote.setValue("F_DEPT", f_dept);
				mboRemote.setValue("F_PLANT", f_plant);
			} else {
				// General path: for a WO this undoes the F_INSPMETHOD default that was set above.
				if (mboRemote instanceof WO) {
					mboRemote.setValueNull("F_INSPMETHOD", 11L);
				} else if (mboRemote instanceof SR) {
					mboRemote.setValueNull("F_DAMAGETYPE",11L);
				}
				
				// The owner department is upper-cased so that the prefix checks in getDefaultDept
				// match regardless of case.
				String f_ownerdept = mboRemote.getString("LOCATION.F_OWNERDEPT");
				f_ownerdept = f_ownerdept == null ? "" : f_ownerdept.toUpperCase();
				String loc = mboRemote.getString("LOCATION.LOCATION");
				
				String classstructureid = mboRemote.getString("LOCATION.CLASSSTRUCTUREID");
				String failurecode = getFailureCode(classstructureid, loc);
				String siteid = mboRemote.getString("LOCATION.SITEID");
				// This site comes from the location, not the insert site used above. Only a
				// location at M50 gets a derived department, and any other site clears both F_DEPT
				// and F_PLANT.
				if("M50".equals(siteid)) {
					String deptid = getDefaultDept(loc, siteid, f_ownerdept, failurecode);
					
					// getDefaultDept returns an empty string when no rule matches, and that clears
					// F_DEPT.
					if (!deptid.equals("")) {
						mboRemote.setValue("F_DEPT", deptid, 11L);
					} else {
						mboRemote.setValueNull("F_DEPT", 11L);
					}
					
					// The plant follows the chosen department's PLANTID. When no F_DEPT row
					// matches, F_PLANT keeps its previous value.
					SqlFormat deptSqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1");
					deptSqf.setString(1, deptid);
					MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", deptSqf.format());
					if (deptSet != null && !deptSet.isEmpty()) {
						mboRemote.setValue("F_PLANT",  deptSet.getMbo(0).getString("PLANTID"),11L );
					}
				} else {
					mboRemote.setValueNull("F_DEPT", 11L);
					mboRemote.setValueNull("F_PLANT", 11L);
				}
				
				
				// This has to run after F_DEPT and F_PLANT are written, because getDefaultPerson
				// filters PERSON by both. The first matching planner is used, and F_PLANNER is
				// cleared when there is none.
				MboRemote personMbo = getDefaultPerson("PLANNER", this.getMboValue().getMbo());
				if (personMbo == null) {
					mboRemote.setValueNull("F_PLANNER", 11L);
				} else {
					mboRemote.setValue("F_PLANNER", personMbo.getString("PERSONID"),11L);
				}
			}
	
			// Both paths run FldF_Dept's action on this same worktype value once department and
			// plant are in place.
			FldF_Dept fldDept = new FldF_Dept(mboValue);
			fldDept.action();
			
			String location = mboRemote.getString("LOCATION");
			String locType = mboRemote.getString("LOCATION.TYPE");
			String classstructureId = mboRemote
					.getString("LOCATION.CLASSSTRUCTUREID");
	
			// PROBLEMCODE becomes required and editable only when all of these hold: the location
			// is set, it has a classification, its type is PRODUCTION or PIPE, and the worktype is
			// non-inspection (INSP6 counts as non-inspection). Otherwise the field is made
			// optional and read-only, and it is cleared.
			if (!location.equals("") && !classstructureId.equals("") && (locType.equals("PRODUCTION") || locType.equals("PIPE")) && (!wotype.startsWith("INSP")|| wotype.equals("INSP6"))) {
				mboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, true);
				mboRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, false);
			} else {
				mboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
				mboRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true);
				mboRemote.setValueNull("PROBLEMCODE",11L);
			}
	
			
			// Uses the first F_WORKTYPE row whose WOTYPE equals the new value. It copies WORKTYPE
			// into the worktype field and WOCLASS into the rfw field, and for a WO it also copies
			// FUNCTN via F_PLUSGRFW into PLUSGFUNCTION. With no matching row these fields stay
			// unchanged.
			SqlFormat worktypeSqf = new SqlFormat(mboRemote, "WOTYPE=:1");
			worktypeSqf.setString(1, wotype);
			MboSetRemote fWorktypeSet = mboRemote.getMboSet("$F_WORKTYPE","F_WORKTYPE",worktypeSqf.format());
			if (!fWorktypeSet.isEmpty()) {
				MboRemote fWorktypeRemote = fWorktypeSet.getMbo(0);
				if (worktypeField != null) {
					mboRemote.setValue(worktypeField,
							fWorktypeRemote.getString("WORKTYPE"), MboConstants.NOACCESSCHECK);
				}
				if (rfwField != null) {
					if (mboRemote instanceof WO) {
						mboRemote.setValue("PLUSGFUNCTION",fWorktypeRemote.getString("F_PLUSGRFW.FUNCTN"));
					} 
					mboRemote.setValue(rfwField, fWorktypeRemote.getString("WOCLASS"), MboConstants.NOACCESSCHECK);
				}
	
			}

		}
		
		
		// This is also reached for SR-origin records. When the owning set has no application name,
		// PROBLEMCODE and F_DEPT lose their REQUIRED flag.
		String F_APPNAME = mboRemote.getThisMboSet().getApp();
		if("".equals(F_APPNAME)||F_APPNAME==null) {
			System.out.println("F_APPNAME1:"+F_APPNAME);
			mboRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
			mboRemote.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);

		} 
		
		
	}

	/**
	 * Clears whichever of the two fields the record type selected and skips a null name, so for an
	 * SR only F_PLUSGRFWNUM is cleared.
	 */
	public void reset(MboRemote mboRemote, String rfwField, String worktypeField)
			throws MXException, RemoteException {
		if (worktypeField != null) {
			mboRemote.setValueNull(worktypeField, MboConstants.NOACCESSCHECK);
		}
		if (rfwField != null) {
			mboRemote.setValueNull(rfwField, MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * Follows PARENT links through CLASSSTRUCTURE until a link is empty or missing, and returns
	 * the CLASSIFICATIONID of the last row found. Example: class A with parent B, where B has no
	 * parent, returns B's id. If the location has no LOCATIONS row, the result is empty. The
	 * location row is only used as the owner of the per-class lookup sets.
	 */
	private String getFailureCode(String classstructureid, String location) throws MXException, RemoteException {
		String classificationID = "";
		SqlFormat locSqf = new SqlFormat(this.getMboValue().getMbo(), "LOCATION=:1");
		locSqf.setString(1, location);
		MboSetRemote locSet = this.getMboValue().getMbo().getMboSet("$LOCATIONS", "LOCATIONS",locSqf.format());
		
		if (!locSet.isEmpty()) {
			MboRemote locationRemote = locSet.getMbo(0);
			String classsTopParentId = classstructureid;
			String classsstructureId = classsTopParentId;
			// 최상위 분류까지 PARENT를 따라 올라감
			while (!"".equals(classsTopParentId) && classsTopParentId != null) {
				SqlFormat classSqf = new SqlFormat(locationRemote, "classstructureid=:1 ");
				classSqf.setString(1, classsTopParentId);
				MboSetRemote classsstructureSet =locationRemote.getMboSet(
								"$CLASSSTRUCTURE_" + classsTopParentId,
								"CLASSSTRUCTURE",
								classSqf.format());
				if (!classsstructureSet.isEmpty()) {
					MboRemote classsstructureMbo = classsstructureSet.getMbo(0);
					classsstructureId = classsTopParentId;
					classificationID = classsstructureMbo.getString("CLASSIFICATIONID");
					classsTopParentId = classsstructureMbo.getString("PARENT");
				} else {
					break;
				}
			}
		}
		return (classificationID == null) ? "" : classificationID;
	}
	
	
	/**
	 * The rules are tried in order. A location containing MOV gives 6I60. At site M50 with failure
	 * code IP or TE, the result is 6I41 when the owner department starts with 6B2 or 6E, and 6I40
	 * otherwise.
	 */
	private String getDefaultDept(String location,String siteid, String f_ownerdept, String failurecode) throws RemoteException, MXException {
		MboSetRemote classDeptSet;
		MboSetRemote deptSet;
		
		String code = "";
		String deptid_1 = "";
		String deptid_2 = "";
		
		// Nulls are turned into empty strings so that the string checks below never throw.
		siteid = siteid ==null ? "" : siteid;
		f_ownerdept = f_ownerdept ==null ? "" : f_ownerdept;
		failurecode = failurecode ==null ? "" : failurecode;
		location = location == null ? "" : location;

		if(location.indexOf("MOV") >=0){ //MOV 장비의 경우  정비부서로 디폴트
			return "6I60";	
		}
		
		
		if (siteid.equalsIgnoreCase("M50") && (failurecode.equals("IP") || failurecode.equals("TE"))) {  //M50, IP/TE
			if (f_ownerdept.startsWith("6B2") || f_ownerdept.startsWith("6E")) {
				return "6I41";
			} else {
				if (f_ownerdept.startsWith("6B2") || f_ownerdept.startsWith("6E")) {
					return "6I41";
				} else {
					return "6I40";
				}
			}
		} else {
			// Otherwise, the F_CLASS_DEPT row for the failure code supplies two candidates, and
			// the owner department's F_DEPT CODE chooses between them. Example: CODE P returns
			// DEPTID_1 and any other code returns DEPTID_2. If the owner department has no F_DEPT
			// row, the method falls through to the empty result.
			SqlFormat classDeptSqf = new SqlFormat(getMboValue().getMbo(), "CLASSIFICATIONID=:1");
			classDeptSqf.setString(1, failurecode);
			classDeptSet  = getMboValue().getMbo().getMboSet("$F_CLASS_DEPT", "F_CLASS_DEPT", classDeptSqf.format());
			if (classDeptSet != null && !classDeptSet.isEmpty()) {
				deptid_1 = classDeptSet.getMbo(0).getString("DEPTID_1");
				deptid_2 = classDeptSet.getMbo(0).getString("DEPTID_2");
			}
		
			SqlFormat ownerDeptSqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1");
			ownerDeptSqf.setString(1, f_ownerdept);
			deptSet = getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", ownerDeptSqf.format());
			if (deptSet != null && !deptSet.isEmpty()) {
				code = deptSet.getMbo(0).getString("CODE");
				if (code != null && code.equals("P")) {
					return deptid_1;
				} else {
					if (code != null && !code.equals("P")) {
						return deptid_2;
					}
				}
			}
		}

		return "";
	}

	/**
	 * Returns the first PERSON whose F_PLANT and F_DEPT equal the record's current values. PLANNER
	 * adds the filter F_B01=2, RECORD adds F_B02=2, and any other type adds nothing. The result is
	 * null when either field is null or nothing matches. The values are read from this field's own
	 * mbo, while the argument only owns the query set.
	 */
	private MboRemote getDefaultPerson(String personType, MboRemote mbo) throws RemoteException, MXException { 
		String criteria;
		MboSetRemote pset ;
		MboRemote personMbo;
		
		if (!this.getMboValue("F_PLANT").isNull() && !this.getMboValue("F_DEPT").isNull()) {
			SqlFormat personSqf = new SqlFormat(mbo, "1=1 AND F_PLANT=:1 AND F_DEPT=:2");
			personSqf.setString(1, this.getMboValue("F_PLANT").getString());
			personSqf.setString(2, this.getMboValue("F_DEPT").getString());
			criteria = personSqf.format();
			if ("PLANNER".equals(personType)) {
				criteria += " AND F_" + "B01" + "=2";
			} else if ("RECORD".equals(personType)) {
				criteria += " AND F_" + "B02" + "=2";
			}
			personMbo = null ;
			pset = mbo.getMboSet("$person", "PERSON", criteria);
			if (pset != null && !pset.isEmpty()) {
				personMbo = pset.getMbo(0);
			}
			
			return personMbo;
		}
		
		return null;
	}

}
