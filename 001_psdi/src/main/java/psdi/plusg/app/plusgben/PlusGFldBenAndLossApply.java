package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldBenAndLossApply extends MboValueAdapter
{
	public PlusGFldBenAndLossApply(MboValue mbv)
	{
		super(mbv);
	}

	
	/**
	 * Invoke the function in the Mbo to limit the fields that can be edited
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
