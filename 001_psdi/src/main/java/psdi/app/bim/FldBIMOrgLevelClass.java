/*
 * Classification field that, after the parent's checks pass, rejects a classification whose
 * CLASSSTRUCTURE row has a site id. The error names the object returned by getObjectName, which
 * subclasses override.
 */
package psdi.app.bim;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validate that the classification does not reference site.
 */
public class FldBIMOrgLevelClass extends FldClassStructureId
{

    /**
     * Constructor
     * 
     * @param mbv
     * @throws MXException
     * @throws RemoteException
     */
    public FldBIMOrgLevelClass(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }


    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MXServer server = MXServer.getMXServer();
        MboRemote mbo = getMboValue().getMbo();
        String classStruct = getMboValue().getString(); 
        // The set is opened on its own under the record's user and closed in the finally block, on
        // return as well as on throw.
        MboSetRemote classStructSet = server.getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
        try
        {
        SqlFormat sqlf = new SqlFormat(mbo, "CLASSSTRUCTUREID=:1");
        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classStruct);
        classStructSet.setWhere(sqlf.format());
        // getMbo(0) returns null when no row matches, and validation then passes without error.
        MboRemote rootClassStructMbo = classStructSet.getMbo(0);
        if(rootClassStructMbo == null)
            return;
        String siteId = rootClassStructMbo.getString(Constants.FIELD_SITEID);
        // A null or empty site passes; a site such as S1 raises class-site-prohibited with the
        // object name as its parameter.
        if(siteId != null && siteId.length() > 0)
        {
        	String [] params = new String [] {getObjectName()};
        	throw new MXApplicationException(Constants.BUNDLE_MSG, Constants.ERR_CLASS_SITE_PROHIBITED, params);
        }
        }
        finally
        {
            classStructSet.close();
        }
    }

}
