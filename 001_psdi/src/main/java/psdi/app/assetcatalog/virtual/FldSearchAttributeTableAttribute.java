/*
 * Supplies the lookup for a search attribute's table attribute from MAXATTRIBUTE, copying
 * attributename into tableattribute. getList limits the choices to attributes of the object named
 * by the record's table domain.
 */
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldSearchAttributeTableAttribute extends MAXTableDomain
{

	public FldSearchAttributeTableAttribute(MboValue mbv)throws MXException 
	{
		super(mbv);
	    setRelationship("MAXATTRIBUTE", "");
	    setErrorMessage("reconciliation", "invalidAssetAttribVal");
	     
	     String target[] = {"tableattribute"};
	     String source[] = {"attributename"};
	     setLookupKeyMapInOrder(target, source);
	}
	
	 public MboSetRemote getList() throws MXException, RemoteException
	 {
        SearchAttribute cs = (SearchAttribute)getMboValue().getMbo();
        // With no domain, or when this field carries READONLY, the always-false 1>2 filter yields
        // an empty list.
        if(cs.isNull("domainid") || getMboValue().isFlagSet(READONLY))
        {
        	 // The always-false 1>2 goes into both the relationship and the list criteria.
        	 setRelationship("MAXATTRIBUTE", "1>2");
            setListCriteria("1>2");
        }
        else
        {
        	// Resets the relationship on each call, because an earlier call on this instance may
        	// have left it set to 1>2.
        	setRelationship("MAXATTRIBUTE", "");
        	MboRemote maxTable = cs.getTableDomainObject();
        	// A domain with no table domain object also gives an empty list.
        	if(maxTable == null){
        		setListCriteria("1>2");
            }else{
        		SqlFormat sqf = new SqlFormat(cs.getUserInfo(), "objectname=:1");
                sqf.setObject(1, "MAXOBJECT", "OBJECTNAME",  maxTable.getString("objectname"));
                setListCriteria(sqf.format());
            }
        }
        return super.getList();
    }
}
