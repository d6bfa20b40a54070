/*
 * Holds the improvement cost-benefit rows that belong to an owning improvement work order, and
 * creates each row as a PlusGListImpBen. It refuses new rows in two cases: when the owner is in
 * history and is not being edited in history, or when this set carries the read-only flag.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGListImpBenSet extends MboSet implements PlusGListImpBenSetRemote {

	public PlusGListImpBenSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The framework calls this factory for every row it loads or adds, so each row in this set is
	 * a PlusGListImpBen.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo mbo = new PlusGListImpBen(ms);
		return mbo;
	}

	/**
	 * The parent checks run first, and then the checks below. Each check that fails throws an
	 * MXApplicationException whose message is filled with the owner's values.
	 */
	public void canAdd() throws psdi.util.MXException {

		super.canAdd();

		try {
			MboRemote owner = getOwner();
			// The owner must be a PlusGImprovement, because the cast is made without an instanceof
			// test.
			boolean editInHistory = ((PlusGImprovement) owner).isWOInEditHist();
			if (owner.getBoolean("HistoryFlag") && !editInHistory) {
				String[] params = new String[2];
				params[0] = owner.getString("wonum");
				params[1] = owner.getString("woclass");

				// With bidirectional text support on, each value is wrapped for the owner's
				// attribute and the user's language before it goes into the message.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", params[0], owner.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(owner.getName(), "woclass", params[1], owner.getUserInfo().getLangCode());
				}

				throw new MXApplicationException(new String("workorder"), new String("WOHistory"), params);
			}
			// The READONLY flag can be set from outside, for example by the owner's relationship
			// setup, so a read-only list also blocks adding.
			if (isFlagSet(MboConstants.READONLY)) {
				String[] params = new String[3];
				params[0] = owner.getString("wonum");
				params[1] = owner.getString("status");
				params[2] = owner.getString("woclass");

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", params[0], owner.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(owner.getName(), "status", params[1], owner.getUserInfo().getLangCode());
					params[2] = BidiUtils.buildAndPush(owner.getName(), "woclass", params[2], owner.getUserInfo().getLangCode());
				}

				throw new MXApplicationException(new String("plusgwo"), new String("ImpCostBenefitEdit"), params);

			}
		} catch (RemoteException e) {
			// canAdd can only declare MXException, so a remote failure is wrapped as a system
			// exception.
			throw new MXSystemException("system", "remote", e);
		}

	}

}
