/*
 * Stateless child record of a permit, numbered by gastestnum. Its behavior comes from
 * PlusGPerWorkGasTestBehaviorFactory, with the main record's status used for behavior.
 * setAttributeDependency ties each measurement's value, unit and unit id fields to a parent field,
 * and gastested to gastester. canDelete refuses every deletion and reports which line could not be
 * removed.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkGasTestBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkGasTest extends PlusGBasicStatelessMbo implements
		PlusGPerWorkGasTestRemote
{
	public PlusGPerWorkGasTest(MboSet mboset) throws RemoteException
	{
		super(mboset);

		// canDelete reads this field back through getNumberField(), so renaming it here also
		// changes the label and value shown in the delete error.
		characteristics.setNumberField("gastestnum");
		// Behavior such as read-only rules comes from this factory, and the following flag makes
		// it look at the main record's status rather than this row's.
		setFactoryClass(new PlusGPerWorkGasTestBehaviorFactory());
		setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior()
	{
		// plusgpermitworkid is given the NOT_DUPLICABLE behavior, so the base duplication logic
		// treats the parent link as something not to copy.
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
		// Each measurement group repeats one pattern: its value, unit and unit id fields depend on
		// a single field. There are five groups: hydrocarbons, hydrogensulfide, oxygen, ammonia
		// and misc.
		characteristics.putAttributeDependency("hydrocarbonsmeasvalue", "hydrocarbons");
		characteristics.putAttributeDependency("hydrocarbonsmeasunit", "hydrocarbons");
		characteristics.putAttributeDependency("hydrocarbonsmeasunitid", "hydrocarbons");

		characteristics.putAttributeDependency("hydrogensulfidemeasvalue", "hydrogensulfide");
		characteristics.putAttributeDependency("hydrogensulfidemeasunit", "hydrogensulfide");
		characteristics.putAttributeDependency("hydrogensulfidemeasunitid", "hydrogensulfide");

		characteristics.putAttributeDependency("oxygenmeasvalue", "oxygen");
		characteristics.putAttributeDependency("oxygenmeasunit", "oxygen");
		characteristics.putAttributeDependency("oxygenmeasunitid", "oxygen");

		characteristics.putAttributeDependency("ammoniameasvalue", "ammonia");
		characteristics.putAttributeDependency("ammoniameasunit", "ammonia");
		characteristics.putAttributeDependency("ammoniameasunitid", "ammonia");

		characteristics.putAttributeDependency("miscmeasvalue", "misc");
		characteristics.putAttributeDependency("miscmeasunit", "misc");
		characteristics.putAttributeDependency("miscmeasunitid", "misc");

		// A dependency that stands alone, outside the measurement pattern: gastested hangs on
		// gastester.
		characteristics.putAttributeDependency("gastested", "gastester");
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException
	{
		// params[0] is the number field's title and params[1] is this row's stored gastestnum
		// value; both are passed as the message parameters.
		String [] params = new String [] {getMboValueInfoStatic(characteristics.getNumberField()).getTitle(), getMboValueData(characteristics.getNumberField()).getData()};
		// When bidirectional text is enabled, both strings are rebuilt for the user's language
		// code before they go into the message.
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush(getName(), characteristics.getNumberField(), params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(getName(), characteristics.getNumberField(), params[1], getUserInfo().getLangCode());
		}
		// Thrown on every call with no condition checked, so no gas test line can be deleted
		// through the normal delete path.
		throw new MXApplicationException("plusgptw", "lineCannotBeDeleted", params);
	}

}
