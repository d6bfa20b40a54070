/*
 * Holds the team list rows of an improvement work order and creates each one as a PlusGListTeam.
 * It blocks adding when the owner is flagged as history and is not being edited in history. Unlike
 * the cost-benefit set, it does not check its own read-only flag.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGListTeamSet extends MboSet implements PlusGListTeamSetRemote {

	public PlusGListTeamSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The framework calls this factory for each row, so every row here runs PlusGListTeam.add and
	 * picks up its owner's keys.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo mbo = new PlusGListTeam(ms);
		return mbo;
	}

	public void canAdd() throws MXException {
		super.canAdd();
		try {
			MboRemote owner = getOwner();
			// The owner is cast to PlusGImprovement without a type test. The check needs both
			// HistoryFlag true and edit-history off, so an owner being edited in history may still
			// add rows.
			boolean editInHistory = ((PlusGImprovement) owner).isWOInEditHist();
			if (owner.getBoolean("HistoryFlag") && !editInHistory) {
				String[] params = new String[2];
				params[0] = owner.getString("wonum");
				params[1] = owner.getString("woclass");

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(owner.getName(), "wonum", params[0], owner.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(owner.getName(), "woclass", params[1], owner.getUserInfo().getLangCode());
				}

				throw new MXApplicationException(new String("workorder"), new String("WOHistory"), params);
			}
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

}
