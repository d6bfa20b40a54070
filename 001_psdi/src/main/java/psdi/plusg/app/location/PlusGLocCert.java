/*
 * Certificate record under a location, into which permit types can be copied from a selected set.
 * pertypenum is registered as the number field, and pertypeid and pertypenum become read-only
 * after save. certacquvaldate depends on certacqu and stays read-only unless certacqu is yes.
 * setFieldFlag drops any request to make certacquvaldate required.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGLocCert extends PlusGBasicStatelessMbo implements PlusGLocCertRemote
{
	
	public PlusGLocCert(MboSet ms)
		throws RemoteException
	{
		super(ms);

    characteristics.setNumberField("pertypenum");
    characteristics.addReadonlyAfterSave("pertypeid");
    characteristics.addReadonlyAfterSave("pertypenum");
    
    setFactoryClass(new PlusGMboBehaviorFactory());
    setUseMainRecordStatusForBehavior(true);
	}

	@Override
	protected void setAttributesBehavior() {
		
	}
			
	@Override
	protected void setDuplicableRelationships() {
		
	}
	
	@Override
	protected void setAttributeDependency() {
        // certacqudate and certacquvaldate are registered as depending on certacqu.
        characteristics.putAttributeDependency("certacqudate", "certacqu");
        characteristics.putAttributeDependency("certacquvaldate", "certacqu");
	}
	
	@Override
	public void initFieldFlagsOnMbo(String attributeName)
			throws MXException {
		super.initFieldFlagsOnMbo(attributeName);
		// On flag setup, certacquvaldate is made optional, and its read-only state follows
		// certacqu: editable only when certacqu is yes.
		if (attributeName.equalsIgnoreCase("certacquvaldate")) {
			setFieldFlag(attributeName, REQUIRED, false);
			setFieldFlag(attributeName, READONLY, !getMboValue("certacqu").getBoolean());
		}
	}
	
	@Override
	public void setFieldFlag(String attributeName, long flag, boolean state) throws MXException {
		// certacquvaldate stays optional also when certacqu refreshes its flags
		super.setFieldFlag(attributeName, flag, state && !(flag == REQUIRED && attributeName.equalsIgnoreCase("certacquvaldate")));
	}
	
	public void copyPermits(MboSetRemote permitSetRem) throws RemoteException, MXException {
		// Copies the rows selected in permitSetRem into this record's set, passing plusgpertypeid
		// to the shared copy routine.
		PlusGBasicMboBO.copySelectedRecord(permitSetRem, getThisMboSet(), "plusgpertypeid");
	}
}
