/*
 * Gives the assignment rate field its starting value when the record is loaded, picking one source
 * in a fixed order. A changed rate on the first WPLABOR row wins. Otherwise a labor code selects a
 * labor craft rate through getPayRateFromLCR, and failing that a craft selects a craft rate. The
 * result is written back into this field, and 0 is written when nothing applies.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.craft.Craft;
import psdi.app.labor.LaborCraftRate;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAssignRate extends MboValueAdapter {

	public FldAssignRate(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// Stays 0 when neither a labor code nor a craft is set, so the field is still written with
		// 0 below.
		double payrate = 0;
		MboValue rate = this.getMboValue();
		// Only the first row of the WPLABOR relationship is examined; with no row the lookup falls
		// straight through to labor or craft rates.
		MboRemote wplabor = rate.getMbo().getMboSet("WPLABOR").getMbo(0);
		if (wplabor != null) {
			// A rate flagged as changed on the planned labor row overrides every lookup, so a rate
			// the user already edited is kept.
			if (wplabor.getBoolean("RateHasChanged"))
				payrate = wplabor.getDouble("Rate");

			else
			{
				// A labor code is preferred over a craft. The flag passed in chooses the labor's
				// default craft rate when no craft is set, or a rate matched on craft, skill
				// level, vendor and contract when one is.
				if (!this.getMboValue("LaborCode").isNull())
					payrate = getPayRateFromLCR(this.getMboValue("craft").isNull());
				else if (!this.getMboValue("Craft").isNull())
				{
					// The craft rate is keyed on skill level, vendor and contract, read from this
					// record.
					Craft craftMbo = (Craft) rate.getMbo().getMboSet("CRAFT")
							.getMbo(0);
					String theSkillLevel = this.getMboValue("skilllevel")
							.getString();
					String theVendor = this.getMboValue("vendor").getString();
					String theContractNum = this.getMboValue("contractnum")
							.getString();
					payrate = craftMbo.getCraftRate(theSkillLevel, theVendor, theContractNum);
				}
			}
		}
		else
		{
			// Same precedence as the no-change branch above, used when there is no WPLABOR row at
			// all.
			if (!this.getMboValue("LaborCode").isNull())
				payrate = getPayRateFromLCR(this.getMboValue("craft").isNull());
			else if (!this.getMboValue("Craft").isNull())
			{
				Craft craftMbo = (Craft) rate.getMbo().getMboSet("CRAFT").getMbo(0);
				String theSkillLevel = this.getMboValue("skilllevel").getString();
				String theVendor = this.getMboValue("vendor").getString();
				String theContractNum = this.getMboValue("contractnum").getString();
				payrate = craftMbo.getCraftRate(theSkillLevel, theVendor, theContractNum);
			}
		}
		rate.setValue(payrate, 11L);
	}

	/**
	 * Without arguments it always uses the labor's default craft rate, as if no craft were set.
	 */
	public double getPayRateFromLCR() throws MXException, RemoteException {
		return getPayRateFromLCR(true);

	}

	/**
	 * Looks up one labor craft rate for the first LABOR row of this record. When the matched rate
	 * inherits, the standard rate is returned; otherwise its own rate is. No match returns 0.
	 */
	public double getPayRateFromLCR(boolean isCraftNull) throws MXException,
			RemoteException {
		double payrate = 0;
		MboRemote labor = this.getMboValue().getMbo().getMboSet("LABOR").getMbo(0);
		LaborCraftRate lcrMbo = null;
		if (isCraftNull)
		{
			lcrMbo = (LaborCraftRate) labor.getMboSet("LABORCRAFTRATEDEFAULT").getMbo(0);
		}
		else
		{
			String theSkillLevel = this.getMboValue("skilllevel").getString();
			String theVendor = this.getMboValue("vendor").getString();
			String theContractNum = this.getMboValue("contractnum").getString();
			String sql = "laborcode=:1 and craft=:2 and orgid=:3";
			// An empty or null value becomes an "is null" test rather than a bound value. For
			// example, skill level "", vendor "V1" and contract "" give "... and skilllevel is
			// null and vendor=:5 and contractnum is null".
			if (theSkillLevel == null || theSkillLevel.equals(""))
				sql += " and skilllevel is null";
			else
				sql += " and skilllevel=:4";
			if (theVendor == null || theVendor.equals(""))
				sql += " and vendor is null";
			else
				sql += " and vendor=:5";
			if (theContractNum == null || theContractNum.equals(""))
				sql += " and contractnum is null";
			else
				sql += " and contractnum=:6";
			SqlFormat sqf = new SqlFormat(labor.getUserInfo(), sql);
			sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", this.getMboValue("laborcode").getString());
			sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", this.getMboValue("craft").getString());
			sqf.setObject(3, "LABORCRAFTRATE", "ORGID", this.getMboValue("orgid").getString());
			// Binds only the placeholders that were added above, so :4, :5 and :6 are left unbound
			// exactly when their "is null" form was used.
			if (theSkillLevel != null && !theSkillLevel.equals(""))
				sqf.setObject(4, "LABORCRAFTRATE", "SKILLLEVEL", theSkillLevel);
			if (theVendor != null && !theVendor.equals(""))
				sqf.setObject(5, "LABORCRAFTRATE", "VENDOR", theVendor);
			if (theContractNum != null && !theContractNum.equals(""))
				sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", theContractNum);
			// Only the first matching rate is used, even when several rows fit.
			lcrMbo = (LaborCraftRate) labor.getMboSet("$LABORCRAFTRATE", "LABORCRAFTRATE", sqf.format()).getMbo(0);
		}
		if (lcrMbo != null)
			if (lcrMbo.getBoolean("inherit"))
				payrate = lcrMbo.getStandardRate();
			else
				payrate = lcrMbo.getDouble("rate");
		return payrate;
	}
}
