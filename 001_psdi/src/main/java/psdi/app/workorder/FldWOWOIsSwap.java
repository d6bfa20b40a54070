/*
 * Converts every ALLASSET row when woisswap is toggled, and does this in validate rather than in
 * action. Switching to swap copies each asset's number and site into the replacement fields,
 * clears the move-to parent and bin, clears the move-to location when it differs from the current
 * location, turns off performmoveto and deletes its ASSETAUTOATTRUPDATE rows. Switching back
 * clears the replacement fields and performmoveto. Interactive users confirm first; other callers
 * convert without being asked.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class FldWOWOIsSwap extends MboValueAdapter {

	public FldWOWOIsSwap(MboValue mbv) {
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException {

		MboRemote mboRemote = getMboValue().getMbo();
		UserInfo userInfo = mboRemote.getUserInfo();

		boolean interactive = mboRemote.getUserInfo().isInteractive();
		int userInput;
		
		// Reads the new flag value, since validate runs after it is set.
		if (getMboValue().getMbo().getBoolean("woisswap")) {
			
				if (interactive) 
				{
					userInput = MXApplicationYesNoCancelException.getUserInput(
							"autoAttrWarning", MXServer.getMXServer(), userInfo);
					// NULL throws the question to the user. Answer OK converts the asset rows;
					// answer CANCEL puts woisswap back and leaves the rows untouched.
					switch (userInput) {

					case MXApplicationYesNoCancelException.NULL:
						throw new MXApplicationYesNoCancelException(
								"autoAttrWarning", "workorder", "moveToSwap");

					case MXApplicationYesNoCancelException.OK:
						moveToSwap();
						break;

					case MXApplicationYesNoCancelException.CANCEL:
						mboRemote.setValue("woisswap", false, 11L);
						break;
					}
				} else {
					moveToSwap();
				}
			

		} else {
			
		
			// Mirrors the swap branch for turning the flag off.
			if (interactive) {
				userInput = MXApplicationYesNoCancelException.getUserInput(
						"replaceAssetWarning", MXServer.getMXServer(),
						userInfo);
				// There is no default branch, so any answer other than NULL, OK or CANCEL changes
				// nothing.
				switch (userInput) {

				case MXApplicationYesNoCancelException.NULL:
					throw new MXApplicationYesNoCancelException(
							"replaceAssetWarning", "workorder", "swapToMove");

				case MXApplicationYesNoCancelException.OK:
					swapToMove();
					break;

				case MXApplicationYesNoCancelException.CANCEL:
					// CANCEL restores the flag to true and leaves the asset rows as they were.
					mboRemote.setValue("woisswap", true, 11L);
					break;

				}
			} else {
				swapToMove();
			}
		}
	}
	
	public void moveToSwap() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo();
		MboSetRemote multiAssetSet = mboRemote.getMboSet("ALLASSET");
		MboRemote multiAsset;
		MboSetRemote assetAttributeSet;

		
		// With no asset rows there is nothing to convert.
		if (multiAssetSet.isEmpty())
			return;

		// The loop walks by index until getMbo returns null.
		for (int i = 0; (multiAsset = multiAssetSet.getMbo(i)) != null; i++) {
			multiAsset.setValue("newassetnum",
					multiAsset.getString("assetnum"),
					NOACCESSCHECK);
			multiAsset.setValue("movetosite", multiAsset
					.getString("siteid"), NOACCESSCHECK);
			multiAsset.setValue("replacementsite", multiAsset
					.getString("siteid"), NOACCESSCHECK);
			multiAsset
					.setValueNull("movetoparent", NOACCESSCHECK);

			// A move-to location is kept only when it equals the asset's current location. For
			// example, a location of A with a move-to of B is cleared.
			if (!(multiAsset.getString("location")
					.equals(multiAsset.getString("movetolocation")))) {
				multiAsset.setValueNull("movetolocation",
						NOACCESSCHECK);
			}
			multiAsset.setValueNull("movetobin",
					NOACCESSCHECK);
			multiAsset.setValue("performmoveto", false,
					NOACCESSCHECK);

			assetAttributeSet = multiAsset
					.getMboSet("ASSETAUTOATTRUPDATE");
			// The automatic attribute updates are removed for each swapped asset.
			if (!assetAttributeSet.isEmpty())
				assetAttributeSet.deleteAll();

		}

	}
	
	public void swapToMove() throws MXException, RemoteException {
		
		MboRemote mboRemote = getMboValue().getMbo();
		MboSetRemote multiAssetSet = mboRemote.getMboSet("ALLASSET");
		MboRemote multiAsset;
		if (multiAssetSet.isEmpty())
			return;

		// Only replacement data is cleared here; move-to fields set by moveToSwap stay as they
		// are.
		for (int k = 0; (multiAsset = multiAssetSet.getMbo(k)) != null; k++) {
			multiAsset.setValueNull("replaceassetnum",
					NOACCESSCHECK);
			multiAsset.setValueNull("replacementsite",
					NOACCESSCHECK);
			multiAsset.setValueNull("newreplaceassetnum",
					NOACCESSCHECK);
			multiAsset.setValue("performmoveto", false,
					NOACCESSCHECK);

		}
	}

}
