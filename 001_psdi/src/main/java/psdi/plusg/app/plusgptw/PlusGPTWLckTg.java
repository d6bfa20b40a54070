/*
 * Business object for a PLUSGPTWLCKTG record that names either an asset or a location and owns
 * PLUSGPTWLCKTGOP child records. The constructor wires in its behavior factories.
 * initFieldFlagsOnMbo re-runs setFlagsOnFields whenever one of the four asset or location fields
 * is initialised, so filling one side locks the other. appValidate rejects a record that names
 * neither side. checkPassingValve is a helper called for some other owner record: it looks up a
 * related record and, when that record is flagged as a passing valve, either asks the user, clears
 * the owner's attribute or refuses it, depending on the PLUSGACCEPTPASVAL setting.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPTWLckTgOpBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * PlusGPTWLckTg Mbo for the PLUSGPTWLCKTG table
 * 
 */

@SuppressWarnings("serial")
public class PlusGPTWLckTg extends PlusGBasicStatelessMbo implements PlusGPTWLckTgRemote {
	


	/**
	 * Marks tagout as the number field and takes behavior from the permit work factory, using the
	 * main record's status. It also registers the PLUSGPTWLCKTGOP children with their own factory.
	 */
	public PlusGPTWLckTg(MboSet ms) throws RemoteException {
		super(ms);
		characteristics.setNumberField("tagout");

		this.setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
		characteristics.addChildren("PLUSGPTWLCKTGOP", new PlusGPTWLckTgOpBehaviorFactory());
	}

	protected void setAttributesBehavior() {
		// A duplicated record does not copy plusgpermitworkid, so the copy does not keep the
		// source's parent key.
		characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

	}

	protected void setDuplicableRelationships() {
		
	}

	protected void setAttributeDependency() {
		
	}
	public void initFieldFlagsOnMbo(String sAttributeName) throws MXException {
		super.initFieldFlagsOnMbo(sAttributeName);
		try {
			// Only the four asset and location attributes trigger a recalculation; every other
			// attribute keeps just the inherited flags.
			if ("assetnum".equalsIgnoreCase(sAttributeName)
					|| "assetid".equalsIgnoreCase(sAttributeName)
					|| "location".equalsIgnoreCase(sAttributeName)
					|| "locationsid".equalsIgnoreCase(sAttributeName)) {
				this.setFlagsOnFields();
			}
		} catch (RemoteException rex) {
			// The method may throw only MXException, so a RemoteException is converted into the
			// generic system/remoteexception message.
			MXApplicationException mxe = null;
			mxe = new MXApplicationException("system", "remoteexception");
			throw mxe;
		}
	}
	
	public void setFlagsOnFields() throws RemoteException, MXException {
		MboValue mbvAsset = null, mbvLocation = null;
		// Flags are changed only while the behavior allows changes to the record; otherwise the
		// existing flags stay as they are.
		if (this.characteristics.getBehavior().isChangeOnMboAllowed()) {
			mbvLocation = getMboValue("location");
			mbvAsset = getMboValue("assetnum");

			// Example: location = L1 with assetnum empty makes assetnum and assetid read-only,
			// while location and locationsid stay editable until flags are recomputed with
			// location cleared.
			this.setFieldFlag("assetnum", READONLY, !(mbvLocation.isNull()));
			this.setFieldFlag("assetid", READONLY, !(mbvLocation.isNull()));
			this.setFieldFlag("location", READONLY, !(mbvAsset.isNull()));
			this.setFieldFlag("locationsid", READONLY, !(mbvAsset.isNull()));
			
			
		}
	}
	
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		// Records marked for deletion skip the check, so a record with neither value can still be
		// deleted.
		if (!toBeDeleted()) {
			// The check reads the id columns assetid and locationsid, not assetnum and location.
			if (isNull("assetid") 
					&& isNull("locationsid")) {
				
				MXApplicationException mxe = new MXApplicationException("safety",
						"MustSpecifyAssetnumOrLocation");
				throw mxe;
				
			}
		}
	}
	
	/**
	 * mbootherowner is the record whose attrName is being set, mbo supplies the orgid and siteid
	 * scope, and relatedName is both the object looked up and, prefixed with $PLUSG, the set's
	 * name.
	 */
	public void checkPassingValve(Mbo mbootherowner, MboRemote mbo, String attrName, String relatedName) throws RemoteException, MXException {
        String where = "";
        // The scope narrows with the data present. No orgid matches on attrName alone, orgid
        // without siteid adds orgid, and both add siteid and orgid. Example: assetnum with O1 and
        // S1 gives assetnum= :assetnum and siteid='S1' and orgid='O1', with the bind value taken
        // from mbootherowner.
        if (mbo.isNull("orgid"))
            where = attrName + "= :" + attrName;
        else if (mbo.isNull("siteid"))
            where = attrName + "= :" + attrName + " and orgid=" + "'" + mbo.getString("orgid") + "'";
        else
            where = attrName + "= :" + attrName + " and siteid=" + "'" + mbo.getString("siteid") + "'" + " and orgid=" + "'" + mbo.getString("orgid") + "'";
        // Only the first matching record is checked; when its plusgispassvalve is false, the
        // method returns without changing anything.
        if (mbootherowner.getMboSet("$PLUSG" + relatedName, relatedName, where).getMbo(0).getBoolean("plusgispassvalve")) {
            // PLUSGACCEPTPASVAL is read at the owner's org or site level and decides between
            // asking the user and refusing outright.
            Boolean acceptPassValve = Boolean.valueOf(mbootherowner.getMboServer().getMaxVar().getBoolean("PLUSGACCEPTPASVAL", mbootherowner.getOrgSiteForMaxvar("PLUSGACCEPTPASVAL")));
            if (acceptPassValve.booleanValue()) {
                int result;
                UserInfo userInfo = mbootherowner.getUserInfo();
                // Results CANCEL and NO both clear the attribute on the owner, NULL throws the
                // yes/no/cancel question, and any other result keeps the value.
                result = MXApplicationYesNoCancelException.getUserInput("ptw_lotodevices", MXServer.getMXServer(), userInfo);
                switch (result) {
                    case MXApplicationYesNoCancelException.CANCEL:
                    	mbootherowner.setValueNull(attrName, NOACCESSCHECK);
                        break;
                    case MXApplicationYesNoCancelException.NO:
                    	mbootherowner.setValueNull(attrName, NOACCESSCHECK);
                        break;
                    case MXApplicationYesNoCancelException.NULL:
                        String[] messageparameters = new String[1];
                        // The question is given this record's title for attrName; when
                        // bidirectional text is enabled, the title is wrapped for the user's
                        // language.
                        messageparameters[0] = getMboValue(attrName).getColumnTitle();
                        if (BidiUtils.isBidiEnabled()) { 
                            messageparameters[0] = BidiUtils.buildAndPush("", "", messageparameters[0],mbootherowner.getUserInfo().getLangCode());
                         } 
                        throw new MXApplicationYesNoCancelException("ptw_lotodevices", "plusgptw", "checkPassingValve", messageparameters);
                        
                }
            } else {
                // When passing valves are not accepted, the same title goes into a
                // cannotAddPassValve error and nothing on the owner is changed.
                String[] messageparameters = new String[1];
                messageparameters[0] = getMboValue(attrName).getColumnTitle();
                if (BidiUtils.isBidiEnabled()) { 
                    messageparameters[0] = BidiUtils.buildAndPush("", "", messageparameters[0],mbootherowner.getUserInfo().getLangCode());
                 }
                throw new MXApplicationException("plusgptw", "cannotAddPassValve", messageparameters);
            }
        }
    }
	
}
