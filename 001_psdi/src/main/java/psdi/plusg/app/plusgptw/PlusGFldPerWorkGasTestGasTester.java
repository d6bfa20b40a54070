/*
 * Drives the gas tester person field. Its lookup lists active persons whose plusggastestauth is
 * yes and copies personid and personuid into the attribute and its id twin. Changing the tester
 * resets gastested, which ties it to the sign-off check on that flag. It also clears the id when
 * the tester is emptied and recomputes editability of each attribute declared dependent on this
 * one.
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

public class PlusGFldPerWorkGasTestGasTester extends FldPersonID
{
	public PlusGFldPerWorkGasTestGasTester(MboValue mbv)
	throws MXException
	{
		super(mbv);
		String gasTesterName = mboValue.getAttributeName();
		String relationship = (new StringBuilder()).append("personid = :").append(gasTesterName).toString();
		setRelationship("PERSON", relationship);
		Mbo mbo = getMboValue().getMbo();
		String activePersonStatuses = getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);
		String gasTestAuth = "yes";
		// The literal yes is appended as the :yes bind, which SqlFormat resolves when format()
		// builds the clause. The statuses are those PERSONSTATUS values mapped to ACTIVE for this
		// record.
		SqlFormat sfStatus = new SqlFormat((new StringBuilder()).append("status in (").append(activePersonStatuses).append(") ").append("and plusggastestauth = :").append(gasTestAuth).toString());
		setListCriteria(sfStatus.format());
		String genKeys[] =
		{
			gasTesterName, (new StringBuilder()).append(gasTesterName).append("id").toString()
		};
		String actualKeys[] =
		{
			"personid", "personuid"
		};
		// For attribute gastester, the keys gastester and gastesterid receive personid and
		// personuid.
		setLookupKeyMapInOrder(genKeys, actualKeys);
	}

	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("gastesterid").isNull())
		{
			// The first row of PLUSGPERSON supplies the personid shown for the stored gastesterid.
			String personId = getMboValue().getMbo().getMboSet("PLUSGPERSON").getMbo(0).getString("personid");
			MboValue mv = getMboValue();
			mv.setValue(personId, 11L);
		}
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		MboRemote thisMbo = getMboValue().getMbo();
		// A new tester voids any earlier sign-off, so gastested is set false without an access
		// check.
		thisMbo.setValue("gastested", 0, NOACCESSCHECK);
		if (getMboValue().isNull())
			thisMbo.setValueNull("gastesterid");
		// Only records implementing PlusGIBasicMbo carry characteristics, and for any other record
		// the editability refresh is skipped.
		if (thisMbo instanceof PlusGIBasicMbo)
		{
			PlusGBasicMboCharacteristics characteristics = ((PlusGIBasicMbo)thisMbo).getMboCharacteristics();
			for (String dependentAttr : characteristics.getAttributesDependentOn(mboValue.getAttributeName()))
			{
				characteristics.getBehavior().setEditabilityAttribute(thisMbo, characteristics, dependentAttr);
			}
		}
	}
}
