/*
 * Field logic for a person attribute that must name a person flagged as an issuing authority. It
 * validates against PERSON by personid and limits the lookup list to persons with
 * plusgperissueauth set. On a pick it fills a companion key attribute, named by appending "id" to
 * this attribute, from the person's personuid; on change it refreshes the editability of dependent
 * attributes.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public  class PlusGFldPTWLckTgOpIssuingAuth extends FldPersonID
{
	/**
	 * Field initialisers run after the FldPersonID constructor has set mboValue, so this holds the
	 * field's own attribute name; every other attribute and set name used here is built from it.
	 */
	private final String THIS_ATTRIBUTE = mboValue.getAttributeName();
	
	public PlusGFldPTWLckTgOpIssuingAuth(MboValue personid) throws MXException,RemoteException 
	{
		super(personid);
		setRelationship("PERSON", "personid = :" + THIS_ATTRIBUTE);
		// Appends to the inherited list criteria instead of replacing them, so the person filters
		// already set by FldPersonID still apply.
		setListCriteria(super.getListCriteria() + " and plusgperissueauth = :yes");

		String[] to = { "personid", "personuid" };
		String[] from = { THIS_ATTRIBUTE, THIS_ATTRIBUTE + "id" };
		setLookupKeyMapInOrder(from, to);
		setErrorMessage("system", "notvalid");
	}

	public void action() throws MXException, RemoteException
	{
		final MboRemote mbo = mboValue.getMbo();
		
		mbo.setValue(THIS_ATTRIBUTE.replace("AUTH", ""), 0, NOACCESSCHECK);
		
		if (mboValue.isNull())
			mbo.setValueNull(THIS_ATTRIBUTE + "ID", NOACCESSCHECK);

		if(mbo instanceof PlusGIBasicMbo)
		{
			final PlusGIBasicMbo plusgBasicMBO = (PlusGIBasicMbo) mbo;
			final PlusGBasicMboCharacteristics mboChar = plusgBasicMBO.getMboCharacteristics();

			// Only mbos implementing PlusGIBasicMbo get this: each attribute declared as depending
			// on this one has its editability recomputed after the change.
			for(String strAttName : mboChar.getAttributesDependentOn(mboValue.getAttributeName()))
			{
				mboChar.getBehavior().setEditabilityAttribute(mbo, mboChar, strAttName);
			}
		}
	}

	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();

		if (!getMboValue(THIS_ATTRIBUTE + "ID").isNull()) 
		{
			final MboValue mv = getMboValue();
			mv.setValue(mv.getMbo().getMboSet("PLUSG" + THIS_ATTRIBUTE).getMbo(0).getString("personid"), 11L);
		}
	}
}
