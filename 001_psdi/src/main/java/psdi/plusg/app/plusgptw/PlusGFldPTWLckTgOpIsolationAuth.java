/*
 * Person field that works under any attribute name it is bound to. The name read at construction
 * drives the relationship, the lookup mapping, the companion attributes and the relationship used
 * in initValue. Only persons with plusgisolationauth equal to yes are listed.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPTWLckTgOpIsolationAuth extends FldPersonID {

	/**
	 * Initialized after the super constructor has set mboValue, so the bound attribute's name is
	 * available here.
	 */
	private final String THIS_ATTRIBUTE = mboValue.getAttributeName();

	public PlusGFldPTWLckTgOpIsolationAuth(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
		setRelationship("PERSON", "personid" + " = :"+THIS_ATTRIBUTE);

		setListCriteria(super.getListCriteria()
				+ " and plusgisolationauth = :yes");

		
		final String[] lookupKeyMapKeys = { "personid", "personuid" };
		// A picked person fills this attribute with personid, and the attribute named with an id
		// suffix with personuid.
		setLookupKeyMapInOrder(new String[]{THIS_ATTRIBUTE, THIS_ATTRIBUTE+"id"}, lookupKeyMapKeys);
		
		
		setErrorMessage("system", "notvalid");		
	}

	@Override
	public void action() throws MXException, RemoteException {
		
		MboRemote parent = mboValue.getMbo();

		// reset the matching attribute without the AUTH suffix
		parent.setValue(THIS_ATTRIBUTE.replace("AUTH", ""), 0, MboConstants.NOACCESSCHECK);

		if (mboValue.isNull()) {
			parent.setValueNull(THIS_ATTRIBUTE+"ID", MboConstants.NOACCESSCHECK);
		}
		
		// Update the editability of the attributes depending on this one
		if (parent instanceof PlusGIBasicMbo) {
			PlusGBasicMboCharacteristics characteristics = ((PlusGIBasicMbo)parent).getMboCharacteristics();
			String[] dependants = characteristics.getAttributesDependentOn(mboValue.getAttributeName()).toArray(new String[0]);
			// Each attribute registered as dependent on this one has its editability recomputed,
			// so the screen follows the new value.
			for (String attributeName : dependants ) {
				characteristics.getBehavior().setEditabilityAttribute(
						parent, 
						characteristics, 
						attributeName
				);
			}
		}
	}
	
	/**
	 * Fill the person id from the related person record
	 */
	@Override
    public void initValue() throws MXException, RemoteException {
        super.initValue();
        // With a stored id, personid is read from the first row of the relationship named PLUSG
        // plus the attribute name.
        if (!this.getMboValue(THIS_ATTRIBUTE+"ID").isNull()) {
            MboValue mbv = getMboValue();
            Mbo mbo = mbv.getMbo();
            MboSetRemote valueSet = mbo.getMboSet("PLUSG"+THIS_ATTRIBUTE);
            MboRemote valueMbo = valueSet.getMbo(0);
            mbv.setValue(valueMbo.getString("personid"), 11L);
        }
    }
}
