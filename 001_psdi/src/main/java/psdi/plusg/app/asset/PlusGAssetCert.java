/*
 * Link row between an asset and a certification type. pertypenum is the number field, and
 * pertypeid and pertypenum turn read-only after save. certacqudate and certacquvaldate are
 * registered as depending on certacqu. certacquvaldate is never required, and it stays read-only
 * unless certacqu is true. copyPermits copies selected rows into this set, keyed by
 * plusgpertypeid.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGAssetCert extends PlusGBasicStatelessMbo implements PlusGAssetCertRemote {
	public PlusGAssetCert(MboSet ms) throws RemoteException {
		super(ms);
		
		characteristics
				.setNumberField("pertypenum");
		
		characteristics
				.addReadonlyAfterSave("pertypeid");
		characteristics.addReadonlyAfterSave("pertypenum");
		
		// Set Factory
		setFactoryClass( new PlusGMboBehaviorFactory() );
		setUseMainRecordStatusForBehavior( true );	
	}

	// -------------------------------------------------------------
    //                    Basic MBO Override
    // -------------------------------------------------------------
	protected void setAttributeDependency() {
		// can add new field with dependent field
		characteristics.putAttributeDependency( "certacqudate", "certacqu");
		characteristics.putAttributeDependency( "certacquvaldate", "certacqu");
	}
	
	protected void setAttributesBehavior() {
	}
	
	protected void setDuplicableRelationships() {
	}
	
	public void initFieldFlagsOnMbo(String attributeName) throws MXException 
	{
		super.initFieldFlagsOnMbo(attributeName);

		if(attributeName.equalsIgnoreCase("certacquvaldate"))
		{
			// Clears the required flag. The setFieldFlag override below also blocks any later
			// attempt to set it.
			setFieldFlag(attributeName, MboConstants.REQUIRED, false);
			// read-only unless a certificate was acquired
			boolean co = !getMboValue("certacqu").getBoolean(); 
			setFieldFlag(attributeName, MboConstants.READONLY, co);
		}
	}
	
	public void setFieldFlag(String attributeName, long flag, boolean state) throws MXException
	{
		// certacquvaldate stays optional also when certacqu refreshes its flags
		super.setFieldFlag(attributeName, flag, state && !(flag == MboConstants.REQUIRED && attributeName.equalsIgnoreCase("certacquvaldate")));
	}
	
	public void copyPermits(MboSetRemote copyFromCert) throws RemoteException, MXException {
		// The shared helper copies the selected rows of copyFromCert into this row's own set,
		// using plusgpertypeid.
		PlusGBasicMboBO.copySelectedRecord(copyFromCert, getThisMboSet(), "plusgpertypeid");
	}
}
