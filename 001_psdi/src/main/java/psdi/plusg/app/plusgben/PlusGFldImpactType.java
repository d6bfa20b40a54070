package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

/**
 * Impact type field; limits the benefit and loss fields that can be edited.
 */

public class PlusGFldImpactType extends SynonymDomain
{

	public PlusGFldImpactType(MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * If this field changes, invoke the function in the Mbo
	 * to limit the fields that can be edited.
	 */
	
	@Override
	public void action()
		throws MXException, RemoteException
	{
		super.action();
		setBenLossFldFlags();
	}

	
	/**
	 * Invoke the function in the Mbo to limit the fields that can be edited
	 */
	
	@Override
	public void initValue()
		throws MXException, RemoteException
	{
		super.initValue();
		if(!getMboValue().getMbo().toBeAdded())
			setBenLossFldFlags();
	}
	private void setBenLossFldFlags() throws MXException, RemoteException{
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		if(mbo instanceof PlusGBenefit){
			((PlusGBenefit)mbo).setBenLossFldFlags();
		}
	}
	
}
