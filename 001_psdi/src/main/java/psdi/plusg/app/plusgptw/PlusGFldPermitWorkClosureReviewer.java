package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Person field whose id companion is its attribute name with "id" appended; an attribute X pairs
 * with Xid.
 */
public class PlusGFldPermitWorkClosureReviewer extends FldPersonID {

	/**
	 * Name of the person attribute; its id attribute is this name plus "id".
	 */
	private String ATTRIBUTE_NAME = null;
	
	public PlusGFldPermitWorkClosureReviewer(MboValue mbv) throws MXException {
		super(mbv);

		ATTRIBUTE_NAME = mboValue.getAttributeName();		
		setRelationship("PERSON", "personid = :"+ATTRIBUTE_NAME);		
		
		String lkpAttribs[] = {ATTRIBUTE_NAME, ATTRIBUTE_NAME+"id"};
		String fkIds[] = {"personid", "personuid"};		
		setLookupKeyMapInOrder(lkpAttribs, fkIds);
	}
	
    @Override
    	public void initValue() throws MXException, RemoteException
    {
		super.initValue();
				
		// On load, the person is refilled from the related reviewer record whenever the id
		// companion is set.
		if(!getMboValue(ATTRIBUTE_NAME+"id").isNull()) 
		{		 
		  MboValue mbv = getMboValue();	

		  // set the PERSON ID to match the value of the PERSONID in the related reviewer object
		  mbv.setValue(mbv.getMbo().getMboSet("PLUSGPERWORKREVIEWER").getMbo(0).getString("personid"), 11L);
		}
	}	
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();						
		if(getMboValue().isNull()) 
		{	
			// Clearing the person also clears its id companion.
			getMboValue().getMbo().setValueNull(ATTRIBUTE_NAME+"id");
		}
	}

}
