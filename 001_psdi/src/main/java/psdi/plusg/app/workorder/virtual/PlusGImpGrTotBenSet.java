/*
 * Builds two non-persistent summary rows, one for benefits and one for costs, totalled over an
 * improvement and all of its descendant work orders. setup clears the set, zeroes the six running
 * totals and adds in the owner's figures through sumImprovement. It then adds each descendant
 * found in woancestor and writes the totals into rows labelled from the "plusgimp" messages.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGImpGrTotBenSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{

	public PlusGImpGrTotBenSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return(new PlusGImpGrTotBen(ms));
	}

	/**
	 * These running totals are shared by setup and sumImprovement; zeroing them on each setup
	 * stops repeated calls from accumulating.
	 */
	double estBenTotal,estBenAtApprTotal,actBenTotal,estCostTotal,estCostAtApprTotal,finalCostTotal;

	public MboRemote setup() throws MXException, RemoteException  
	{

		// Removing index 0 until getMbo(0) returns null empties the set, so a second setup
		// replaces the rows instead of appending to them.
		while(this.getMbo(0) != null)
			this.remove(0);
		MboRemote owner = getOwner();
		if(owner != null && owner.isBasedOn("PLUSGIMPROVE"))
		{
			estBenTotal=0;
			estBenAtApprTotal=0;
			actBenTotal=0;
			estCostTotal=0;
			estCostAtApprTotal=0;
			finalCostTotal=0;

			sumImprovement(owner);

			// The condition hierarchylevels > 0 leaves out the owner itself, which was summed just
			// above and would otherwise be counted twice.
			MboSetRemote groupImp=owner.getMboSet("$PLUSGIMPROVEMENT_DESC", "PLUSGIMPROVE", "wonum in (select wonum from woancestor where siteid = :siteid and ancestor = :wonum and hierarchylevels > 0 )");
			MboSetEnumeration enum_grp=new MboSetEnumeration(groupImp);
			while(enum_grp.hasMoreElements())
			{
				MboRemote remWO = enum_grp.nextMbo();
				sumImprovement(remWO);
			}

			MboRemote mbo = addAtEnd();
			String benefitLabel=MXServer.getMXServer().getMessage("plusgimp", "benefit", getUserInfo().getLangCode());
			mbo.setValue("bencost",benefitLabel, 11L);
			mbo.setValue("est",estBenTotal, 11L);
			mbo.setValue("estatappr",estBenAtApprTotal, 11L);
			mbo.setValue("act",actBenTotal, 11L);
			
			MboRemote mbo1 = addAtEnd();
			String costLabel=MXServer.getMXServer().getMessage("plusgimp", "cost", getUserInfo().getLangCode());
			mbo1.setValue("bencost",costLabel, 11L);
			mbo1.setValue("est",estCostTotal, 11L);
			mbo1.setValue("estatappr",estCostAtApprTotal, 11L);
			mbo1.setValue("act",finalCostTotal, 11L);

			// The cost row, which is the last row added, is returned.
			return (mbo1);
		}
		else
		{
			// A missing owner, or one not based on PLUSGIMPROVE, gets a single blank row.
			return (add());
		}
	}

	private void sumImprovement(MboRemote improve) throws RemoteException, MXException
	{
		MboSetRemote benefitSet=improve.getMboSet("PLUSGLISTIMPBEN");
		MboSetRemote actualBenefitSet=improve.getMboSet("PLUSGACTBENEFIT");
		estBenTotal +=						benefitSet.sum("estben");
		estBenAtApprTotal +=				improve.getDouble("plusgestatapprben");
		actBenTotal	+=						actualBenefitSet.sum("actben");
		estCostTotal +=						benefitSet.sum("estcost");
		estCostAtApprTotal +=				improve.getDouble("plusgestatapprcost");
		finalCostTotal +=					actualBenefitSet.sum("finalcost");		
	}
}
