/*
 * Certificate row under an item. Its permit type fields become read-only after save, and its
 * behavior follows the main record's status. On add it takes the item set from its owner. The
 * acquisition validity date is kept optional and is editable only while certacqu is true.
 */
package psdi.plusg.app.item;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGItemCert extends PlusGBasicStatelessMbo implements PlusGItemCertRemote
{

	public PlusGItemCert(MboSet ms) throws RemoteException
	{
		super(ms);
		characteristics.setNumberField("pertypenum");
		// readonly fields
		characteristics.addReadonlyAfterSave("pertypeid");
		characteristics.addReadonlyAfterSave("pertypenum");
		setFactoryClass(new PlusGMboBehaviorFactory());
		// Behavior is chosen from the main record's status instead of this row's own status.
		setUseMainRecordStatusForBehavior(true);
	}

	protected void setAttributesBehavior()
	{

	}

	protected void setDuplicableRelationships()
	{
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		// The owner must exist at add time, because its itemsetid is copied so the certificate
		// shares the item's item set.
		setValue("itemsetid", getOwner().getString("itemsetid"));
	}

	@Override
	protected void setAttributeDependency()
	{
		characteristics.putAttributeDependency("certacqudate", "certacqu");
		characteristics.putAttributeDependency("certacquvaldate", "certacqu");
	}

	@Override
	public void initFieldFlagsOnMbo(String attr) throws MXException
	{
		super.initFieldFlagsOnMbo(attr);
		if (attr.equalsIgnoreCase("certacquvaldate"))
		{
			setFieldFlag(attr, REQUIRED, false);
			// Read-only is the inverse of certacqu: for example, certacqu false makes
			// certacquvaldate read-only.
			setFieldFlag(attr, READONLY, !getMboValue("certacqu").getBoolean());
		}
	}

	@Override
	public void setFieldFlag(String attr, long flag, boolean state) throws MXException
	{
		// certacquvaldate stays optional also when certacqu refreshes its flags
		super.setFieldFlag(attr, flag, state && !(flag == REQUIRED && attr.equalsIgnoreCase("certacquvaldate")));
	}

	public void copyPermits(MboSetRemote permits) throws RemoteException, MXException
	{
		// Adds rows to this set from the selected records through the shared copy helper, naming
		// plusgpertypeid as the id column.
		PlusGBasicMboBO.copySelectedRecord(permits, getThisMboSet(), "plusgpertypeid");
	}
}
