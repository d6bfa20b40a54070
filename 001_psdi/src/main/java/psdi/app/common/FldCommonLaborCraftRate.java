/*
 * Validates and fills labor code, craft, skill level, vendor and contract on the bound record from
 * the LABORCRAFTRATE table. One where clause drives both validate and action. It is built from
 * whichever of those fields and orgid are already set, plus a contract-status filter. validate
 * only needs some match, while action copies back into all five fields either a unique match or,
 * among several, the first row flagged as default craft. getList applies the same fields as QBE
 * filters to the lookup list, and a flag records whether action filled the fields.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.labor.LabTrans;
import psdi.app.labor.LabTransSet;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCommonLaborCraftRate extends MAXTableDomain
{
    /**
     * The record that owns the bound value, captured once in the constructor and read by every
     * query builder.
     */
    Mbo mbo;
    /**
     * The last result of the $LABORCRAFTRATE query, overwritten by each validate and action call.
     */
    MboSetRemote mboSet;
    /**
     * false selects draft, waiting-approval and pending-revision contracts; true selects approved
     * ones only.
     */
    boolean statusCriteria;
    /**
     * Set true by action when it copies a rate row; only the setter sets it back to false.
     */
    private boolean foundLaborCraftRate;

    public FldCommonLaborCraftRate(final MboValue mbv) throws MXException {
        this(mbv, false);
    }

    public FldCommonLaborCraftRate(final MboValue mbv, final boolean statusCriteria) throws MXException {
        super(mbv);
        this.statusCriteria = false;
        this.foundLaborCraftRate = false;
        this.statusCriteria = statusCriteria;
        // The empty where clause leaves the lookup list to be narrowed in getList rather than by
        // the relationship.
        this.setRelationship("laborcraftrate", "");
        this.setLookupKeyMapInOrder(new String[] { "laborcode", "craft", "skilllevel", "vendor", "contractnum" }, new String[] { "laborcode", "craft", "skilllevel", "vendor", "contractnum" });
        this.mbo = this.getMboValue().getMbo();
    }

    /**
     * Returns an already formatted fragment starting with " and", so its :1 is bound here and
     * cannot clash with the :1 used for laborcode in getSqlForEnteredFields. Rows with no contract
     * always pass. Rows with a contract pass only if that contract is in the record's organization
     * and has one of the chosen statuses.
     */
    private String getCriteriaForContract() throws MXException, RemoteException {
        String sql = null;
        SqlFormat sqf = null;
        if (!this.statusCriteria) {
            // Each call gives the external values of one internal status, and they are joined with
            // commas to fill the IN list.
            String statuses = this.getTranslator().toExternalList("CONTRACTSTATUS", "DRAFT", this.mbo);
            statuses = String.valueOf(statuses) + "," + this.getTranslator().toExternalList("CONTRACTSTATUS", "WAPPR", this.mbo);
            statuses = String.valueOf(statuses) + "," + this.getTranslator().toExternalList("CONTRACTSTATUS", "PNDREV", this.mbo);
            sql = " and ((contractnum is not null and contractnum in (select contractnum from contract where status in (" + statuses + ") and orgid = :1)) or contractnum is null)";
            sqf = new SqlFormat(this.mbo, sql);
            sqf.setObject(1, "CONTRACT", "ORGID", this.mbo.getString("orgid"));
        }
        else {
            final String statuses = this.getTranslator().toExternalList("CONTRACTSTATUS", "APPR", this.mbo);
            sql = " and ((contractnum is not null and contractnum in (select contractnum from contract where status in (" + statuses + ") and orgid = :1))  or contractnum is null)";
            sqf = new SqlFormat(this.mbo, sql);
            sqf.setObject(1, "CONTRACT", "ORGID", this.mbo.getString("orgid"));
        }
        return sqf.format();
    }

    @Override
    public void validate() throws MXException, RemoteException {
        if (this.getMboValue().isNull()) {
            return;
        }
        // Any matching row is enough for the value to be accepted; the number of rows does not
        // matter here.
        this.mboSet = this.mbo.getMboSet("$LABORCRAFTRATE", "LABORCRAFTRATE", this.getSqlForEnteredFields().format());
        if (this.mboSet != null && !this.mboSet.isEmpty()) {
            return;
        }
        throw new MXApplicationException("labor", "invalidlaborcraftrate");
    }

    @Override
    public void action() throws MXException, RemoteException {
        if (this.getMboValue().isNull()) {
            return;
        }
        this.mboSet = this.mbo.getMboSet("$LABORCRAFTRATE", "LABORCRAFTRATE", this.getSqlForEnteredFields().format());
        final MboSetRemote thisMboSet = this.mbo.getThisMboSet();
        // With exactly one match, the row is copied whole, so fields the user left empty are
        // filled from it.
        if (this.mboSet != null && this.mboSet.count() == 1) {
            final MboRemote param = this.mboSet.getMbo(0);
            // The rate must belong to the labor code already on the record. An empty laborcode is
            // not part of the query, so a single row for some labor code can still end here with
            // an error.
            if (!this.mbo.getString("laborcode").equals(param.getString("laborcode"))) {
                throw new MXApplicationException("labor", "invalidlaborcraftrate");
            }
            this.mbo.setValue("laborcode", param.getString("laborcode"), 11L);
            this.mbo.setValue("craft", param.getString("craft"), 11L);
            this.mbo.setValue("skilllevel", param.getString("skilllevel"), 11L);
            this.mbo.setValue("vendor", param.getString("vendor"), 11L);
            this.mbo.setValue("contractnum", param.getString("contractnum"), 11L);
            this.foundLaborCraftRate = true;
        }
        else {
            // With several matches while labor is being copied into transactions under a
            // LABTRANSENTERBY owner, the fields are left as entered.
            if (this.mbo.isBasedOn("LABTRANS") && this.mbo.getOwner() != null && this.mbo.getOwner().isBasedOn("LABTRANSENTERBY") && this.mboSet != null && this.mboSet.count() > 1 && thisMboSet != null && thisMboSet instanceof LabTransSet && ((LabTransSet)thisMboSet).fromCopyLaborToLabTransSet()) {
                return;
            }
            // No match is not an error in action; validate is what rejects that case.
            if (this.mboSet == null || this.mboSet.count() <= 1) {
                return;
            }
            int index = 0;
            // getMbo returns null past the last row, which ends the loop. The first row flagged
            // defaultcraft decides the outcome, and if no row is flagged the record is left
            // unchanged.
            for (MboRemote laborCraftRateMbo = this.mboSet.getMbo(index); laborCraftRateMbo != null; laborCraftRateMbo = this.mboSet.getMbo(index)) {
                if (laborCraftRateMbo.getBoolean("defaultcraft")) {
                    if (this.mbo.getString("laborcode").equals(laborCraftRateMbo.getString("laborcode"))) {
                        this.mbo.setValue("laborcode", laborCraftRateMbo.getString("laborcode"), 11L);
                        this.mbo.setValue("craft", laborCraftRateMbo.getString("craft"), 11L);
                        this.mbo.setValue("skilllevel", laborCraftRateMbo.getString("skilllevel"), 11L);
                        this.mbo.setValue("vendor", laborCraftRateMbo.getString("vendor"), 11L);
                        this.mbo.setValue("contractnum", laborCraftRateMbo.getString("contractnum"), 11L);
                        this.foundLaborCraftRate = true;
                        return;
                    }
                    // The first default-craft row belongs to a different labor code, so the choice
                    // is rejected without searching further.
                    throw new MXApplicationException("labor", "invalidlaborcraftrate");
                }
                else {
                    ++index;
                }
            }
        }
    }

    /**
     * Placeholders keep fixed numbers 1 to 6 whatever fields are present, so each setObject call
     * below is guarded by the same null test as its clause. For example, with only laborcode and
     * orgid set the clause is "1=1 and laborcode=:1  and orgid=:5" plus the contract fragment, and
     * only :1 and :5 are bound.
     */
    public SqlFormat getSqlForEnteredFields() throws RemoteException, MXException {
        String sql = "1=1 ";
        if (!this.mbo.isNull("laborcode")) {
            sql = String.valueOf(sql) + "and laborcode=:1 ";
        }
        if (!this.mbo.isNull("craft")) {
            sql = String.valueOf(sql) + "and craft=:2 ";
        }
        if (!this.mbo.isNull("skilllevel")) {
            sql = String.valueOf(sql) + " and skilllevel=:3 ";
        }
        if (!this.mbo.isNull("vendor")) {
            sql = String.valueOf(sql) + "and vendor=:4 ";
        }
        if (!this.mbo.isNull("orgid")) {
            sql = String.valueOf(sql) + " and orgid=:5 ";
        }
        if (!this.mbo.isNull("contractnum")) {
            sql = String.valueOf(sql) + " and contractnum = :6 ";
        }
        // A LabTrans record supplies its own contract fragment instead of the one chosen by
        // statusCriteria.
        if (this.mbo instanceof LabTrans) {
            sql = String.valueOf(sql) + ((LabTrans)this.mbo).getCriteriaForContract();
        }
        else {
            sql = String.valueOf(sql) + this.getCriteriaForContract();
        }
        final SqlFormat sqf = new SqlFormat(this.mbo, sql);
        if (!this.mbo.isNull("laborcode")) {
            sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", this.mbo.getString("laborcode"));
        }
        if (!this.mbo.isNull("craft")) {
            sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", this.mbo.getString("craft"));
        }
        if (!this.mbo.isNull("skilllevel")) {
            sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", this.mbo.getString("skilllevel"));
        }
        if (!this.mbo.isNull("vendor")) {
            sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", this.mbo.getString("vendor"));
        }
        if (!this.mbo.isNull("orgid")) {
            sqf.setObject(5, "LABORCRAFTRATE", "ORGID", this.mbo.getString("orgid"));
        }
        if (!this.mbo.isNull("contractnum")) {
            sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", this.mbo.getString("contractnum"));
        }
        return sqf;
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        // Each non-null field on the record becomes a QBE filter, so the list only offers rows
        // that agree with what is already entered.
        final MboSetRemote mboSet = super.getList();
        if (!this.mbo.isNull("laborcode")) {
            mboSet.setQbe("laborcode", this.mbo.getString("laborcode"));
        }
        if (!this.mbo.isNull("craft")) {
            mboSet.setQbe("craft", this.mbo.getString("craft"));
        }
        if (!this.mbo.isNull("skilllevel")) {
            mboSet.setQbe("skilllevel", this.mbo.getString("skilllevel"));
        }
        if (!this.mbo.isNull("vendor")) {
            mboSet.setQbe("vendor", this.mbo.getString("vendor"));
        }
        if (!this.mbo.isNull("contractnum")) {
            mboSet.setQbe("contractnum", this.mbo.getString("contractnum"));
        }
        if (!this.mbo.isNull("orgid")) {
            mboSet.setQbe("orgid", this.mbo.getString("orgid"));
        }
        // Unlike getSqlForEnteredFields, this path tests isBasedOn, and it also skips the LabTrans
        // fragment for a zombie record.
        if (this.mbo.isBasedOn("LABTRANS") && !this.mbo.isZombie()) {
            mboSet.setWhere("1=1 " + ((LabTrans)this.mbo).getCriteriaForContract());
        }
        else {
            mboSet.setWhere("1=1 " + this.getCriteriaForContract());
        }
        // Resets the set so that the new QBE and where values apply when it is next fetched.
        mboSet.reset();
        return mboSet;
    }

    public boolean hasFoundLaborCraftRateFromLookup() {
        return this.foundLaborCraftRate;
    }

    public void setFoundLaborCraftRateFromLookup(final boolean foundLaborCraftRate) {
        this.foundLaborCraftRate = foundLaborCraftRate;
    }
}
