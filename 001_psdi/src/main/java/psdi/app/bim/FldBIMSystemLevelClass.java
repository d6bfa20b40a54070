/*
 * Classification field that, after the parent's checks pass, rejects a classification whose
 * CLASSSTRUCTURE row has an organization id. The error names the object returned by getObjectName,
 * which subclasses override.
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

public class FldBIMSystemLevelClass extends FldClassStructureId
{

    /**
     * Constructor
     * 
     * @param mbv
     * @throws MXException
     * @throws RemoteException
     */
    public FldBIMSystemLevelClass(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }


    /**
     * Validate that the Organization is not set on the selected classification.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MXServer server = MXServer.getMXServer();
        MboRemote mbo = getMboValue().getMbo();
        String classStruct = getMboValue().getString(); 
        // The set is opened on its own under the record's user and closed in the finally block on
        // every path.
        MboSetRemote classStructSet = server.getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
        try
        {
        SqlFormat sqlf = new SqlFormat(mbo, "CLASSSTRUCTUREID=:1");
        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classStruct);
        classStructSet.setWhere(sqlf.format());
        // When no CLASSSTRUCTURE row matches the value, validation passes without error.
        MboRemote rootClassStructMbo = classStructSet.getMbo(0);
        if(rootClassStructMbo == null)
            return;
        String orgId = rootClassStructMbo.getString(Constants.FIELD_ORGID);
        // A null or empty org passes; any other org raises class-org-prohibited with the object
        // name as its parameter.
        if(orgId != null && orgId.length() > 0)
        {
        	String [] params = new String [] {getObjectName()};
        	throw new MXApplicationException(Constants.BUNDLE_MSG, Constants.ERR_CLASS_ORG_PROHIBITED, params);
        }
        }
        finally
        {
            classStructSet.close();
        }
    }

}
