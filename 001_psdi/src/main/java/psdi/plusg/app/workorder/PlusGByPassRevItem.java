/*
 * Row class for the items of a review action, built by PlusGByPassRevItemSet. The constructor
 * numbers rows by revitemnum and locks that number after save. Editability follows the main
 * record's status, through a factory scoped to the owning action's organization. add() then copies
 * the parent action's keys into each new item.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevActBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGByPassRevItem extends PlusGBasicStatelessMbo implements PlusGByPassRevItemRemote
{
	public PlusGByPassRevItem(MboSet mboset) throws RemoteException, MXException
	{
		super(mboset);

		characteristics.setNumberField("revitemnum");

		characteristics.addReadonlyAfterSave("revitemnum");

		// Use parent mbo's status to determine read-only dynamically
		setUseMainRecordStatusForBehavior(true);
		// The factory checks editability for this row's user, in the organization of the owning record.
		PlusGByPassRevActBehaviorFactory behaviorFactory = new PlusGByPassRevActBehaviorFactory();
		behaviorFactory.setUserInfo(getUserInfo());
		// Only an owning PlusGByPassRevAct provides an orgid to the factory.
		if (getOwner() instanceof PlusGByPassRevAct)
			behaviorFactory.setOrganization(getOwner().getString("orgid"));
		setFactoryClass(behaviorFactory);

		PlusGIAttributeList lcols = characteristics.getColumns();

		lcols.addBehavior("PLUSGBYPREVACTID", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
	}

	protected void setAttributesBehavior()
	{
		// Puts the yes, no and notapplicable attributes into a single exclusive-or group named
		// revyorn.
		characteristics.addExclusiveORAttribute("revyorn", "yes");
		characteristics.addExclusiveORAttribute("revyorn", "no");
		characteristics.addExclusiveORAttribute("revyorn", "notapplicable");
	}

	protected void setDuplicableRelationships()
	{
	}

	protected void setAttributeDependency()
	{
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote mbo = getOwner();
		if (mbo instanceof PlusGByPassRevAct)
		{
			// Links the item to its parent action and carries over the parent's standard action
			// id; other owners leave both unset.
			setValue("plusgbyprevactid", mbo.getString("plusgbyprevactid"), 11L);
			setValue("plusgstdactid", mbo.getString("plusgstdactid"), 11L);
		}
	}
}
