/*
 * Handles the permit type number field on permit work records, reusing the basic permit type
 * lookup but limited to types flagged for permit work. On isolation records it also requires the
 * isolation certificate flag. Clearing the type resets isocert.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.plusgpct.PlusGFldBasicPerTypeNum;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPermitWorkPerTypeNum extends PlusGFldBasicPerTypeNum {
	public PlusGFldPermitWorkPerTypeNum(MboValue mbv) throws psdi.util.MXException {
		super(mbv);

		Mbo mbo = getMboValue().getMbo();
		// Zombie records skip the lookup setup and keep the inherited list criteria unchanged.
		if (!mbo.isZombie()) {
			// A lookup return copies the type number, its ID and the isocert flag together.
			this
					.setLookupKeyMapInOrder(new String[] { "pertypenum", "plusgpertypeid", "isocert" },
							new String[] { "pertypenum", "plusgpertypeid", "isocert" });
			String listcriteria = getListCriteria();
			if (getMboValue().getMbo() instanceof PlusGIsolation) {
				setListCriteria(listcriteria + " and permitwork = :yes and isocert=:yes");
			} else {
				setListCriteria(listcriteria + " and permitwork = :yes");
			}
		}

	}

	public void action() throws MXException, RemoteException {
		super.action();

		// Clearing the type sets isocert to 0, so no flag remains from the previous type.
		if (mboValue.isNull()) {
			// clear isocert
			mboValue.getMbo().setValue("isocert", 0, MboConstants.NOACCESSCHECK);
		}
	}

}
