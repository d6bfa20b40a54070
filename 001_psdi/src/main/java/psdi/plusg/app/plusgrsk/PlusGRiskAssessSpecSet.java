/*
 * Set of risk assessment specification rows, built as PlusGRiskAssessSpec objects. At init it
 * marks the whole set read-only if the owning assessment reports a read-only status, and in that
 * state it rejects adds with an error naming the current status. whereClauseOnAttrAndValues
 * ignores its second argument and delegates to the one-argument form.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Implementation of {@link PlusGRiskAssessSpecSetRemote}
 *
 */
public class PlusGRiskAssessSpecSet extends SpecificationMboSet implements
PlusGRiskAssessSpecSetRemote {

	private static final long serialVersionUID = 7608949253787232300L;

	public PlusGRiskAssessSpecSet(MboServerInterface mboserver)
			throws RemoteException 
	{
		super(mboserver);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new PlusGRiskAssessSpec(mboset);
	}

	/**
	 * If the owning record is in a read-only status then none of the columns can be edited.
	 */
	@Override
	public void init() throws MXException, RemoteException {
		// The read-only flag is applied after the inherited init, from the owner's status at that
		// moment; nothing in this class clears it later.
		super.init();

		MboRemote mbo = getOwner();
		if (mbo != null && mbo instanceof PlusGRiskAssessRemote) {
			if (((PlusGRiskAssessRemote) mbo).isMboInReadOnlyStatus())
				setFlag(READONLY, true);
		}
	}
	
	
	@Override
	public String whereClauseOnAttrAndValues(String[][] sqf, String sf)	throws MXException, RemoteException {
		return whereClauseOnAttrAndValues(sqf);
	}
	
	
	/**
	 * No record can be added while the owning Risk Assessment is in a read-only status.
	 */
	public void canAdd() throws MXException {

		MboRemote mbo = getOwner();
		if (mbo != null && mbo instanceof PlusGRiskAssessRemote) {
			try {
				if (((PlusGRiskAssessRemote) mbo).isMboInReadOnlyStatus()) {
					String[] data = { mbo.getString("status") };
					if (BidiUtils.isBidiEnabled())
						data[0] = BidiUtils.buildAndPush(mbo.getName(),"status", data[0],mbo.getUserInfo().getLangCode());
					throw new MXApplicationException("plusgsystem", "cannotAddStatus",data);
				}
			} catch (RemoteException re) {
				// canAdd declares only MXException, so a remote failure becomes a generic system
				// error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		super.canAdd();
	}

}
