/*
 * Fills a service request's location-derived fields when its location changes, and clears them
 * when the location is emptied. action copies priority, cost center and owner department from the
 * LOCATION relation. It then derives a failure code from the classification tree, a responsible
 * department from it, the plant from that department and a planner from plant plus department.
 * Matrix priority, cost, danger level, cost type and the PROBLEMCODE flags follow. Each step reads
 * fields written by earlier steps, so the order of calls in action must be kept.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.Ticket;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldLocation extends FldTKLoc {	

	private static final String RELATION_LOCATION = "LOCATION";

	public FldLocation(MboValue mbv) throws MXException {
        super(mbv);
	}

	/**
	 * Runs after the location value is accepted. An empty location only resets the derived fields;
	 * otherwise every value below is recomputed from the new location row.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboValue mbv = this.getMboValue();
		Ticket ticket = (Ticket)getMboValue().getMbo();
		// The same record is used both as a Ticket and as an SRRemote, so writes through either
		// reference land on one record.
		SRRemote sr = (SRRemote)getMboValue().getMbo();
        if (mbv.isNull()) {        	
            resetWo(ticket, sr);
        }else{
        
        ticket.setValue("F_ASSETLOCPRIORITY", ticket.getString("LOCATION.LOCPRIORITY"), NOACCESSCHECK);
        ticket.setValue("F_COSTCENTER", ticket.getString("LOCATION.F_COSTCENTER"), 11L);
        
        // The upper-cased copy is used only for the department, cost and danger-level lookups;
        // F_OWNERDEPT itself is stored unchanged from the location.
        String owerDept = ticket.getString("LOCATION.F_OWNERDEPT");
        owerDept = owerDept == null ? "" : owerDept.toUpperCase();
        
        ticket.setValue("F_OWNERDEPT", ticket.getString("LOCATION.F_OWNERDEPT"), 11L);
        String location = ticket.getString("LOCATION.LOCATION");
        String  classstructureid = ticket.getString("LOCATION.CLASSSTRUCTUREID");
        String failurecode = getFailureCode(classstructureid, location);
        ticket.setValue("FAILURECODE", failurecode, NOACCESSCHECK);
        String siteid = ticket.getString("LOCATION.SITEID");
        String orgid = ticket.getString("LOCATION.ORGID");
        // The failure code must be resolved first, because the department rules below key on it.
        String eamDepartment = getDefaultDept(location, siteid, orgid, owerDept, failurecode);
        if (!eamDepartment.equals("")) {
			ticket.setValue("F_DEPT", eamDepartment, 11L);//不能为空
		} else {
			ticket.setValueNull("F_DEPT", 11L);//为空
		}
        //根据部门设置厂区
        SqlFormat deptSqf = new SqlFormat(this.getMboValue().getMbo(), "DEPTID=:1");
        deptSqf.setObject(1, "F_DEPT", "DEPTID", eamDepartment);
        MboSetRemote ms = this.getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", deptSqf.format());
        if (ms != null && !ms.isEmpty()) {
        	ticket.setValue("F_PLANT", ms.getMbo(0).getString("PLANTID"), 11L);
		}
        //设置报修负责人
        MboRemote requestor = getDefaultPerson("PLANNER", this.getMboValue().getMbo());
		if (requestor == null) {
			ticket.setValueNull("F_PLANNER", NOVALIDATION_AND_NOACCESSCHECK);
		} else {
			ticket.setValue("F_PLANNER", requestor.getString("PERSONID"), NOVALIDATION_AND_NOACCESSCHECK);
		}        
		// Depends on F_ASSETLOCPRIORITY, which was copied from the location at the start of this
		// method.
		this.setPlusgMatrixPrior(ticket, sr);
        FldF_OwnerDept ower = new FldF_OwnerDept(ticket.getMboValue("F_OWNERDEPT"));
        String cost = ower.getDefaultCost(owerDept,siteid);
        ticket.setValue("F_COST", cost, 11L);
        
        //danger level
        
        String dangerLevel = ower.getDefaultDangerLevel(owerDept);
        sr.setValue("F_DANGERLEVEL", dangerLevel, 11L);
        
        
        // A missing cost center is looked up as an empty string.
        String costcenter = ticket.getString("LOCATION.F_COSTCENTER");
        costcenter = costcenter == null? "":costcenter;
        //设置成本类型
        FldCostCenter fc = new FldCostCenter(ticket.getMboValue("F_COSTCENTER"));
        String costtype = fc.getDefaultCostType(costcenter);
        ticket.setValue("F_COSTTYPE", costtype, 11L);
        		
        String wotype = ticket.getString("F_WORKTYPE");
        String locType = ticket.getString("LOCATION.TYPE");
        
        String F_APPNAME = ticket.getThisMboSet().getApp();
         // These four applications never use a problem code, so it is made read-only and cleared
         // whatever the location type.
         if("ENRQ".equals(F_APPNAME) || "MOCRQ".equals(F_APPNAME) || "INSPTK".equals(F_APPNAME) || "INSPRP".equals(F_APPNAME)){     
       	  ticket.setFieldFlag("PROBLEMCODE", REQUIRED, false);
          ticket.setFieldFlag("PROBLEMCODE", READONLY, true);
          ticket.setValueNull("PROBLEMCODE", 11L);
       }else{
           // 生产/管线位置且非巡检类型时, Problem Type 必填
           
           if (!classstructureid.equals("") && (locType.equals("PRODUCTION") || locType.equals("PIPE")) 
        		   && (!wotype.startsWith("INSP") || wotype.equals("INSP6")) ) {
               ticket.setFieldFlag("PROBLEMCODE", REQUIRED, true);
               ticket.setFieldFlag("PROBLEMCODE", READONLY, false);
           } else {        	   
               ticket.setFieldFlag("PROBLEMCODE", REQUIRED, false);
               ticket.setFieldFlag("PROBLEMCODE", READONLY, true);
               ticket.setValueNull("PROBLEMCODE", 11L);
           }
       }        
      //无应用名时取消必填
        
      if("".equals(F_APPNAME) || F_APPNAME == null){ 
     	 System.out.println("F_APPNAME:" + F_APPNAME);
     	 ticket.setFieldFlag("PROBLEMCODE", REQUIRED, false);
	     ticket.setFieldFlag("F_DEPT", REQUIRED, false);
      }             
        }
    }
	/**
	 * The priority field is editable only when the location gives an asset priority. When both
	 * that priority and an RFW number exist, the matrix index, priority and target finish are
	 * recomputed from them.
	 */
	private void setPlusgMatrixPrior(Ticket ticket, SRRemote sr )throws RemoteException,MXException{
		String f_rfw = ticket.getString("F_PLUSGRFWNUM");
		String assetPrior = sr.getString("F_ASSETLOCPRIORITY");
		
		if (assetPrior == null || assetPrior.equals("")) {
			sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
		}else{
			sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, false);
		}
		
		if( assetPrior != null &&
				!assetPrior.equals("") && 
				f_rfw != null &&
				!f_rfw.equals("")){
			 FldF_PlusgRFWNum rfw = new FldF_PlusgRFWNum(ticket.getMboValue("F_PLUSGRFWNUM"));
			 
			 // Repeats the read-only decision using this record's MboValues rather than the
			 // strings read above.
			 if(this.getMboValue("F_PLUSGRFWNUM").isNull()||
					    this.getMboValue("F_ASSETLOCPRIORITY").isNull())
			 {
				 sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
			 }else{
				 sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, false);
			 }
			 
			 Integer matrixIndex = rfw.getMatrixIndex(sr);
			 
			 if(matrixIndex != null){
				 sr.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(), NOACCESSCHECK);
			 }else{
				 sr.setValueNull("F_PLUSGMATRIXINDEX", NOACCESSCHECK);
			 }
			 
			 Integer matrixPriority = rfw.getMatrixPriority(sr);
			 if(matrixPriority != null){
				 sr.setValue("F_PLUSGMATRIXPRIOR", matrixPriority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
				 // A found priority also drives the target finish date, and the date-modified flag
				 // is reset because the date now matches the matrix.
				 sr.setValue("TARGETFINISH", rfw.getFinishDate(sr), 11L);
				 sr.setValue("F_PLUSGTGTDATEMOD", false, 11L);
			 }else{
				 // Without a matrix priority the stored priority is cleared and the override flag
				 // turned off.
				 sr.setValueNull("F_PLUSGMATRIXPRIOR",NOACCESSCHECK);
				 sr.setValue("F_PLUSGMPOVERRIDE",false,NOACCESSCHECK);
				
			 }
			 
			 
		 }
	}
	/**
	 * Looks the location up; if it exists, walks the classification tree upward from
	 * classstructureid and returns the CLASSIFICATIONID of the highest ancestor found, or an empty
	 * string when the location or classification is missing.
	 */
	public String getFailureCode(String classstructureid,String location)throws MXException,RemoteException{
        String classificationID="";
        String LOCATION_RELATION = "$LOCATIONS";
        SqlFormat locSqf = new SqlFormat(this.getMboValue().getMbo(), "LOCATION=:1");
        locSqf.setObject(1, "LOCATIONS", "LOCATION", location);
        MboSetRemote ms = this.getMboValue().getMbo().getMboSet(LOCATION_RELATION, "LOCATIONS", locSqf.format());
        if(!ms.isEmpty()){
     	   MboRemote msr = ms.getMbo(0);
     	   String classsTopParentId=classstructureid;
     	   String classsstructureId=classsTopParentId;
     	   String CLASS_RELATION = "$CLASSSTRUCTURE";
     	   // 沿父分类向上查找顶层分类
     	   while(!"".equals(classsTopParentId)&&classsTopParentId!=null){
     	   SqlFormat clsSqf = new SqlFormat(msr, "classstructureid=:1 ");
     	   clsSqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classsTopParentId);
     	   // The relation name carries the parent ID so each level gets its own record set instead
     	   // of reusing the previous one.
     	   MboSetRemote clsree = msr.getMboSet(CLASS_RELATION + "_" + classsTopParentId, "CLASSSTRUCTURE", clsSqf.format());
     	   if(!clsree.isEmpty()){
     	    MboRemote clsmsr = clsree.getMbo(0);
     	    classsstructureId=classsTopParentId;
     	    classificationID=clsmsr.getString("CLASSIFICATIONID");
		    classsTopParentId=clsmsr.getString("PARENT");
     	   }else{
     	    break;
     	   }
}
        }
        classificationID=classificationID==null?"":classificationID;
        return classificationID;
	}
	/**
	 * Null inputs are turned into empty strings so the comparisons below cannot fail on them.
	 */
	private String getDefaultDept(String location, String siteid, String orgid, String owerDept, String failureCode)throws RemoteException,MXException {
		String eamDepartment ="";
		String dept1 = "";
		String dept2 = "";
		if(siteid == null) {
			siteid = "";
		}
		if(orgid == null) {
			orgid = "";
		}
		if(owerDept == null) {
			owerDept = "";
		}
		if(failureCode == null) {
			failureCode = "";
		}
		if(location == null) {
			location = "";
		}
		// Fixed rules come first and skip the table lookups. Only this first check compares the
		// site case-sensitively.
		if(location.indexOf("MOV") >= 0 && "M50".equals(siteid)){
			return "6I60";
		}
		if(siteid.equalsIgnoreCase("M50") && (failureCode.equals("IP") || failureCode.equals("TE"))) {
			// Within site M50 with failure code IP or TE, one of these two branches always
			// returns.
			if(owerDept.startsWith("6B2") || owerDept.startsWith("6E")) {
				return "6I41";
			} else if(!owerDept.startsWith("6B2") && !owerDept.startsWith("6E")) {
				return "6I40";
			}
		}
		// Reads the two candidate departments mapped to the failure code for this site and
		// organization; both stay empty when no mapping exists.
		SqlFormat classDeptSqf = new SqlFormat(this.getMboValue().getMbo(), "CLASSIFICATIONID=:1 and siteid=:2 and orgid=:3");
		classDeptSqf.setObject(1, "F_CLASS_DEPT", "CLASSIFICATIONID", failureCode);
		classDeptSqf.setObject(2, "F_CLASS_DEPT", "SITEID", siteid);
		classDeptSqf.setObject(3, "F_CLASS_DEPT", "ORGID", orgid);
		MboSetRemote ms = this.getMboValue().getMbo().getMboSet("$F_CLASS_DEPT", "F_CLASS_DEPT", classDeptSqf.format());
		if(ms != null && !ms.isEmpty()) {
			 dept1 = ms.getMbo(0).getString("DEPTID_1");
			 dept2 = ms.getMbo(0).getString("DEPTID_2");
		}
		//部门CODE为P时取DEPTID_1, 否则取DEPTID_2
		SqlFormat deptSqf = new SqlFormat(this.getMboValue().getMbo(), "DEPTID=:1 and siteid=:2 and orgid=:3");
		deptSqf.setObject(1, "F_DEPT", "DEPTID", owerDept);
		deptSqf.setObject(2, "F_DEPT", "SITEID", siteid);
		deptSqf.setObject(3, "F_DEPT", "ORGID", orgid);
		MboSetRemote ms1 = this.getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", deptSqf.format());
		// An owner department with CODE P takes DEPTID_1, any other non-null code takes DEPTID_2.
		if(ms1 != null && !ms1.isEmpty()) {
			String f_independent = ms1.getMbo(0).getString("CODE");
			if(f_independent != null && f_independent.equals("P")) {
				eamDepartment = dept1;
				return eamDepartment;
			} else if(f_independent != null && !f_independent.equals("P")) {
				eamDepartment = dept2;
				return eamDepartment;
			}
		}
		
		// Reached when the owner department is not found or has no code, which makes action clear
		// F_DEPT.
		return "";
	}
	/**
	 * Clears the location-derived fields and target finish and locks the matrix priority; cost,
	 * cost type, danger level and PROBLEMCODE are left as they are.
	 */
	public void resetWo(MboRemote ticket,MboRemote sr)throws MXException,RemoteException {
        ticket.setValueNull("F_ASSETLOCPRIORITY", NOACCESSCHECK);
        ticket.setValueNull("FAILURECODE", NOACCESSCHECK);
        ticket.setValueNull("F_COSTCENTER", 11L);
        ticket.setValueNull("F_OWNERDEPT", 11L);
        ticket.setValueNull("F_DEPT", 11L);
        ticket.setValueNull("F_PLANT", 11L);
        ticket.setValueNull("F_PLANNER", 11L);
        sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
		sr.setValueNull("F_PLUSGMATRIXPRIOR", 11L);
		sr.setValueNull("TARGETFINISH", 11L);
		return;

    }

	/**
	 * Returns the first PERSON row matching the record's plant and department, narrowed by a role
	 * flag, or null when no row matches or either field is empty.
	 */
	private MboRemote getDefaultPerson(String type, MboRemote mbo)throws RemoteException, MXException {
		if(this.getMboValue("F_PLANT").isNull()) {
			return null;
		}
		if(this.getMboValue("F_DEPT").isNull()) {
			return null;
		}
		String where = "1=1";
		where += " AND F_PLANT=:1";		
		where += " AND F_DEPT=:2";
		// PLANNER and RECORD each add their own flag column test; any other type matches on plant
		// and department alone.
		if("PLANNER".equals(type)) {
			where += " AND F_" + "B01" + "=2";
		} else if("RECORD".equals(type)) {
			where += " AND F_" + "B02" + "=2";
		}
        MboRemote p = null;
		SqlFormat personSqf = new SqlFormat(mbo, where);
		personSqf.setObject(1, "PERSON", "F_PLANT", this.getMboValue("F_PLANT").getString());
		personSqf.setObject(2, "PERSON", "F_DEPT", this.getMboValue("F_DEPT").getString());
		MboSetRemote pset = mbo.getMboSet("$person", "PERSON", personSqf.format());
		if(pset != null && !pset.isEmpty()) {
			p = pset.getMbo(0);
		}
		return p;
	}
	
}
