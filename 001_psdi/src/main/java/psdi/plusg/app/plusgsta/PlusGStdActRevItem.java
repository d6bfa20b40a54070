/*
 * Review item under a standard action. It takes its parent id from the owning action and its
 * sequence number from its set, and its behaviour follows the parent record's status. The parent
 * id is marked not duplicable, so duplicating an action does not carry the source's id into the
 * copied items.
 */
package psdi.plusg.app.plusgsta;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy.PlusGStdActChildBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGStdActRevItem extends PlusGBasicStatelessMbo implements
		PlusGStdActRevItemRemote {

	public PlusGStdActRevItem(MboSet ms) throws RemoteException {
		super(ms);
		this.characteristics.setNumberField("revitemnum");
                this.setFactoryClass(new PlusGStdActChildBehaviorFactory());
                // Behaviour follows the main record's status, so the items lock and unlock with
                // their standard action.
                this.setUseMainRecordStatusForBehavior(true);
                this.characteristics.getColumns().addBehavior("PLUSGSTDACTID", 
                		PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	/**
	 * Left empty, so the constructor's behaviour settings are the only attribute rules this item
	 * adds.
	 */
	protected void setAttributesBehavior() {
	}

	protected void setDuplicableRelationships() {
	}

	protected void setAttributeDependency() {
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		// The link to the parent is set first, from the owner, so a new item always belongs to the
		// action that created it.
		setValue("plusgstdactid", getOwner().getLong("plusgstdactid"));

		// The next number can only come from a PlusGStdActRevItemSetRemote set. Adding through any
		// other set type throws instead of leaving revitemnum unset.
		if (!(getThisMboSet() instanceof PlusGStdActRevItemSetRemote)) 
			throw new MXApplicationException("plusgsystem", "invalidMboSetType");
		
		long count = ((PlusGStdActRevItemSetRemote) getThisMboSet()).getReadingNumberValue().longValue();
		setValue("revitemnum", count, 11L);
	}
	
	protected void save() throws MXException, RemoteException
	{
		super.save();
	}
}
