package com.ibm.tivoli.maximo.oilandgas.persongroup;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is used to validate a PERSONGROUP attribute
 *
 */
public class PlusGFldBasicPersonGroup extends FldPersonGroup {
	
	String thisAttribute = null;
	
    /**
     * Constructor
     * @param mv - MboValue of generic attribute
     * @throws MXException
     */
    public PlusGFldBasicPersonGroup(MboValue mv) throws MXException {
        super(mv);
        thisAttribute = mboValue.getAttributeName();
        // The lookup fills the group name into this attribute and its id into the attribute name
        // plus "id". For example, an attribute grp maps to grp and grpid.
        setLookupKeyMapInOrder(new String[] {thisAttribute, thisAttribute + "id"}, new String[] {"persongroup", "persongroupid"});
    }
    
    /**
     * Sets the person group name from the related group when its id is set
     * @throws MXException
     * @throws RemoteException 
     */
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        
        // The id is treated as the source, so the displayed name always matches the group the id
        // points to.
        if(!getMboValue(thisAttribute + "id").isNull()) {
            MboValue mv = getMboValue();
            // The relationship may return no group when the id is set, so the name is then left as is.
            MboRemote groupMboRemote = mv.getMbo().getMboSet("PLUSGPERSONGROUP").getMbo(0); 
            if (groupMboRemote != null) {
                String targetValue = groupMboRemote.getString("persongroup");
                mv.setValue(targetValue, 11L);
            }
        }  
    }
}
