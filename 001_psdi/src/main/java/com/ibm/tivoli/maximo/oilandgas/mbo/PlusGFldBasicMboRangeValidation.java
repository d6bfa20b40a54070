package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Purpose: Generic to validate MboValue between a minimum and maximum value.
 * Can be used with int data type.
 *
 * Functional Group: PlusG Framework
 */


public class PlusGFldBasicMboRangeValidation extends MAXTableDomain
{	
	/** the minimum valid value */
	private int minRangeValue;
	
	/** the maximum valid value */
	public int maxRangeValue;

	
	/**
	 * Constructor
	 * @param mboValue
	 */
	public PlusGFldBasicMboRangeValidation(MboValue mboValue)
	{    
		super(mboValue);
	}
	
	
	/**
	 * Sets the minimum range value for the validation to be performed. 
	 * 
	 * @param minRangeValue
	 */
	public void setMinRangeValue(int minRangeValue)
	{
		this.minRangeValue = minRangeValue;
	} // END of setMinRangeValue method
	
	
	/**
	 * Sets the maximum range value for the validation to be performed. 
	 * 
	 * @param maxRangeValue
	 */
	public void setMaxRangeValue(int maxRangeValue)
	{
		this.maxRangeValue = maxRangeValue;
	} // END of setMaxRangeValue method
	

    /**
     * Validates the MboValue against the configured minimum and maximum values.
     */
    public void validate() throws MXException, RemoteException
    {
		MboValue mboValue = getMboValue();
				
		// If new value is null, return
		if ( mboValue.isNull() )
		{
			// A null value is accepted without any range check.
			return;
		}		
		
		int value = mboValue.getInt();
		
		// Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass and 0 or 11
		// fail. Both bounds stay 0 until the setters run, so only 0 passes then.
		if ( value >= minRangeValue && value <= maxRangeValue ) 
		{
			super.action();
			return;
		} else
		{
			// Message parameters are, in order, column title, entered value, minimum and maximum.
			// The bounds are boxed Integers, which is why the bidi step turns them into strings
			// with String.valueOf.
			Object[] params = {mboValue.getColumnTitle(),mboValue.getCurrentValue().toString(),minRangeValue,maxRangeValue};
			if(BidiUtils.isBidiEnabled())
			{
				// With bidi enabled, each parameter is wrapped for the user's language; only the
				// entered value also carries the object and attribute name.
				params[0]=BidiUtils.buildAndPush("","",(String)params[0],mboValue.getMbo().getUserInfo().getLangCode());
				params[1]=BidiUtils.buildAndPush(mboValue.getMbo().getName(),mboValue.getAttributeName(),(String)params[1],mboValue.getMbo().getUserInfo().getLangCode());
				params[2]=BidiUtils.buildAndPush("","",String.valueOf(params[2]),mboValue.getMbo().getUserInfo().getLangCode());
	            params[3]=BidiUtils.buildAndPush("","",String.valueOf(params[3]),mboValue.getMbo().getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgsystem", "notValidRange",params);
		}
    } // END of Validate method

} // END of PlusGFldBasicMboRangeValidation class
