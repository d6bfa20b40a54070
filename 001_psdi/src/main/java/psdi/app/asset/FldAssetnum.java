/*
 * Checks an asset number field against the ASSET table and builds its lookup list. The constructor
 * sets up the ASSET relationship, filtered by site unless the record is based on TICKET and the
 * mxe.filter.assets.bysite property is false. It then keeps decommissioned assets out of the list,
 * except on zombie records, and can narrow the list further with a named criteria from the ASSET
 * service. validate adds checks for PM and route-stop records, then runs the table lookup and
 * rewords its generic not-valid-asset error.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

public class FldAssetnum extends MAXTableDomain
{

    public FldAssetnum(MboValue mbv)
        throws MXException
    {
        this(mbv, null, "siteid");
    }

    public FldAssetnum(MboValue mbv, String criteriaName)
        throws MXException
    {
        this(mbv, criteriaName, "siteid");
    }

    public FldAssetnum(MboValue mbv, String criteriaName, String siteAttrib)
        throws MXException
    {
        super(mbv);
        if(siteAttrib == null || siteAttrib.equals(""))
            siteAttrib = "siteid";
        String thisAttr = getMboValue().getAttributeName();
        String siteCriteria = "";
        String relationConjuction = "";
        boolean useSiteIdFilter = true;
        try
        {
            // Site filtering stays on when the property is missing or cannot be read. Only a value
            // that MXFormat parses as false turns it off, and only for TICKET-based records.
            String propValue = MXServer.getMXServer().getProperty("mxe.filter.assets.bysite");
            if(propValue != null && !MXFormat.stringToBoolean(propValue))
                useSiteIdFilter = false;
        }
        catch(Exception e)
        {
            mbv.getMbo().getMboLogger().error(e.getMessage());
        }
        try
        {
            if(!getMboValue().getMbo().isBasedOn("TICKET") || ((getMboValue().getMbo().isBasedOn("TICKET")) && useSiteIdFilter))
            {
                if(!getMboValue(siteAttrib).isNull())
                {
                    siteCriteria = "siteid=:" + siteAttrib;
                    relationConjuction = " and ";
                }
            }
            // With siteid set and this attribute named ASSETNUM, the where clause becomes
            // siteid=:siteid and assetnum = :ASSETNUM. With a null site it is just assetnum =
            // :ASSETNUM.
            setRelationship("ASSET", siteCriteria + relationConjuction + "assetnum = :" + thisAttr);
            addConditionalListWhere(siteAttrib, "1", siteCriteria);
            Mbo mbo = getMboValue().getMbo();
            if(!mbo.isZombie())
            {
                String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
                setListCriteria("status not in (" + status + ")");
            }
            if(criteriaName == null || criteriaName.equals(""))
            {
                setErrorMessage("asset", "NotValidAsset");
                return;
            }
            AppServiceRemote server = (AppServiceRemote)MXServer.getMXServer().lookup("ASSET");
            criteriaName = criteriaName.toUpperCase();
            String criteria = server.getCriteria(criteriaName);
            if(criteria == null)
            {
                Object p[] = {
                    criteriaName
                };
                throw new MXSystemException("system", "FieldCriteriaNotFound", p);
            }
            // The named criteria replaces the status filter set earlier, so for non-zombie records
            // the two are joined again.
            if(mbo.isZombie())
                setListCriteria(criteria);
            else
                setListCriteria("status not in (" + getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED") + ") and (" + criteria + ")");
        }
        catch(RemoteException re)
        {
            re.printStackTrace();
        }
        // The rotating message replaces NotValidAsset only when one of these two criteria names is
        // given.
        if(criteriaName.equals("ROTATING") || criteriaName.equals("CROSSSITEROTATING"))
            setErrorMessage("asset", "notvalidrotatingasset");
    }

    public void validate()
        throws MXException, RemoteException
    {
        String param[] = new String[1];
        param[0] = getMboValue().getString();
        // For PM and route-stop records, a non-null assetnum whose related set is empty fails with
        // a PM or route error before the generic lookup runs.
        if(!getMboValue().isNull() && getMboValue().getMbo().isBasedOn("PM") && getMboSet().count() == 0)
            throw new MXApplicationException("pm", "DecomAssetPM", param);
        if(!getMboValue().isNull() && getMboValue().getMbo().isBasedOn("ROUTE_STOP") && getMboSet().count() == 0)
            throw new MXApplicationException("route", "DecomAssetRoute", param);
        try
        {
            super.validate();
        }
        catch(MXApplicationException mxe)
        {
            // Only NotValidAsset is reworded, using the column title, the entered value and the
            // lower-cased external OPERATING status. Other application errors are rethrown
            // unchanged.
            if(mxe.getErrorGroup().equalsIgnoreCase("asset") && mxe.getErrorKey().equalsIgnoreCase("NotValidAsset"))
            {
                String assetTitle = getMboValue().getColumnTitle();
                String assetnum = getMboValue().getString();
                String operStatus = getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "OPERATING", getMboValue().getMbo());
                String lowercaseStat = "";
                if(operStatus != null)
                    lowercaseStat = operStatus.toLowerCase();
                Object params[] = {
                    assetTitle, assetnum, lowercaseStat
                };
                throw new MXApplicationException("asset", "NotValidOrOperatingAsset", params);
            } else
            {
                throw mxe;
            }
        }
    }

}
