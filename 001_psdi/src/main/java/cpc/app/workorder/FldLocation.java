/*
 * When a work order's location changes, fills in failure code, cost center, owner department,
 * department, plant and several responsible people from the location and lookup tables. action
 * runs the base location action and then reads the LOCATIONS row. getFailureCode turns the
 * location's class structure into a classification id, and getDefaultDept picks a department from
 * fixed site rules or the F_CLASS_DEPT and F_DEPT tables. getDefaultPerson finds a PERSON flagged
 * for a role in this record's plant and department, so F_PLANT and F_DEPT must be set before the
 * person lookups. Clearing the location clears every derived field through resetWo.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.workorder.PlusGFldWOLoc;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXException;

public class FldLocation extends PlusGFldWOLoc
{
  public FldLocation (MboValue paramMboValue)
    throws MXException
  {
    super(paramMboValue);
  }

  public void action()
    throws MXException, RemoteException
  {
    // The base action runs first, so the values set below replace any it set for the same fields.
    super.action();

    MboRemote personMbo = null;
    MboValue mboValue = getMboValue();
    PlusGWO wo = (PlusGWO)mboValue.getMbo();
    if (mboValue.isNull()) {
      resetWo(wo);
      return;
    }

    String location = getMboValue("LOCATION").getString();

    // The named set is cached on the record. Setting the relationship and calling reset re-runs
    // the query for the current location. Quotes are doubled so the value stays inside the SQL
    // literal.
    MboSetRemote locSet = getMboValue().getMbo().getMboSet("$LOCATIONS", "LOCATIONS", "LOCATION='" + location.replace("'", "''") + "'");
    locSet.setRelationship("LOCATION='" + location.replace("'", "''") + "'");
    locSet.reset();

    // If no LOCATIONS row matches, every derived field keeps its earlier value.
    if (!locSet.isEmpty()) {
      MboRemote loc = locSet.getMbo(0);

      String classstructureid = loc.getString("CLASSSTRUCTUREID");
      // Example: a location whose class structure has CLASSIFICATIONID IP gives failure code IP; a
      // location with no class structure gives an empty string.
      String failurecode = getFailureCode(classstructureid, loc);
      getMboValue("FAILURECODE").setValue(failurecode);
      getMboValue("F_COSTCENTER").setValue(loc.getString("F_COSTCENTER"));

      String ownerDept = loc.getString("F_OWNERDEPT");
      getMboValue("F_OWNERDEPT").setValue(ownerDept);

      String dept = getDefaultDept(location, loc.getString("SITEID"),
                                  loc.getString("ORGID"), ownerDept, failurecode);   
      
      // Department, plant, planner and supervisor are only defaulted for records not originating from SR
      if (wo.getString("origrecordclass") != null
              && !wo.getString("origrecordclass").equals("SR")) {
        // An empty department from getDefaultDept clears F_DEPT instead of storing an empty
        // string.
        if (!dept.equals("")) getMboValue("F_DEPT").setValue(dept, 11L); else getMboValue("F_DEPT").setValueNull(11L);
      
        MboSetRemote deptSet = getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT", "DEPTID='" + dept.replace("'", "''") + "'");
        deptSet.setRelationship("DEPTID='" + dept.replace("'", "''") + "'");
        deptSet.reset();
        // F_PLANT changes only when the department exists in F_DEPT. Otherwise it keeps its
        // earlier value, which the person lookups then use.
        if ((deptSet != null) && (!deptSet.isEmpty())) {
          getMboValue("F_PLANT").setValue(deptSet.getMbo(0).getString("PLANTID"));
        }
      
        // The planner lookup uses the F_PLANT and F_DEPT just written. If no planner is found,
        // planner and supervisor are both cleared. A planner with a blank SUPERVISOR also clears
        // SUPERVISOR.
        personMbo = getDefaultPerson("PLANNER", getMboValue().getMbo());
        if (personMbo == null) {
          getMboValue("F_PLANNER").setValueNull(11L);
          getMboValue("SUPERVISOR").setValueNull(11L);
        } else {
          getMboValue("F_PLANNER").setValue(personMbo.getString("PERSONID"), 11L);
          if ((personMbo.getString("SUPERVISOR") != null) && (!personMbo.getString("SUPERVISOR").equals("")))
            getMboValue("SUPERVISOR").setValue(personMbo.getString("SUPERVISOR"), 11L);
          else {
            getMboValue("SUPERVISOR").setValueNull(11L);
          }
        }
      }
      
      // LEAD, F_APPROVER2, WOL1 and F_REVIEWER are set whatever the origin, using whatever F_PLANT
      // and F_DEPT now hold, including values kept from before on SR records. A missing plant or
      // department, or no matching person, clears the field.
      personMbo = getDefaultPerson("LEAD", getMboValue().getMbo());
      if (personMbo == null)
        getMboValue("LEAD").setValueNull(11L);
      else {
        getMboValue("LEAD").setValue(personMbo.getString("PERSONID"), 11L);
      }
      
      
      personMbo = getDefaultPerson("PREPARE", getMboValue().getMbo());
      if (personMbo == null)
        getMboValue("F_APPROVER2").setValueNull(11L);
      else {
        getMboValue("F_APPROVER2").setValue(personMbo.getString("PERSONID"), 11L);
      }
      
     
      personMbo = getDefaultPerson("RECORD", getMboValue().getMbo());
      if (personMbo == null) 
        getMboValue("WOL1").setValueNull(11L);
      else {
        getMboValue("WOL1").setValue(personMbo.getString("PERSONID"), 11L);
      }
      
      personMbo = getDefaultPerson("REVIEW", getMboValue().getMbo());
      if (personMbo == null) {
        getMboValue("F_REVIEWER").setValueNull(11L);
      } else {
        getMboValue("F_REVIEWER").setValue(personMbo.getString("PERSONID"), 11L);
      }
    }
  }

  /**
   * Returns the CLASSIFICATIONID of the first CLASSSTRUCTURE row matching codeID. It returns an
   * empty string, never null, when codeID is empty or null or no row matches.
   */
  private String getFailureCode(String codeID, MboRemote locationRemote) throws MXException, RemoteException
  {
    String classstructureid = codeID;

    String failurecode = null;
    if (!"".equals(classstructureid) && (classstructureid != null)) {
      MboSetRemote classstructureSet = locationRemote.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", "classstructureid='" + classstructureid.replace("'", "''") + "' ");

      if (!classstructureSet.isEmpty()) {
        MboRemote classstructureMbo = classstructureSet.getMbo(0);
        failurecode = classstructureMbo.getString("CLASSIFICATIONID");
      }
    }
	
	return failurecode != null ? failurecode : "";  
  }

  /**
   * Picks a department by fixed rules, in this order. Example: site M50 with location X-MOV-1
   * returns 6I60 whatever the failure code. With site M50 or m50 and failure code IP or TE, an
   * owner department starting with 6B2 or 6E returns 6I41 and any other returns 6I40. The MOV rule
   * compares the site exactly, while the IP/TE rule ignores case.
   */
  private String getDefaultDept (String locationStr, String strSiteID, String strORGID, 
		  String strDEPT, String failurecode) throws RemoteException, MXException {
	
	String  strCODE="";
	String  strDEPTID_1="";
	String  strDEPTID_2="";
		
	// Nulls become empty strings, so the comparisons and SQL literals below never receive null.
	strSiteID = strSiteID == null ? "" : strSiteID;
	strORGID = strORGID == null ? "" : strORGID;
	strDEPT = strDEPT == null ? "" : strDEPT;
	failurecode = failurecode == null ? "" : failurecode;
	locationStr = locationStr == null ? "" : locationStr;

	if (locationStr.indexOf("MOV") >= 0 && "M50".equals(strSiteID)) {
		return "6I60";
	}
	if (strSiteID.equalsIgnoreCase("M50") &&
			(failurecode.equals("IP") || failurecode.equals("TE"))) {				
		if (strDEPT.startsWith("6B2") || strDEPT.startsWith("6E")) {
			return "6I41";
		} else if (!strDEPT.startsWith("6B2") && !strDEPT.startsWith("6E")) {
			return "6I40";
		}
	} else {
		
		// 按条件取相关的部门对照对应表
		MboRemote	tmpMboRemote = getMboValue().getMbo();
		// For every other case, DEPTID_1 and DEPTID_2 come from the first F_CLASS_DEPT row for the
		// failure code, site and org.
		MboSetRemote	tmpMboSetRemote = tmpMboRemote.getMboSet("$F_CLASS_DEPT", 
				  "F_CLASS_DEPT", "CLASSIFICATIONID='" + failurecode.replace("'", "''") +
				  "' and siteid='" + strSiteID.replace("'", "''") + "' and orgid='" + strORGID.replace("'", "''") + "'");
		
		// With no matching F_CLASS_DEPT row, both candidates stay empty, so the result is empty
		// even when the owner department is found.
		if(tmpMboSetRemote != null && ! tmpMboSetRemote.isEmpty()){
			strDEPTID_1= tmpMboSetRemote.getMbo(0).getString("DEPTID_1");
			strDEPTID_2= tmpMboSetRemote.getMbo(0).getString("DEPTID_2");
		}
		
		// 按条件取部门
		tmpMboRemote = getMboValue().getMbo();
		tmpMboSetRemote = tmpMboRemote.getMboSet("$F_DEPT", "F_DEPT", 
						  "DEPTID='" + strDEPT.replace("'", "''") + "' and siteid='" +
						  strSiteID.replace("'", "''") + "' and orgid='" +strORGID.replace("'", "''") +  "'");
							
		// The owner department's F_DEPT row chooses between the candidates: CODE P gives DEPTID_1
		// and any other code gives DEPTID_2. With no row, the method falls through and returns an
		// empty string.
		if(tmpMboSetRemote != null && ! tmpMboSetRemote.isEmpty()){
			
			strCODE= tmpMboSetRemote.getMbo(0).getString("CODE");
			if(strCODE!=null && strCODE.equals("P")){
				return strDEPTID_1;
			}else if(strCODE!=null && ! strCODE.equals("P")){
				return strDEPTID_2;
			}
		}		
	}
 return "";
}
  
  /**
   * Clears every field that action fills from the location; action calls it when the location is
   * emptied.
   */
  public void resetWo(MboRemote woRemote)
    throws MXException, RemoteException
  {
    woRemote.setValueNull("FAILURECODE", NOACCESSCHECK);
    woRemote.setValueNull("F_COSTCENTER", 11L);
    woRemote.setValueNull("F_OWNERDEPT", 11L);
    woRemote.setValueNull("F_DEPT", 11L);
    woRemote.setValueNull("F_PLANT", 11L);
    woRemote.setValueNull("F_PLANNER", 11L);
    woRemote.setValueNull("SUPERVISOR", 11L);
    woRemote.setValueNull("LEAD", 11L);
    woRemote.setValueNull("F_APPROVER2", 11L);
    woRemote.setValueNull("WOL1", 11L);
    woRemote.setValueNull("F_REVIEWER", 11L);
  }

  /**
   * Returns the first PERSON in this record's F_PLANT and F_DEPT whose role column for personType
   * equals 2. It returns null when either field is null or nothing matches. Example: PLANNER with
   * plant P1 and department D1 gives 1=1 AND F_PLANT='P1' AND F_DEPT='D1' AND F_B01=2. LEAD uses
   * F_B03, RECORD F_B02, PREPARE F_B05 and REVIEW F_B06, and any other type adds no role filter.
   */
  private MboRemote getDefaultPerson(String personType, MboRemote mbo) throws RemoteException, MXException
  {
    if ((getMboValue("F_PLANT").isNull()) || (getMboValue("F_DEPT").isNull()))
    {
      return null;
    }

    String criteria = "1=1";
    criteria = criteria + " AND F_PLANT='" + getMboValue("F_PLANT").getString().replace("'", "''") + "'";
    criteria = criteria + " AND F_DEPT='" + getMboValue("F_DEPT").getString().replace("'", "''") + "'";
    if ("PLANNER".equals(personType))
      criteria = criteria + " AND F_" + "B01" + "=2";
    else if ("LEAD".equals(personType))
      criteria = criteria + " AND F_" + "B03" + "=2";
    else if ("RECORD".equals(personType))
      criteria = criteria + " AND F_" + "B02" + "=2";
    else if ("PREPARE".equals(personType))
    {
      criteria = criteria + " AND F_" + "B05" + "=2";
    }
    else if ("REVIEW".equals(personType))
    {
      criteria = criteria + " AND F_" + "B06" + "=2";
    }

    MboRemote	personMbo = null;
   
    // The passed record only holds the cached $person set; plant and department are always read
    // from this field's own record. Calling reset after setRelationship makes the cached set run
    // the new criteria.
    MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
    pset.setRelationship(criteria);
    pset.reset();
    if(pset!=null && !pset.isEmpty()) {
        personMbo= pset.getMbo(0);
    }
    return personMbo;
  }
}
