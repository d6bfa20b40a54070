/*
 * Person field for whoever authorizes removal of inhibits. The lookup offers active people, and
 * also requires plusgperissueauth when the PLUSGPTWHANCAN setting is on for the record's
 * organization or site. Any change resets inhibitsremoved to 0 and recomputes the editability of
 * the attributes that depend on this one. inhibitsremovedauthid tracks the person's id, is cleared
 * with the name, and is used by initValue to reload the name.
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkInhibitsRemovedAuth extends FldPersonID {
	
	public PlusGFldPermitWorkInhibitsRemovedAuth(MboValue mbv) throws MXException {
		super(mbv);
		String attribName = mboValue.getAttributeName();		
		setRelationship("PERSON", "personid = :"+attribName);
		Mbo mbo = getMboValue().getMbo();

		// Passing the record lets the translator resolve ACTIVE synonyms for the record's
		// organization or site.
		String statusList = getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);
		StringBuffer listCriteria = new StringBuffer("status in (" + statusList + ")");

		try {
			String orgSite = mbo.getOrgSiteForMaxvar("PLUSGPTWHANCAN");

			// The setting is read at the organization or site level that the server reports for
			// PLUSGPTWHANCAN.
			boolean hanCanRequired =  mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWHANCAN",orgSite);	
			if(hanCanRequired) 
				listCriteria.append(" and plusgperissueauth = :yes");
		} catch (RemoteException e) {
			// A remote failure while reading the setting becomes an application error, which the
			// constructor's throws clause allows.
			throw new MXApplicationException("system","remoteexception");
		}

		SqlFormat sqlForm = new SqlFormat(listCriteria.toString());		  		
		setListCriteria(sqlForm.format());

		String lkpAttribs[] = {attribName, attribName+"id"};
		String fkIds[] = {"personid", "personuid"};		
		setLookupKeyMapInOrder(lkpAttribs, fkIds);		
	}
	
    @Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();		
		if(!getMboValue("inhibitsremovedauthid").isNull()) 
		{
		  MboValue mbv = getMboValue();
		  mbv.setValue(mbv.getMbo().getMboSet("PLUSGINHIBITSREMOVEDAUTH").getMbo(0).getString("personid"), 11L);	
		}
	}	
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();						
		MboRemote mbo =getMboValue().getMbo();
		if(getMboValue().isNull())
		{
			// The id is cleared without an access check, so a read-only id attribute cannot block
			// it.
			mbo.setValueNull("inhibitsremovedauthid", NOACCESSCHECK);
		}
		// Any change, including a clear, resets inhibitsremoved to 0.
		mbo.setValue("inhibitsremoved",0, NOACCESSCHECK);
		if(mbo instanceof  PlusGIBasicMbo)
		{		
			PlusGBasicMboCharacteristics mboCharacteristics = ((PlusGIBasicMbo)mbo).getMboCharacteristics();
        
			// Each attribute declared as depending on this one has its editability recomputed, so
			// fields open or lock as soon as the authority changes.
			for (String string : mboCharacteristics.getAttributesDependentOn(mboValue.getAttributeName())) 
			{
				mboCharacteristics.getBehavior().setEditabilityAttribute(mbo,mboCharacteristics,string);
			}
		}
	}
}
