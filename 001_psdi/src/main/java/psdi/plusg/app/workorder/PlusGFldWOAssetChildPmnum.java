package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Description: ChildPmnum field. It holds the pm reference value for a 
 * child work order
 *             
 */
public class PlusGFldWOAssetChildPmnum extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbovalue
     */
    public PlusGFldWOAssetChildPmnum(MboValue mbovalue)
    {
        super(mbovalue);
        String attrName = getMboValue().getAttributeName();
        // The relationship is built from this field's own attribute name, so the class works for
        // whatever attribute it is attached to.
        setRelationship("PM", "pmnum = :" + attrName);
        setLookupKeyMapInOrder(new String[] { "childpmnum"}, new String[] { "pmnum" });
    }

    /**
     * Return all the PMs
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        // all PMs, filtered only by the relationship
        return getMboSet("");
    }
    
    /**
     * Overriding init() method
     */
    public void init() throws MXException, RemoteException
    {
        // The value is made read only on every init; nothing else is set up here.
        getMboValue().setReadOnly(true);
    }   
}
