package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Purpose: Provide Measure Unit field validation for MBO's
 * 
 * Functional Group: PlusG Framework
 */

public class PlusGFldBasicMeasureUnit extends MAXTableDomain
{
	/** the name of this attribute */
	String thisAttribute = null;
	
	/**
	 * Constructor
	 * @param mboValue the MBO value
	 * @throws psdi.util.MXException
	 */
	public PlusGFldBasicMeasureUnit(MboValue mboValue) throws MXException
	{	
		super(mboValue);
		
		thisAttribute = mboValue.getAttributeName();
		
		// The entered value is validated against MEASUREUNIT by measureunitid, which is also what
		// the lookup copies in.
		setRelationship("MEASUREUNIT", "measureunitid = :" + thisAttribute);
		
		String[] to = {thisAttribute};
		String[] from = {"measureunitid"};

		setLookupKeyMapInOrder(to, from);
	}	// END of PlusGFldBasicMeasureUnit constructor

	/**
     * Sets the measure unit from the stored measure unit id, if there is one.
     */
    public void initValue() throws MXException, RemoteException
    {	
		super.initValue();
		
		// The stored key is the numeric measureunituid in this attribute's name plus "id". The
		// displayed measureunitid is read back from the first unit with that uid.
		if(!getMboValue(thisAttribute+"id").isNull())
		{
			MboValue value = getMboValue();
			MboRemote unit = value.getMbo().getMboSet("PLUSGMEASUREUNIT", "MEASUREUNIT", "measureunituid = :"+thisAttribute+"id").getMbo(0);
			if (unit != null)
				value.setValue(unit.getString("measureunitid"), 11L);
        }
    }	// END of initValue method
    
    public void action() throws MXException, RemoteException
    {
		super.action();
		
		MboRemote mbo = getMboValue().getMbo();
		
		// The id is kept in step with the entered unit. Null clears it; otherwise it takes
		// measureunituid from the first unit whose measureunitid matches.
		if(getMboValue().isNull())
		{
			mbo.setValueNull(thisAttribute + "id", MboConstants.NOACCESSCHECK);
		}
		else
		{
			mbo.setValue(thisAttribute + "id", mbo.getMboSet("PLUSGMEASUREUNIT", "MEASUREUNIT", "measureunitid = :" + thisAttribute).getMbo(0).getInt("measureunituid"), MboConstants.NOACCESSCHECK);
		}
    }	// END of action method
    
} // END of PlusGFldBasicMeasureUnit class
