/*
 * Field logic shared by the CARRYOVER, CARRYOVERDATE and CARRYOVERSTATUS attributes, which keeps
 * the three mutually exclusive and keeps carryoverflag in step with them. Each attribute treats
 * the other two as check A and check B. Whichever of the three holds a value (a non-null date or
 * status, or a true CARRYOVER) makes the other two read-only. init applies the same lock when a
 * record loads and also locks all three on rev-created records. action additionally sets
 * carryoverflag, then adjusts it for a past date or for a status other than the domain's YES
 * entry.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldCarryOverControl extends MboValueAdapter {
	public PlusGFldCarryOverControl(MboValue mboValue) throws RemoteException, MXException {
		super(mboValue);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		String mboValueAttribute = mboValue.getAttributeName();
		String mboValueAttributeCheckA = "";
		String mboValueAttributeCheckB = "";
		
		// The changed attribute is mapped to its two siblings; any attribute name other than the
		// two tested here is handled as CARRYOVER.
		if (mboValueAttribute.equalsIgnoreCase("CARRYOVERDATE")) {
			mboValueAttributeCheckA = "CARRYOVERSTATUS";
			mboValueAttributeCheckB = "CARRYOVER";
		} else if (mboValueAttribute.equalsIgnoreCase("CARRYOVERSTATUS")) {
			mboValueAttributeCheckA = "CARRYOVERDATE";
			mboValueAttributeCheckB = "CARRYOVER";
		} else {
			mboValueAttributeCheckA = "CARRYOVERDATE";
			mboValueAttributeCheckB = "CARRYOVERSTATUS";
		}

		// A date or status counts as set when it is non-null, but CARRYOVER counts only when true,
		// because a false boolean is not null and must not lock its siblings.
		if ((!mboValue.isNull() && !mboValueAttribute.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttribute.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttribute).getBoolean())) {

			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, true);
			// NOACTION keeps the write to carryoverflag from triggering further field actions, and
			// the other flags skip access checks and validation on this derived value.
			getMboValue("carryoverflag").setValue(true, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
		} else if ((!getMboValue(mboValueAttributeCheckA).isNull() && !mboValueAttributeCheckA.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttributeCheckA.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttributeCheckA).getBoolean())) {
			
			// The changed field is empty but sibling A holds a value, so that sibling keeps
			// control: the changed field and sibling B are locked.
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, true);
			getMboValue("carryoverflag").setValue(true, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
		} else if ((!getMboValue(mboValueAttributeCheckB).isNull() && !mboValueAttributeCheckB.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttributeCheckB.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttributeCheckB).getBoolean())) {
			
			// Only sibling B holds a value; the changed field and sibling A are locked.
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, true);
			getMboValue("carryoverflag").setValue(true, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
		} else {
			// None of the three is set, so all become editable again and carryoverflag is cleared.
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, false);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, false);
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, false);
			getMboValue("carryoverflag").setValue(false, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
		}
		
		// A carry-over date earlier than the server's current date clears carryoverflag,
		// overriding the true value set above. For example, entering yesterday's date still locks
		// status and CARRYOVER, but carryoverflag ends up false.
		if(mboValueAttribute.equalsIgnoreCase("CARRYOVERDATE") && !mboValue.isNull()) {
			MXServer mxs       = MXServer.getMXServer();
			Date     dbDateRH  = mxs.getDate();
			if(getMboValue().getDate().before(dbDateRH)) {
				getMboValue("carryoverflag").setValue(false, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
			}
		}
		
		// For a status, carryoverflag is true only when the entered value equals, ignoring case,
		// the value column of the PLUSGCARRYSTATUS domain row whose valueid is
		// PLUSGCARRYSTATUS|YES. Any other status sets it false.
		if(mboValueAttribute.equalsIgnoreCase("CARRYOVERSTATUS") && !mboValue.isNull()) {
			SqlFormat sqlfmtRH  = new SqlFormat(mboValue.getMbo(), "domainid = :1 and valueid =:2");
			sqlfmtRH.setObject(1, "ALNDOMAIN", "domainid", "PLUSGCARRYSTATUS");
			sqlfmtRH.setObject(2, "ALNDOMAIN", "valueid", "PLUSGCARRYSTATUS|YES");
			
			MboSetRemote mbosetRH = mboValue.getMbo().getMboSet("$getDomain**PLUSGCARRYSTATUS", "ALNDOMAIN", sqlfmtRH.format());
			if(getMboValue().getString().equalsIgnoreCase(mbosetRH.getMbo(0).getString("value"))) {
				getMboValue("carryoverflag").setValue(true, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);	
			} else {
				getMboValue("carryoverflag").setValue(false, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
			}
		} else if (mboValueAttribute.equalsIgnoreCase("CARRYOVERSTATUS") && !mboValue.isNull()) {
			getMboValue("carryoverflag").setValue(false, MboConstants.NOACCESSCHECK | MboConstants.NOACTION | MboConstants.NOVALIDATION);
		}
	}
	
	/**
	 * Runs when the field is set up and repeats the lock choice made in action, so the read-only
	 * state matches values already stored on the record. It leaves carryoverflag as it is.
	 */
	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		String mboValueAttributeCheckA = "";
		String mboValueAttributeCheckB = "";

		MboValue mboValue = getMboValue();
		String mboValueAttribute = mboValue.getAttributeName();
		if (mboValueAttribute.equalsIgnoreCase("CARRYOVERDATE")) {
			mboValueAttributeCheckA = "CARRYOVERSTATUS";
			mboValueAttributeCheckB = "CARRYOVER";
		} else if (mboValueAttribute.equalsIgnoreCase("CARRYOVERSTATUS")) {
			mboValueAttributeCheckA = "CARRYOVERDATE";
			mboValueAttributeCheckB = "CARRYOVER";
		} else {
			mboValueAttributeCheckA = "CARRYOVERDATE";
			mboValueAttributeCheckB = "CARRYOVERSTATUS";
		}

		if ((!mboValue.isNull() && !mboValueAttribute.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttribute.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttribute).getBoolean()))
		{
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, true);
		} else if ((!getMboValue(mboValueAttributeCheckA).isNull() && !mboValueAttributeCheckA.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttributeCheckA.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttributeCheckA).getBoolean()))
		{
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, true);
		} else if ((!getMboValue(mboValueAttributeCheckB).isNull() && !mboValueAttributeCheckB.equalsIgnoreCase("CARRYOVER")) ||
				(mboValueAttributeCheckB.equalsIgnoreCase("CARRYOVER")
						&& getMboValue(mboValueAttributeCheckB).getBoolean()))
		{
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, true);
		} else {
			getMboValue(mboValueAttribute).setFlag(MboConstants.READONLY, false);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, false);
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, false);
		}


		//if it is rev shift ensure that carryover values are read only
		boolean revRH = getMboValue("revcreated").getBoolean();
		// This check comes last so that it overrides the branch above, which may have unlocked the
		// fields.
		if(revRH) {
			getMboValue().setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckA).setFlag(MboConstants.READONLY, true);
			getMboValue(mboValueAttributeCheckB).setFlag(MboConstants.READONLY, true);
		}
	}
}
