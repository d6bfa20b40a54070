/*
 * Validates and looks up a craft rate, identified by craft, skill level, vendor and contract,
 * against CRAFTRATE for the record that owns the field. getSqlForEnteredFields builds a where
 * clause from whichever of craft, skill level, vendor, org and contract are filled in. It adds a
 * contract-status filter and, when the owner is a LaborViewRemote, a revision filter. validate
 * requires at least one matching row, action copies the four key fields from a single match, and
 * getList feeds the lookup dialog. statusCriteria, fixed at construction, chooses which contract
 * statuses count.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.contract.labor.LaborViewRemote;
import psdi.app.labor.LabTrans;
import psdi.app.labor.LaborCraftRateRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain for craft rate fields; validates and looks up craft, skill level,
 * vendor and contract against CRAFTRATE.
 */
public class FldCommonCraftRate extends MAXTableDomain {
    /**
     * Captured once in the constructor; every query reads its fields from this record.
     */
    Mbo mbo;
    MboSetRemote mboSet;
    /**
     * When false, contracts are limited to the external values of DRAFT, WAPPR and PNDREV. When
     * true, they are limited to APPR, with WSTART added for LaborCraftRateRemote records.
     */
    boolean statusCriteria = false;
    public FldCommonCraftRate(MboValue mbv) throws MXException {
        this(mbv,false);
    }
   public FldCommonCraftRate(MboValue mbv, boolean condition) throws MXException {
      super(mbv);
      this.statusCriteria = condition;
      setRelationship("craftrate","");
      // The same attribute names on both sides mean that a lookup selection copies all four key
      // fields back.
      setLookupKeyMapInOrder(new String[] {"craft", "skilllevel", "vendor", "contractnum"},
              new String[] {"craft", "skilllevel", "vendor", "contractnum"});
      mbo = getMboValue().getMbo();
   }

