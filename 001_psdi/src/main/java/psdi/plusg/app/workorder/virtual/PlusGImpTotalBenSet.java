/*
 * Builds two non-persistent summary rows for a single improvement: a benefit row and a cost row,
 * each with estimated, estimated-at-approval and actual figures. setup empties the set first. It
 * then takes sums from the PLUSGLISTIMPBEN and PLUSGACTBENEFIT relationships and two approval
 * fields on the owner. Unlike PlusGImpGrTotBenSet, it leaves descendant work orders out.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGImpTotalBenSet extends NonPersistentMboSet implements	NonPersistentMboSetRemote
{
	public PlusGImpTotalBenSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return(new PlusGImpTotalBen(ms));
	}


	public MboRemote setup() throws MXException, RemoteException  
	{

		while(this.getMbo(0) != null)
			this.remove(0);
		MboRemote owner = getOwner();
		if(owner != null && owner.isBasedOn("PLUSGIMPROVE"))
		{
			MboSetRemote benefitSet=owner.getMboSet("PLUSGLISTIMPBEN");
			MboSetRemote actualBenefitSet=owner.getMboSet("PLUSGACTBENEFIT");
			MboRemote mbo = addAtEnd();
			String benefitLabel=MXServer.getMXServer().getMessage("plusgimp", "benefit", getUserInfo().getLangCode());
			mbo.setValue("bencost",benefitLabel, 11L);
			// The benefit row uses estben, plusgestatapprben and actben, and the cost row below
			// fills the same three columns from estcost, plusgestatapprcost and finalcost.
			mbo.setValue("est",benefitSet.sum("estben"), 11L);
			mbo.setValue("estatappr",owner.getDouble("plusgestatapprben"), 11L);
			mbo.setValue("act",actualBenefitSet.sum("actben"), 11L);
			
			MboRemote mbo1 = addAtEnd();
			String costLabel=MXServer.getMXServer().getMessage("plusgimp", "cost", getUserInfo().getLangCode());
			mbo1.setValue("bencost",costLabel, 11L);
			mbo1.setValue("est",benefitSet.sum("estcost"), 11L);
			mbo1.setValue("estatappr",owner.getDouble("plusgestatapprcost"), 11L);
			mbo1.setValue("act",actualBenefitSet.sum("finalcost"), 11L);

			return (mbo1);
		}
		else
		{
			// A missing owner, or one not based on PLUSGIMPROVE, yields one blank row.
			return (add());
		}
	}
}
