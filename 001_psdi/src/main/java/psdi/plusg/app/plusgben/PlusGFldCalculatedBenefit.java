/*
 * Field class that recalculates the benefit whenever an existing benefit record is loaded.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldCalculatedBenefit extends MboValueAdapter{

	public PlusGFldCalculatedBenefit(MboValue mbv){
		super(mbv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException{
		super.initValue();
		Mbo mbo = getMboValue().getMbo();
		// New records are skipped, so the calculation runs here only for records that are already
		// stored.
		if(!mbo.toBeAdded()){
			if(mbo instanceof PlusGBenefit){
				((PlusGBenefit)mbo).calculateBenefit();
			}
		}
	}
}
