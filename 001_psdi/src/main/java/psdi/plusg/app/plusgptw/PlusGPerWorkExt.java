/*
 * Child record that gets its audit fields when add() creates it. extnum is 0 while the owner
 * record is still unsaved, and otherwise one more than the owner's extnum. For example, an owner
 * with extnum 4 gives 5. changedate is set from the server date and changedby from the current
 * person id.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGPerWorkExt extends PlusGBasicStatelessMbo implements
		PlusGBasicStatelessMboRemote {

	/**
	 * A general behavior factory is installed, and the three empty hooks below add no rules of
	 * their own.
	 */
	public PlusGPerWorkExt(MboSet ms) throws RemoteException {
		super(ms);
		setFactoryClass(new PlusGMboBehaviorFactory());
	}

	@Override
	public void add() throws MXException, RemoteException {
		// The base add runs first so its defaults are in place before the fields below overwrite
		// them; NOACCESSCHECK lets each setValue bypass access checks.
		super.add();
		MboRemote parent = getOwner();
		// Taken from the server clock, so every row is stamped with one time source whatever the
		// client's clock says.
		Date dt = MXServer.getMXServer().getDate();
		// An unsaved owner has no committed extnum to count from yet, so numbering starts at 0.
		if (parent.toBeAdded()) {
			setValue("extnum", 0, MboConstants.NOACCESSCHECK);
		} else {
			setValue("extnum", parent.getInt("extnum") + 1,
					MboConstants.NOACCESSCHECK);
		}
		setValue("changedate", dt, MboConstants.NOACCESSCHECK);
		setValue("changedby", getUserInfo().getPersonId(),
				MboConstants.NOACCESSCHECK);
	}

	@Override
	protected void setAttributesBehavior() {

	}

	@Override
	protected void setDuplicableRelationships() {

	}

	@Override
	protected void setAttributeDependency() {

	}

}
