/*
 * Consequence number field for failure modes, backed by PLUSGCONSQ through a relationship keyed on
 * this attribute's value. The constructor limits lookups to active consequences in the record's
 * org. initValue shows the related consequence's number, and action keeps the companion id column
 * in step.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailureModeConsq extends MAXTableDomain
{	
	public PlusGFldFailureModeConsq(MboValue mbv) throws MXException 
	{
	    super(mbv);
	    String attrName = getMboValue().getAttributeName();
	    setRelationship("PLUSGCONSQ", "consqnum = :" +  attrName );
	    // List criteria are set only for a record that is not a zombie; a zombie keeps the default
	    // list.
	    if(!mbv.getMbo().isZombie())
	    {
	    	setListCriteria("(orgid=:orgid) and status in (" + getTranslator().toExternalList("PLUSGCONSQSTATUS", "ACTIVE") + ")");
	    }
	    
        // A lookup fills the attribute and its "id"-suffixed partner; for an attribute named
        // consq, consqnum goes to consq and plusgconsqid to consqid.
        setLookupKeyMapInOrder(new String[] {attrName, attrName + "id"},
                               new String[] {"consqnum", "plusgconsqid"});
	}
	
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		String attrName = getMboValue().getAttributeName();
        // Reads through a relationship named after the attribute itself, and leaves the value
        // alone when no row is found.
        MboRemote plusgConsq = getMboValue().getMbo().getMboSet(attrName).getMbo(0);
        
        if(plusgConsq!=null)
        	getMboValue().setValue(plusgConsq.getString("consqnum"),11L);     
              
	}

	@Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Emptying the number also empties the id-suffixed column, so no stale consequence id
        // remains.
        if (getMboValue().isNull())
        {
            getMboValue().getMbo().setValueNull(getMboValue().getAttributeName() + "id");
        }
    }	   
}
