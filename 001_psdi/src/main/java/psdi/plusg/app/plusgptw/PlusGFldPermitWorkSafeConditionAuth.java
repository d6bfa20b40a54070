package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Lookup of the authority person; the attribute's own name drives the relationship and the key
 * columns.
 */
public class PlusGFldPermitWorkSafeConditionAuth extends FldPersonID {

	public PlusGFldPermitWorkSafeConditionAuth(MboValue mbv) throws MXException
	{
		super(mbv);

		//set up relationship to person
		String mvdn = mboValue.getAttributeName();
		// Keyed on this attribute's name, so one class serves any attribute it is bound to.
		setRelationship("PERSON", "personid = :" + mvdn);

		// Restrict to active persons
		Mbo mbo = getMboValue().getMbo();
		String activeInfoPerson = getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);
		StringBuffer lcperson = new StringBuffer(new String("status in (" + activeInfoPerson + ")"));
		
		// Only restrict to issue authority if the cancel variable is on
		try {
			// Read for the record's org/site. When on, only persons flagged as issue authorities
			// are listed.
			if (mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWHANCAN", mbo.getOrgSiteForMaxvar("PLUSGPTWHANCAN"))) {
				lcperson.append(" and plusgperissueauth = :yes");
			}
		} catch (RemoteException e) {
			// The constructor may throw only MXException, so the RemoteException is rethrown as
			// one.
			throw new MXApplicationException("system", "remoteexception");
		}
		
		SqlFormat sqf = new SqlFormat(lcperson.toString());
		setListCriteria(sqf.format());

	    //lookup keys
	    String [] lkey = {mvdn, mvdn + "id"};
	    // personid goes into the attribute and personuid into the attribute name plus "id", for
	    // example safeconditionauth and safeconditionauthid.
	    String [] lseq = {"personid", "personuid"};
	    setLookupKeyMapInOrder(lkey, lseq);
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		// Show the person for the stored authority id
		if (!getMboValue("safeconditionauthid").isNull()) {
			MboRemote mbo;
			MboSetRemote msr;
			MboRemote mboAuth;
			String rollOver="";

			mbo = getMboValue().getMbo();
			msr = mbo.getMboSet("PLUSGSAFECONDITIONAUTH");
			mboAuth = msr.getMbo(0);
			if (mboAuth != null) {
				rollOver = mboAuth.getString("personid");

				// Display value derived from the stored safeconditionauthid.
				getMboValue().setValue(rollOver, 11L);
			}
		}
	}

	/**
	 * Any change of authority clears the safe condition flag.
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		// Clear the companion id when the person is cleared
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().isNull()) {
			mbo.setValueNull("safeconditionauthid", NOACCESSCHECK);
		}

		// Reset the safe condition flag
		mbo.setValue("safecondition", 0, NOACCESSCHECK);

		// Runs after the reset, so dependent attributes are re-evaluated with the new person and
		// the cleared flag.
		if (mbo instanceof PlusGIBasicMbo) {
			// Recalculate the editability of the attributes that depend on this one
			PlusGBasicMboCharacteristics basicCharacteristics = 
				((PlusGIBasicMbo)mbo).getMboCharacteristics();
			
			String[] affectedAttributes = basicCharacteristics.
				getAttributesDependentOn(mboValue.getAttributeName()).toArray(new String[0]);
			for (String attribute : affectedAttributes) {
				basicCharacteristics.
				getBehavior().setEditabilityAttribute(mbo, basicCharacteristics, attribute);
			}
		}
	}
	
}
