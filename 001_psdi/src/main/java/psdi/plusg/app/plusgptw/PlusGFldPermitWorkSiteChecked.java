/*
 * Checkbox field for permit site checks. Only the person named as checker may toggle it, and
 * toggling stamps or clears a date. On multi-site-check records the checker is personid and the
 * date is SIGNOFFDATE. Other records use sitecheckedby and sitecheckeddate. validate runs before
 * action and refuses other users.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Base field class for Permit to Work de-isolation checked, meter checked, equipment reinstated and site cleared
 */
public class PlusGFldPermitWorkSiteChecked extends MboValueAdapter
{
	public PlusGFldPermitWorkSiteChecked(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote mbo = mboValue.getMbo();

		String checkedByAttribute = "sitecheckedby";
		if (mbo instanceof PlusGPermitWorkMultiSiteCheckRemote) {
			checkedByAttribute = "personid";
		}
		
		// The date is set only when the checker is the logged user. With no checker named, the box
		// changes but the date stays as it was.
		if (!mbo.isNull(checkedByAttribute) && mbo.getString(checkedByAttribute).equals(PlusGUtil.getLoggedUser(mbo).getString("personid")))
		{
			//set date too when checking or unchecking
			setSiteCheckedDateValue();
		}
	}

	//for overriding
	protected void setSiteCheckedDateValue() throws MXException, RemoteException
	{
		Mbo mbo = mboValue.getMbo();

		String checkedDateAttribute = "sitecheckeddate";
		if (mbo instanceof PlusGPermitWorkMultiSiteCheckRemote) {
			checkedDateAttribute = "SIGNOFFDATE";
		}
		
		// Checked stamps the server date, and unchecked clears it.
		if (mboValue.getBoolean())
		{
			mboValue.getMbo().setValue(checkedDateAttribute, MXServer.getMXServer().getDate(),NOACCESSCHECK);
		}
		else
		{
			mboValue.getMbo().setValueNull(checkedDateAttribute, NOACCESSCHECK);
		}
	}

	//check has authority to de-isolation checked etc.
	//if not, revert the value and throw exception
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		MboRemote mbo = (MboRemote) mboValue.getMbo();

		String checkedByAttribute = "sitecheckedby";
		if (mbo instanceof PlusGPermitWorkMultiSiteCheckRemote) {
			checkedByAttribute = "personid";
		}
		
		if (!mbo.isNull(checkedByAttribute))
		{
			if (!mbo.getString(checkedByAttribute).equals(PlusGUtil.getLoggedUser(mbo).getString("personid")))
			{
				// The value is flipped back to its previous state before the error, so the refused
				// change does not stay on the record.
				mbo.setValue(mboValue.getAttributeName(), !mboValue.getBoolean(),  11L);

				throw new MXApplicationException("plusgsystem", "authorityRequiredSignoff");
			}
		}
	}
}
