package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * The SKDModel Resolution minute
 */

public class FldSKDModelResolutionMin extends MAXTableDomain {

	/**
	 * Issue a warning before continuing is user sets a 
	 * resolution minute value that is less than the snap to amount
	 * It would not make sense to set this value to less since it can
	 * never be resolved in the gantt chart.
	 */
	public FldSKDModelResolutionMin(MboValue mbo) throws MXException
			, RemoteException {
		super(mbo);
		String thisAttr = getMboValue().getAttributeName();
		// The value is looked up in the numeric domain RESOLMIN, and the chosen domain value is
		// copied into vresolutionmin.
		setRelationship("numericdomain","value=:" + thisAttr + " and  domainid='RESOLMIN'");
		this.setListCriteria("domainid='RESOLMIN'");
		this.setErrorMessage("scheduler", "invalidresolutionmin");
		String[] target = { "vresolutionmin" };
		String[] source = { "value" };
		setLookupKeyMapInOrder(target, source);
	}

	/**
	 * The updated value will be between 1 to 60
	 */
	public void validate() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo();
		if (mboRemote != null) {
			// The allowed range is 1 to 60 inclusive. Zero, negative values and 61 or more are
			// refused with the same message as a value missing from the domain.
			if (mboRemote.getInt("vresolutionmin") <= 0 )
			{
				throw new MXApplicationException("scheduler", "invalidresolutionmin");
			}
			else if  (mboRemote.getInt("vresolutionmin") > 60)
			{
				throw new MXApplicationException("scheduler", "invalidresolutionmin");
			}
			else
			{
				// Check to see if we should warn if it is
				// below the snap to amount
				checkWarning();
			}
		}
		
		
		
	}

	/**
	 * Give warning to user if it set less then the snap to amount
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void checkWarning() throws MXException, RemoteException {
		MboRemote mboRemote = getMboValue().getMbo();
		UserInfo userInfo = mboRemote.getUserInfo();
		String snap_to_interval_mins = MXServer.getMXServer().getProperty(
		"skd.gantt.view.snap_to_interval_mins");
		// The value 15 is only a starting default. The comparison runs only when the property is
		// set and non-empty, and the value must then parse as an integer.
		int snap_to_mins = 15;
		if (snap_to_interval_mins != null && !snap_to_interval_mins.equals("")) {
			snap_to_mins = new Integer(snap_to_interval_mins).intValue();
			// Example: with a snap interval of 15, a resolution of 10 prompts the user, while 15
			// or more passes silently.
			if (mboRemote.getInt("vresolutionmin") < snap_to_mins)
			{
				int userInput = 0;
				userInput = MXApplicationYesNoCancelException.getUserInput(
						"SnaptoExceedresolutionMin",
						MXServer.getMXServer(), userInfo);
				// -1 means the user has not answered yet, so the yes/no/cancel prompt is thrown.
				// After any answer, validation passes.
				switch (userInput) {
				
				// no answer yet: ask the user
				case MXApplicationYesNoCancelException.NULL:
				throw new MXApplicationYesNoCancelException(
							"SnaptoExceedresolutionMin", "scheduler",
							"snaptoexceedresolution");
				default:
				}
			}
			
		}

		
	}

}
