/*
 * Completion-flag field with a confirmation step. When the flag is turned on and PLUSGPTWDEISOCHK
 * is true for the owner's org and site, it looks for PLUSGPTWLCKTGOP rows at the same site whose
 * permit is in a listed status and which share the location, asset or device description. If any
 * exist, the user must confirm; a No or Cancel answer turns the flag back off. Authorization
 * handling from PlusGFldBasicMboFlagTaskCompletedAuth runs first, through super.action.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGFldBasicMboFlagTaskCompletedAuth;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusGFldPTWLckTgOpDeIsoComplete extends
		PlusGFldBasicMboFlagTaskCompletedAuth {

	public PlusGFldPTWLckTgOpDeIsoComplete(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbv = this.getMboValue();
		Mbo mbo = mbv.getMbo();
		MboRemote owner = mbo.getOwner();

		// A cleared flag needs no check.
		if (mbv.isNull()) {
			return;
		}

		// The setting is resolved for the owner's org and site through getOrgSiteForMaxvar.
		if (mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWDEISOCHK",
				owner.getOrgSiteForMaxvar("PLUSGPTWDEISOCHK"))) {
			if (mbv.getBoolean()) {
				// The site of the owner's owner bounds the permit match and the location and asset
				// matches.
				String siteId = mbo.getOwner().getOwner().getString("siteid");
				String likeDescription = null;
				// Left null when there is no description, so the device clause below compares with
				// an empty literal instead of a bound value. Example: description "Valve 3"
				// becomes the pattern "%VALVE 3%".
				if (!mbo.isNull("devicedescription")) {
					// the description is matched anywhere within the other descriptions
					likeDescription = "%"
							+ mbo.getString("devicedescription").toUpperCase() + "%";
				}

				// other lock/tag operations of active permits on the same location, asset or device
				StringBuilder sqlWhere = new StringBuilder();
				// A permit counts when its status maps, through synonymdomain for
				// PLUSGPERWORKSTATUS, to any listed internal value, and its site equals :1.
				sqlWhere.append(
						"exists (select 1 from plusgpermitwork where plusgptwlcktgop.plusgpermitworkid = plusgpermitwork.plusgpermitworkid "
								+ "and exists (select 1 from synonymdomain where domainid = 'PLUSGPERWORKSTATUS' and synonymdomain.maxvalue in ('ACTIVE', 'APPR', 'CANCELED', 'ISOLATION COMP', 'ISSUED', 'SUSPEND') "
								+ "and plusgpermitwork.status = value) and plusgpermitwork.siteid = :1)");
				sqlWhere.append(" and (exists (select 1 from locations where locations.locationsid = plusgptwlcktgop.locationsid and location = :location and siteid = :2)");
				sqlWhere.append(" or exists (select 1 from asset where asset.assetid = plusgptwlcktgop.assetid and assetnum = :assetnum and siteid = :3)");              
				sqlWhere.append(" or (upper(devicedescription) like " 
								+ (likeDescription != null ? ":4" : "''") + "))");
				// SqlFormat fills :location and :assetnum from this record; the numbered markers
				// :1 to :4 are set just below.
				SqlFormat sqf = new SqlFormat(mbo, sqlWhere.toString());
				sqf.setObject(1, "PLUSGPERMITWORK", "SITEID", siteId);
				sqf.setObject(2, "LOCATIONS", "SITEID", siteId);
				sqf.setObject(3, "ASSET", "SITEID", siteId);
				if (likeDescription != null) {
					sqf.setObject(4, "PLUSGPTWLCKTGOP", "DEVICEDESCRIPTION", likeDescription);
				}
				// Rows are fetched through a relationship named $PTWLCKTGOP, built from the where
				// clause above.
				MboSetRemote pgptwlcktgopnotcmpltSet = mbo.getMboSet("$PTWLCKTGOP", "PLUSGPTWLCKTGOP", sqf.format());
				if (pgptwlcktgopnotcmpltSet != null && !pgptwlcktgopnotcmpltSet.isEmpty()) {
	                UserInfo uerInfo = mbv.getMbo().getUserInfo();
					// getUserInput returns NULL while the ptw_deiso question is unanswered, so the
					// exception puts confirmdeisolate to the user and the action runs again with
					// the answer. YES has no case, so the flag stays on.
					switch (MXApplicationYesNoCancelException.getUserInput("ptw_deiso", MXServer.getMXServer(), uerInfo)) { 
	                    case MXApplicationYesNoCancelException.NULL: throw new MXApplicationYesNoCancelException(
	                            "ptw_deiso", "plusgptw", "confirmdeisolate");
	                    case MXApplicationYesNoCancelException.CANCEL: 	mbv.setValue(false);
	                    	break;
	                    case MXApplicationYesNoCancelException.NO:	mbv.setValue(false);
	                    	break;
	                }

				}
			}
		}
	}
}
