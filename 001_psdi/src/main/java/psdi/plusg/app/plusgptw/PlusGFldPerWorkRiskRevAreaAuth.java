/*
 * Backs an authority person field on a risk review. All related names come from the attribute's
 * own name. The id is that name plus ID, the relationship is PLUSG plus the name, and the status
 * attribute is the name with AUTH removed. Picking or clearing the person resets that status to 0
 * and has dependent fields recompute their editability.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Represents an area authority person field of a permit-to-work risk review
 */
public class PlusGFldPerWorkRiskRevAreaAuth extends FldPersonID
{
	public PlusGFldPerWorkRiskRevAreaAuth(MboValue mbv) throws MXException
	{
		super(mbv);

		String value = mboValue.getAttributeName();
		this.setRelationship("PERSON", "personid = :" +
		                     value);
		Mbo mbo = getMboValue().getMbo();

		//only show active persons that are area authorities
		String s = this.getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);

		// Only persons whose status is among the ACTIVE external values and who are flagged as
		// area authorities are listed.
		StringBuffer listCriteria = new StringBuffer("status in (" + s + ")  and plusgperareaauth = :yes");

		this.setListCriteria(new SqlFormat(listCriteria.toString()).format());


		String aValue[] = new String[2];
		aValue[0] = value;
		aValue[1] = value +
		        "ID";
		// The attribute gets the chosen personid, and the attribute plus ID gets the personuid.
		setLookupKeyMapInOrder(aValue, new String[]
		    {
		        "personid", "personuid"
		    });
	}

	@Override
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();

		String attribValue = mboValue.getAttributeName();
		String attribIdValue = attribValue + "ID";
		String realtionName = "PLUSG" + attribValue;

		if(!this.getMboValue(attribIdValue).isNull()){
			// For an attribute named AREAAUTH, this reads personid from the PLUSGAREAAUTH
			// relationship when AREAAUTHID is set.
			mboValue.setValue(mboValue.getMbo().getMboSet(realtionName).getMbo(0).getString("personid"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = mboValue.getMbo();

		String value = mboValue.getAttributeName();
		String attribIdValue = value + "ID";

		if(getMboValue().isNull()){
			// Clearing the person clears the matching id field.
			mbo.setValueNull(attribIdValue);
		}

		// String.replace removes every AUTH occurrence; AREAAUTH gives AREA.
		String authAttrib = value.replace("AUTH", "");

		//reset the authorised status that belongs to this authority field
		mbo.setValue(authAttrib, 0, NOACCESSCHECK);

		// Only records with characteristics recompute editability, and only for the attributes
		// that depend on this field.
		if(mbo instanceof PlusGIBasicMbo)
		{
			PlusGBasicMboCharacteristics mboChars =
			        ((PlusGIBasicMbo) mbo).getMboCharacteristics();

			for (String attrib: mboChars.getAttributesDependentOn(mboValue.getAttributeName()))
			{
				mboChars.getBehavior().setEditabilityAttribute(mbo, mboChars, attrib);
			}
		}

	}
}
