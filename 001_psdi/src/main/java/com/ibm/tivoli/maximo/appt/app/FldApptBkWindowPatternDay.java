package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.util.Calendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <br>
 * This class is a domain class for setting the value of 'dayname' Field.
 */
  
public class FldApptBkWindowPatternDay extends MAXTableDomain {
	
	/**
	 * constructor for FldApptBkWindowPatternDay.
	 * @param mbo mbo value controlling this field
	 */
	public FldApptBkWindowPatternDay(MboValue mbo) throws MXException{
		super(mbo);
	}

	/**
	 * Initialize the value of the 'dayname' field.
	 *
	 * Override this method to set the 'dayname' field according to the following logic.
	 * <li> Get a Calendar instance.
	 * <li> If 'workdate' is set, then set the field to the day name of 'workdate'.
	 * 
	 * @throws MXException if an exception occurs.
	 * @throws RemoteException if a remote exception occurs.
	 */
	public void initValue() throws MXException, RemoteException
	{
		//Get Mbo instance of the field itself
		MboRemote thisMbo=getMboValue().getMbo();
		
		//Get Calendar instance.
		Calendar calnder=Calendar.getInstance();
		
		//If the work date is set, derive the day name from it.
		if(!thisMbo.isNull("WORKDATE"))
		{
			// The field is left unset when WORKDATE is null. The setValue flags keep
			// initialization from firing validation or actions.
			java.util.Date workdate =thisMbo.getDate("WORKDATE");
			
			calnder.setTime(workdate);
			
			// Calendar numbers days from Sunday=1 to Saturday=7, so a Wednesday gives 4 and the
			// code "04". The DAYNAME value list then turns that code into its external value.
			int dayName=calnder.get(Calendar.DAY_OF_WEEK);
			
			String sPatternseq = "0" + dayName;
			
			//set the day name.
			getMboValue().setValue(getTranslator().toExternalDefaultValue("DAYNAME",sPatternseq,thisMbo),MboRemote.NOACCESSCHECK | MboRemote.NOVALIDATION_AND_NOACTION);
		}
	}
}
