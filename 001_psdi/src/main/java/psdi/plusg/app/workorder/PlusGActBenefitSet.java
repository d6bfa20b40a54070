/*
 * Creates each benefit record as a PlusGActBenefit. canAdd refuses new benefits in two cases: when
 * the owning work order is in history and not being edited from history, and when the set itself
 * is read-only.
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

public class PlusGActBenefitSet extends MboSet implements PlusGActBenefitSetRemote
{
	/**
	 * Public constructor for MboSet.
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public PlusGActBenefitSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns an instance of the PlusGActBenefit MBO.
	 * 
	 * @param ms
	 * @return PlusGActBenefit MBO
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGActBenefit(ms);
	}

	/**
	 * Validate whether the benefits can be added.
	 * 
	 * @throws MXException
	 */
	public void canAdd() throws MXException
	{
		super.canAdd();
		try
		{
			MboRemote owner = getOwner();
			
			// The owner must be a PlusGImprovement or null; casting null succeeds, so the null
			// check can come later.
			PlusGImprovement plusgImprovement = (PlusGImprovement) owner;
			// The null check runs first, so isWOInEditHist is never called on a missing owner.
			boolean isWOInEditHist = owner != null && plusgImprovement.isWOInEditHist();
			
			// For example, if HistoryFlag is true and isWOInEditHist is false, workorder/WOHistory
			// is thrown with the wonum and woclass.
			if (owner != null && owner.getBoolean("HistoryFlag") && !isWOInEditHist)
			{
				Object[] array = new Object[2];
				array[0] = owner.getString("wonum");
				array[1] = owner.getString("woclass");
				if(BidiUtils.isBidiEnabled()){
					array[0] = BidiUtils.buildAndPush(owner.getName(),"wonum", (String)array[0],owner.getUserInfo().getLangCode());
					array[1] = BidiUtils.buildAndPush(owner.getName(),"woclass", (String)array[1],owner.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("workorder", "WOHistory", array);

			}
			// Checked after the history rule, so the history error wins when both apply.
			if (isFlagSet(READONLY))
			{
				throw new MXApplicationException("workorder", "ActualsAppr");
			}

		}
		catch (RemoteException ex)
		{
			// canAdd declares only MXException, so a RemoteException is wrapped as system/remote.
			throw new MXSystemException("system", "remote", (Exception) ex);
		}
	}

}
