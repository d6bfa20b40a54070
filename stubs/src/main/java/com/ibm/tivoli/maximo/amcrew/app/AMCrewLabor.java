/*
 * Stand-in for the maintenance host's crew labor record (AMCREWLABOR): the hours of a shift the
 * labor is in the crew (between its EFFECTIVEDATE and ENDDATE), and which of its fields the
 * craft-rate lookup filters on (those the user entered, and a contract chosen by smart find).
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AMCrewLabor extends Mbo
{
	private boolean validateContractField;

	public AMCrewLabor(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Hours of the shift from start to end that fall in the labor's time in the crew. */
	public double findAvailableTime(Date shiftStart, Date shiftEnd, Date crewDate) throws MXException, RemoteException
	{
		long from = shiftStart.getTime();
		long to = shiftEnd.getTime();
		if (!isNull("EFFECTIVEDATE"))
			from = Math.max(from, getDate("EFFECTIVEDATE").getTime());
		if (!isNull("ENDDATE"))
			to = Math.min(to, getDate("ENDDATE").getTime());
		return to > from ? (to - from) / 3600000d : 0;
	}

	/** Whether the user entered the attribute on this record. */
	private boolean entered(String attribute) throws MXException
	{
		return getMboValue(attribute).isModified();
	}

	public boolean getValidateLaborField() throws MXException
	{
		return entered("LABORCODE");
	}

	public boolean getValidateCraftField() throws MXException
	{
		return entered("CRAFT");
	}

	public boolean getValidateSkillLevelField() throws MXException
	{
		return entered("SKILLLEVEL");
	}

	public boolean getValidateVendorField() throws MXException
	{
		return entered("VENDOR");
	}

	/** Whether the contract was entered or chosen through a smart find. */
	public boolean getValidateContractField() throws MXException
	{
		return validateContractField || entered("CONTRACTNUM");
	}

	public void setValidateContractField(boolean validate)
	{
		validateContractField = validate;
	}
}
