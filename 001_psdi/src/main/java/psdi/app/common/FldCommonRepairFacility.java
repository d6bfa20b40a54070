/*
 * Lookup domain for a location field that must name a repair facility, paired with a separate site
 * field whose attribute name is given to the constructor. Both fields are matched together against
 * LOCATIONS, and a lookup copies location and siteid back into the pair. The list shows operating
 * locations marked as repair facilities, or locations of the repair type, with a further
 * restriction for ordinary users outside the security application. Clearing the location also
 * clears the site field.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.app.repairfacility.RepairFacilityRestriction;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FldCommonRepairFacility extends MAXTableDomain
{
    /**
     * The attribute name of the site field, not a site value; it defaults to repfacsiteid.
     */
    protected String siteid;
    
    public FldCommonRepairFacility(final MboValue mbv) throws MXException {
        this(mbv, "repfacsiteid");
    }
    
    public FldCommonRepairFacility(final MboValue mbv, final String siteid) throws MXException {
        this(mbv, siteid, false);
    }
    
    public FldCommonRepairFacility(final MboValue mbv, final String siteid, final boolean inSecurityApp) throws MXException {
        super(mbv);
        this.siteid = siteid;
        final String thisAttr = this.getMboValue().getAttributeName();
        this.setRelationship("LOCATIONS", "location = :" + thisAttr + " and siteid=:" + siteid);
        final String[] source = { "siteid", "location" };
        final String[] target = { siteid, thisAttr };
        // The target and source arrays line up by position: siteid fills the site field and
        // location fills the bound field.
        this.setLookupKeyMapInOrder(target, source);
        final Mbo mbo = this.getMboValue().getMbo();
        final String status = this.getTranslator().toExternalList("LOCASSETSTATUS", "OPERATING", mbo);
        final String repairStatus = this.getTranslator().toExternalList("LOCTYPE", "REPAIR", mbo);
        final CombineWhereClauses combination = new CombineWhereClauses("(status in (" + status + ") and isrepairfacility = :yes) or type in (" + repairStatus + ")");
        try {
            // System users and the security application see every repair facility; other users get
            // the restriction from RepairFacilityRestriction added to the clause.
            if (!inSecurityApp && !((SecurityService)MXServer.getMXServer().lookup("SECURITY")).isSystemUserInfo(mbo.getUserInfo())) {
                combination.addWhere(RepairFacilityRestriction.getRepairFacilityLookupWhere(mbo.getUserInfo()));
            }
            this.setListCriteria(combination.getWhereClause());
        }
        catch (RemoteException e) {
            // Remote failures are rethrown as a system exception because the constructor only
            // declares MXException.
            throw new MXSystemException("system", "remoteexception", e);
        }
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            // Runs after the base action, so the site does not stay behind once the location is
            // cleared.
            this.getMboValue(this.siteid).setValueNull(NOACCESSCHECK);
        }
    }
}
