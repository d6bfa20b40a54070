/*
 * Failure code field for failure modes, validated against failure lists in the record's org and
 * looked up only among top-level lists with no parent. It also controls the problem code field.
 * Both init and action clear the problem code and make it read-only while the failure code is
 * empty, and make it editable once a code is set.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFldFailureModeFailureCode extends MAXTableDomain
{
    public PlusGFldFailureModeFailureCode(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("FAILURELIST", "failurecode=:failurecode and orgid=:orgid");
        setListCriteria("parent is null");
        setLookupKeyMapInOrder(new String[] { "failurecode" }, new String[] { "failurecode" });
    }

    public void init() throws MXException, RemoteException
    {
        // Problem code is read-only (flag 7) while no failure code is set
        if (getMboValue().isNull())
        {
            getMboValue("problemcode").setValueNull();
            getMboValue("problemcode").setFlag(READONLY , true);
                      
        }else{
        	 getMboValue("problemcode").setFlag(READONLY  , false);
        }
        
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        // The base action runs first, so the problem code is cleared only after the empty value
        // has gone through base processing.
        if (getMboValue().isNull())
        {	
        	getMboValue("problemcode").setValueNull();
            getMboValue("problemcode").setFlag(READONLY , true);
                      
        }else{
       	 getMboValue("problemcode").setFlag(READONLY  , false);
        }
    }	
}
