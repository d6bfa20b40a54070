package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Purpose: MBOUtil provides utility methods for Mbo processing.
 *
 * Functional Group: PlusG Framework
 */

public class PlusGMboUtil
{
	
	/**
	 * This returns the largest value of a type-19 column across the set, or null when the set is
	 * empty. Any other column type throws columnTypeNotValid.
	 */
	public static Long getMaximumValue(MboSetRemote mboSet, String columnName)
			throws RemoteException, MXException
	{
		MboValueData mboValueData = mboSet.getMboValueData(columnName);
		// The maximum starts at the smallest long, so all-negative values are kept; for example,
		// -5 and -2 return -2.
		long mxAttrValue = 0, maxAttrValue = Long.MIN_VALUE;
		long mboSetCount = 0;

		// only attributes of type 19 are supported
		if (mboValueData.getTypeAsInt() == 19)
		{

			if (!mboSet.isEmpty())
			{
				// count() bounds the loop, and each row is read by index.
				mboSetCount = mboSet.count();

				for (int i = 0; i < mboSetCount; i++)
				{
					mxAttrValue = mboSet.getMbo(i).getLong(columnName);
					if (mxAttrValue > maxAttrValue)
					{
						maxAttrValue = mxAttrValue;
					}
				}

				return (maxAttrValue);
			}
			else
			{
				return null;
			}
		}
		else
		{

			throw new MXApplicationException("plusgsystem",
					"columnTypeNotValid");
		}

	}	// END of getMaximumValue for integer type attribute
}	// END of PlusGMboUtil class
