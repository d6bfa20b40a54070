/*
 * Validates and lists integration object names for a load record against MAXINTOBJAPP rows for the
 * set's application and primary object, with usewith narrowed to the import or export value.
 * validate checks that the chosen name exists, copies its filetype and fixes maxcount. getList
 * returns the same query without the name, for the lookup. Calls flagged as API calls in the
 * integration context may name an object that has no matching row.
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLoadIntObjectName extends MAXTableDomain
{
    public FldLoadIntObjectName(MboValue rl) throws MXException
    {
        super(rl);
        // The relationship and key map tie this field to MAXINTOBJAPP.intobjectname for the parent
        // domain's checks and lookups.
        setRelationship("MAXINTOBJAPP", "intobjectname=:intobjectname");
        setLookupKeyMapInOrder(new String[] { getMboValue().getName() }, new String[] { "intobjectname" });        
    }
    
    public void validate() throws MXException, RemoteException
    {
        MboValue value = getMboValue();
        // A null name is accepted and leaves filetype and maxcount unchanged.
        if (value.isNull())
            return;
    
        String[] params = { value.getString() };
        Mbo thisMbo = getMboValue().getMbo();
        MaxIfaceLoadSet thisSet = (MaxIfaceLoadSet)thisMbo.getThisMboSet();
        MboServerInterface service = thisMbo.getMboServer();
        MboSetRemote set = service.getMboSet("MAXINTOBJAPP", thisMbo.getUserInfo());
        try
        {
        SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "app = :1 and primaryobject=:2 and usewith=:3 and intobjectname=:4"); 
        sqf1.setObject(1, "MAXINTOBJAPP", "APP", thisSet.getAppName());
        sqf1.setObject(2, "MAXINTOBJAPP", "PRIMARYOBJECT", thisSet.getPrimaryObject());
        // usewith is bound only for import or export; a set that is neither leaves parameter 3
        // unbound.
        if(thisSet.isImport())
            sqf1.setObject(3, "MAXINTOBJAPP", "USEWITH",this.getTranslator().toExternalDefaultValue("APPINTUSEWITH","APPIMPORT",thisMbo));
        else 
            if(thisSet.isExport())
                sqf1.setObject(3, "MAXINTOBJAPP", "USEWITH", this.getTranslator().toExternalDefaultValue("APPINTUSEWITH","APPEXPORT",thisMbo));
        sqf1.setObject(4, "MAXINTOBJAPP", "INTOBJECTNAME", value.getString());
        set.setWhere(sqf1.format());
        MboRemote appMbo = set.moveFirst();
        boolean apiCall = false;
        // API calls skip both the invalidobject error and the parent validate, so a name with no
        // matching row still passes.
        if(IntegrationContext.getCurrentContext()!=null && IntegrationContext.getCurrentContext().isAPICall())
            apiCall = true;
        if(appMbo == null && !apiCall)
            throw new MXApplicationException("iface", "invalidobject", params);
        else if (appMbo != null)
            thisMbo.setValue("filetype", appMbo.getString("filetype"), NOACCESSCHECK);
        // A single export not started from a list gets maxcount 1. Otherwise the row's maxcount is
        // used, or 100 when there is no row, as for an API call naming an unlisted object. The
        // field is then locked.
        if(!thisSet.fromList() && thisSet.isExport())
            thisMbo.setValue("maxcount", 1, NOACCESSCHECK);
        else
        {
            int maxCount = 100;
            if (appMbo != null)
                maxCount = appMbo.getInt("maxcount");
            thisMbo.setValue("maxcount", maxCount, NOACCESSCHECK);
        }
        thisMbo.setFieldFlag("maxcount", READONLY, true);
        if(!apiCall)
        super.validate();
        }
        finally
        {
            // The lookup set is closed even when validation throws.
            set.close();
        }
    }

    
    /**
     * Uses the validate query minus the intobjectname condition, so the list shows every object
     * registered for this application and direction.
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        Mbo thisMbo = (Mbo)((MaxIfaceLoad)getMboValue().getMbo());
        MaxIfaceLoadSet thisSet = (MaxIfaceLoadSet)thisMbo.getThisMboSet();
        MboServerInterface service = thisMbo.getMboServer();
        MboSetRemote set = service.getMboSet("MAXINTOBJAPP", thisMbo.getUserInfo());
        SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "app = :1 and primaryobject=:2 and usewith=:3");
        sqf1.setObject(1, "MAXINTOBJAPP", "APP", thisSet.getAppName());
        sqf1.setObject(2, "MAXINTOBJAPP", "PRIMARYOBJECT", thisSet.getPrimaryObject());
        if(thisSet.isImport())
            sqf1.setObject(3, "MAXINTOBJAPP", "USEWITH",this.getTranslator().toExternalDefaultValue("APPINTUSEWITH","APPIMPORT",thisMbo));
        else 
            if(thisSet.isExport())
                sqf1.setObject(3, "MAXINTOBJAPP", "USEWITH", this.getTranslator().toExternalDefaultValue("APPINTUSEWITH","APPEXPORT",thisMbo));
        set.setWhere(sqf1.format());
        return set;
    }

}
