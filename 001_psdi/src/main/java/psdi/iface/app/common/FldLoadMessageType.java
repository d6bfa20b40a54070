/*
 * Restricts a load record's message type by direction: imports accept Create, Delete, Update or
 * Sync, and all other sets accept Publish, Invoke or Sync. validate enforces the list before the
 * parent domain check, and getList offers only the matching MESSAGETYPE domain values.
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLoadMessageType extends ALNDomain
{
    public FldLoadMessageType(MboValue rl) throws MXException
    {
        super(rl);
        setDomainId("MESSAGETYPE");
    }
    
    public void validate() throws MXException, RemoteException
    {
        String type = getMboValue().getString();
        boolean isImport = ((MaxIfaceLoadSet)getMboValue().getMbo().getThisMboSet()).isImport();
        // Matching is exact and case-sensitive, so for example 'sync' fails here before the domain
        // check runs; the rejected type is passed into the invalidmessagetype error.
        if(isImport)
        {
            if(type.equals("Create") || type.equals("Delete") || type.equals("Update") || type.equals("Sync"))
                super.validate();
            else
            {
                String params[] = new String[1];
                params[0] = type;
                throw new MXApplicationException("iface", "invalidmessagetype", params);
            }
        }
        else
        {
            if(type.equals("Publish") || type.equals("Invoke") || type.equals("Sync"))
                super.validate();
            else
            {
                String params[] = new String[1];
                params[0] = type;
                throw new MXApplicationException("iface", "invalidmessagetype", params);
            }
        }
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("ALNDOMAIN", getMboValue().getMbo().getUserInfo());
        boolean isImport = ((MaxIfaceLoadSet)getMboValue().getMbo().getThisMboSet()).isImport();
        // These where clauses mirror the accepted lists in validate; changing one needs the same
        // change in the other.
        if(isImport)
            set.setWhere("domainid = 'MESSAGETYPE' and (value = 'Create' or value= 'Sync' or value = 'Update' or value = 'Delete')");
        else
            set.setWhere("domainid = 'MESSAGETYPE' and (value = 'Publish' or value= 'Sync' or value = 'Invoke')");
        // moveNext places the set on its first row before it is returned.
        set.moveNext();
        return set;
    }

}
