/*
 * Stateless child record of a permit, numbered by procnum and run by the permit-work behavior
 * factory, with the main record's status used for behavior. procnum is locked after save and the
 * parent link is not duplicable. getMboSet resolves PLUSGOWNER to the owner's set and MAIN_RECORD
 * to the owner's owner's set.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGPerWorkProc extends PlusGBasicStatelessMbo implements PlusGPerWorkProcRemote
{
	public PlusGPerWorkProc(MboSet mboset) throws RemoteException
	{
		super(mboset);

		characteristics.setNumberField("procnum");
		setFactoryClass(new PlusGPermitWorkBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior()
	{
		// Makes procnum read-only once the row is saved, so a saved procedure line keeps its
		// number.
		characteristics.addReadonlyAfterSave("procnum");
		characteristics.getColumns().addBehavior("plusgpermitworkid",
				PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setDuplicableRelationships()
	{

	}

	@Override
	protected void setAttributeDependency()
	{
		
	}

	/**
	 * MAIN_RECORD needs a two-level owner chain, from this row to its owner and on to the owner's
	 * owner. Any other name uses the normal relationship lookup.
	 */
	@Override
	public MboSetRemote getMboSet(String pName) throws MXException,
			RemoteException
	{
		MboSetRemote reltnMboSet = null;
		if ( pName.equals("PLUSGOWNER"))
			reltnMboSet = getOwner().getThisMboSet();
		else if ( pName.equals("MAIN_RECORD"))
			reltnMboSet = getOwner().getOwner().getThisMboSet();
		else
			reltnMboSet = super.getMboSet(pName);
		return reltnMboSet;
	}
}
