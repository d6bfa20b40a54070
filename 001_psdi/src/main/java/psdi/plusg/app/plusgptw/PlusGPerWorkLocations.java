/*
 * Stateless child record that lists extra locations for a permit, numbered by location and run by
 * the permit-work behavior factory. validateKey rejects a locationsid that equals the owner
 * permit's own locationsid or that already appears on a sibling row in the same set. A null
 * locationsid passes unchecked. Each rejection raises an MXApplicationException, and the duplicate
 * case carries the clashing location and the permit number as message parameters.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkLocations extends PlusGBasicStatelessMbo implements PlusGPerWorkLocationsRemote {
	public PlusGPerWorkLocations(MboSet mboset) throws RemoteException, MXException {
		super(mboset);

		// location is the number field; it is also the column shown when a duplicate is reported.
		characteristics.setNumberField("location");
		setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior() {
		// The parent link is NOT_DUPLICABLE, so the duplication logic skips it when copying.
		characteristics.getColumns().addBehavior("plusgpermitworkid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setDuplicableRelationships() {

	}

	@Override
	protected void setAttributeDependency() {
	}

	/**
	 * Compares by locationsid, and the owner must be the permit record carrying locationsid and
	 * permitworknum.
	 */
	public void validateKey() throws MXException, RemoteException {
		MboValue perwoLoc = getMboValue("locationsid");
		// An empty locationsid has nothing to clash with, so validation is skipped until a value
		// is entered.
		if (perwoLoc.isNull()) {
			return;
		}

		// The permit's own location is compared first, so repeating the main location gets its own
		// message ahead of any sibling check.
		MboRemote owner = getOwner();

		// Verify that the location isn't the same as the one of the master
		// Permit To Work
		if (perwoLoc.getString().equals(owner.getString("locationsid"))) {
			throw new MXApplicationException("plusgptw", "sameLocationAsPermitToWork");
		}

		// Ensure that none of the other child locations for the same Permit
		// To Work have the same location
		MboSetEnumeration permWorkMboSetEnum = new MboSetEnumeration(getThisMboSet());
		while (permWorkMboSetEnum.hasMoreElements()) {
			MboRemote permWOMbo = permWorkMboSetEnum.nextMbo();

			// Skip the top of the loop if it is the same as the object we're
			// validating
			if (permWOMbo == this) {
				continue;
			}

			// Compare the two objects
			final String[] attributes = new String[] { "locationsid" };
			boolean same = PlusGCommon.compareMbos(this, attributes, permWOMbo, attributes);
			if (same) {
				// The message parameters are, in order: the location field title, the clashing
				// row's location, the permit number title and the owner's permit number.
				final String arr1[] = new String[] { permWOMbo.getMboValueInfoStatic("location").getTitle(),
						permWOMbo.getString("location"), owner.getMboValueInfoStatic("permitworknum").getTitle(),
						owner.getString("permitworknum") };
				// With bidi enabled, each of the four strings is wrapped for its own object and
				// field before the message is built.
				if (BidiUtils.isBidiEnabled()) {
					arr1[0] = BidiUtils.buildAndPush(permWOMbo.getName(), "location", arr1[0], getUserInfo()
							.getLangCode());
					arr1[1] = BidiUtils.buildAndPush(permWOMbo.getName(), "location", arr1[1], owner.getUserInfo()
							.getLangCode());
					arr1[2] = BidiUtils.buildAndPush(owner.getName(), "permitworknum", arr1[2], owner.getUserInfo()
							.getLangCode());
					arr1[3] = BidiUtils.buildAndPush(owner.getName(), "permitworknum", arr1[3], owner.getUserInfo()
							.getLangCode());
				}
				// Thrown at the first clash, so later siblings are not checked.
				throw new MXApplicationException("plusgsystem", "alreadyAssociated", arr1);
			}
		}

	}
}
