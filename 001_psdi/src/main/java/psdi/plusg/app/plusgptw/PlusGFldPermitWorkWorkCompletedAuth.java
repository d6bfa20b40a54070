/*
 * Person lookup field for the permit's work-completed authority. The constructor limits the list
 * to active persons. When the PLUSGPTWHANCAN setting is true for the permit's org or site, it also
 * requires plusgperperfauth. It maps personid to the field and personuid to the field's "id"
 * partner. initValue shows the person linked by workcompletedauthid. action keeps that id in step,
 * clears the completed flag and refreshes the editability of dependent attributes.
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

public class PlusGFldPermitWorkWorkCompletedAuth extends FldPersonID {
	
	public PlusGFldPermitWorkWorkCompletedAuth(MboValue mbv) throws MXException {
		super(mbv);
		String attributeName = mboValue.getAttributeName();
		setRelationship("PERSON", "personid = :" + attributeName);
		Mbo mbo = getMboValue().getMbo();
        String appends = this.getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);
        StringBuffer sbListCriteria = new StringBuffer("status in (" + appends + ")");
		try{
			// A remote failure while reading the setting becomes an application error, because the
			// constructor declares only MXException.
			if(mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWHANCAN", mbo.getOrgSiteForMaxvar("PLUSGPTWHANCAN"))) {
				sbListCriteria.append(" and plusgperperfauth = :yes");
			}
		}catch(RemoteException re) {
			throw new MXApplicationException("system", "remoteexception");
		}
		SqlFormat sf = new SqlFormat(sbListCriteria.toString());
		setListCriteria(sf.format());
		// For an attribute named X, the lookup copies personid into X and personuid into Xid.
		setLookupKeyMapInOrder(new String[] { attributeName,
				attributeName + "id" }, new String[] { "personid",
				"personuid" });
		
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboValue workCompAuthidMv = getMboValue("workcompletedauthid");
		if (!workCompAuthidMv.isNull()) {
			MboValue authMv = this.getMboValue();
			MboRemote permitMbo = authMv.getMbo();
			String authName = permitMbo.getMboSet("PLUSGWORKCOMPLETEDAUTH")
					.getMbo(0).getString("personid");
			// Shows the personid of the person reached through PLUSGWORKCOMPLETEDAUTH, which
			// follows the stored id.
			authMv.setValue(authName, 11L);
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote permitMbo = this.getMboValue().getMbo();
		
		if(this.getMboValue().isNull()){
			permitMbo.setValueNull("workcompletedauthid", NOACCESSCHECK);
		}
		// Any change of the authority, including a new person, resets workcompleted to 0, so
		// completion has to be confirmed again.
		permitMbo.setValue("workcompleted", 0, NOACCESSCHECK);

		// Once person has been selected, refresh editability of the dependent attributes
		if(permitMbo instanceof PlusGIBasicMbo){
			PlusGBasicMboCharacteristics basicCharachteristics = ((PlusGIBasicMbo)permitMbo).getMboCharacteristics();
			// The list of attributes that depend on this field comes from the permit's
			// characteristics. Each one has its editability recomputed.
			String[] list=basicCharachteristics.getAttributesDependentOn(mboValue.getAttributeName()).toArray(new String[0]);
			for (String dependantAttribute : list) {
				basicCharachteristics.getBehavior().setEditabilityAttribute(permitMbo,basicCharachteristics,dependantAttribute);
			}
		}			
	}
}