  /**
   * Returns a formatted fragment starting with " and ". Rows with a null contractnum always pass
   * it. A zombie record takes the org from the profile's default org.
   */
  private String getCriteriaForContract() throws MXException,RemoteException {
      String sql ="", orgID;
      SqlFormat sqf = null;
    orgID = mbo.getString("orgid");
    if (mbo.isZombie())
      orgID = mbo.getProfile().getDefaultOrg();
    // With no org, an empty string is returned and contracts are not restricted at all.
    if (orgID == null || orgID.equalsIgnoreCase("")) {
        return sql;
    }

      if(!statusCriteria){
      // Each internal status is translated to its external values, and the values are joined by
      // commas into the IN list.
      String statuses = getTranslator().toExternalList("CONTRACTSTATUS", "DRAFT", mbo);
       statuses += "," + getTranslator().toExternalList("CONTRACTSTATUS", "WAPPR", mbo);
      statuses += "," + getTranslator().toExternalList("CONTRACTSTATUS", "PNDREV", mbo);		
      sql = " and ((contractnum is not null and contractnum in (select contractnum from contract "
            + " where status in ("+statuses+" ) and orgid = :1)) or contractnum is null)";
       sqf = new SqlFormat(mbo, sql);
      sqf.setObject(1, "CONTRACT", "ORGID", orgID);
      } else if (mbo instanceof LaborCraftRateRemote) { 
        String statuses = getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo);
        statuses += "," + getTranslator().toExternalList("CONTRACTSTATUS", "WSTART", mbo);	
        MboRemote owner = mbo.getOwner();
        // Under a LaborViewRemote owner, rows are pinned to this record's contract number and the
        // owner's revisionnum.
        if (owner != null && owner instanceof LaborViewRemote) {
        sql = " and ((contractnum = :1 and revisionnum = :2 and contractnum in (select contractnum from contract " +
                " where  status in ("+statuses+") and orgid = :3)) or contractnum is null)";
          sqf = new SqlFormat(mbo, sql);
          sqf.setObject(1, "CONTRACT", "CONTRACTNUM", mbo.getString("contractnum"));
          sqf.setInt(2, owner.getInt("revisionnum"));
          sqf.setObject(3, "CONTRACT", "ORGID", orgID);
        } else {
          sql = " and ((contractnum is not null and contractnum in (select contractnum from contract "
                  + " where  status in ("+statuses+") and orgid = :1)) or contractnum is null)";
          sqf = new SqlFormat(mbo, sql);
          sqf.setObject(1, "CONTRACT", "ORGID", orgID);
        }
      }else{
        sql =  " and ((contractnum is not null and contractnum in (select contractnum from contract "
            + " where status in ("+getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo)+") and orgid = :1)) or contractnum is null)";
        sqf = new SqlFormat(mbo, sql);
        sqf.setObject(1, "CONTRACT", "ORGID", orgID);
      }
    return sqf.format();
  }

   @Override
   public void validate() throws MXException,RemoteException {
      // Raises labor/invalidcraftrate when no CRAFTRATE row matches the entered fields and the
      // contract criteria.
      mboSet = mbo.getMboSet("$CRAFTRATE", "CRAFTRATE",
              getSqlForEnteredFields().format());
      if (mboSet != null && !mboSet.isEmpty())
         mboSet.close();
      else {
         mboSet.close();
         throw new MXApplicationException("labor", "invalidcraftrate");
      }
   }

   @Override
   public void action() throws MXException,RemoteException {
      if (getMboValue().isNull())
         return;
      mboSet = mbo.getMboSet("$CRAFTRATE", "CRAFTRATE",
              getSqlForEnteredFields().format());
      // The key fields are filled only when exactly one row matches. No match or several matches
      // leave the record unchanged.
      if (mboSet!=null&&mboSet.count()==1) {
         MboRemote tmpMbo = mboSet.getMbo(0);
         mbo.setValue("craft", tmpMbo.getString("craft"),
                 11L);
         mbo.setValue("skilllevel", tmpMbo.getString("skilllevel"),
                 11L);
         mbo.setValue("vendor", tmpMbo.getString("vendor"),
                 11L);
         mbo.setValue("contractnum", tmpMbo.getString("contractnum"),
                      11L);

      }
   }

   @Override
   public MboSetRemote getList() throws MXException,RemoteException {	
      MboSetRemote mboSet = super.getList();
     
		  
	// LABORCRAFTRATE records get the full bound where clause. Other records get per-field QBE plus
	// a contract filter, and LabTrans records supply their own filter.
	if (mbo.isBasedOn("LABORCRAFTRATE")) {		
            SqlFormat sqf = getSqlForEnteredFields();
            mboSet.setWhere(sqf.format());					
		} else {
			if (!mbo.isNull("craft"))
				mboSet.setQbe("craft", mbo.getString("craft"));
			if (!mbo.isNull("skilllevel"))
				mboSet.setQbe("skilllevel", mbo.getString("skilllevel"));
			if (!mbo.isNull("vendor"))
				mboSet.setQbe("vendor", mbo.getString("vendor"));
			if (!mbo.isNull("contractnum"))
                                mboSet.setQbe("contractnum", mbo.getString("contractnum"));
			if (!mbo.isNull("orgid"))
				mboSet.setQbe("orgid", mbo.getString("orgid"));
                    if (mbo.isBasedOn("LabTrans")) {
                        mboSet.setWhere("1=1 " + ((LabTrans)mbo).getCriteriaForContract());
                    }
                    else{
                        mboSet.setWhere("1=1 " + getCriteriaForContract());
                    }
		}
		return mboSet;
	}
	
	/**
	 * Each field keeps a fixed bind number so that skipped fields do not shift the placeholders.
	 * With only craft and org set, the clause is "1=1 and craft=:1  and orgid=:4 " and binds 1 and
	 * 4 are set.
	 */
	protected SqlFormat getSqlForEnteredFields() throws RemoteException,  MXException {
		String sql = "1=1 ";		
		if (!mbo.isNull("craft"))
			sql += "and craft=:1 ";
		if (!mbo.isNull("skilllevel"))
			sql += " and skilllevel=:2 ";
		if (!mbo.isNull("vendor"))
			sql += "and vendor=:3 ";
		if (!mbo.isNull("orgid"))
			sql += " and orgid=:4 ";
		if (!mbo.isNull("contractnum"))
                        sql += " and contractnum = :5 ";
                if (mbo.isBasedOn("LabTrans")) {
                    sql += ((LabTrans)mbo).getCriteriaForContract();
                }
                else{
                    // The appended fragment is already formatted, so its own :1 to :3 placeholders
                    // are resolved before the fields below are bound.
                    sql += getCriteriaForContract();
                }
                MboRemote owner = mbo.getOwner();
                if (owner != null && owner instanceof LaborViewRemote ) {
                    sql += " and revisionnum = :6";
                }              

		SqlFormat sqf = new SqlFormat(mbo, sql);
		if (!mbo.isNull("craft"))
			sqf.setObject(1, "CRAFTRATE", "CRAFT", mbo.getString("craft"));
		if (!mbo.isNull("skilllevel"))
			sqf.setObject(2, "CRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));
		if (!mbo.isNull("vendor"))
			sqf.setObject(3, "CRAFTRATE", "VENDOR", mbo.getString("vendor"));
		if (!mbo.isNull("orgid"))
			sqf.setObject(4, "CRAFTRATE", "ORGID", mbo.getString("orgid"));
		if (!mbo.isNull("contractnum"))
                        sqf.setObject(5, "CRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));
                // Bind 6 is set under the same owner test that appended revisionnum above, so the
                // placeholder and its value stay paired.
                if (owner != null && owner instanceof LaborViewRemote ) {
                    sqf.setInt(6,owner.getInt("revisionnum"));
                }
                    return sqf;
	}

}
