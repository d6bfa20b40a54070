package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatusHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.StatefulMbo;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class PlusGByPassStatusHandler extends PlusGBasicStatusHandler
{

	public PlusGByPassStatusHandler(StatefulMbo parent)
	{
		super(parent);
		this.parent = parent;

		// For each status, the statuses it may be changed to
		Set wapprConversions = new HashSet(); // Set of possible status
												// conversions
		wapprConversions.add("APPR"); // Add Approved to conversions
		wapprConversions.add("WAPPR"); // Add WAPPR to conversions
		wapprConversions.add("CAN"); // Add Cancelled to conversions
		wapprConversions.add("CLOSE"); // Add Closed to conversions
		wapprConversions.add("COMP"); // Add Completed to conversions
		wapprConversions.add("INPRG"); // Add INPRG to conversions
		wapprConversions.add("PLUSGCOMP");
		wapprConversions.add("PLUSGINPRG");
		wapprConversions.add("WSCH");
		possibleStatusConversions.put("WAPPR", wapprConversions);

		Set apprConversions = new HashSet(); // Set of possible status
												// conversions
		apprConversions.add("APPR"); // Add Approved to conversions
		apprConversions.add("WAPPR"); // Add WAPPR to conversions
		apprConversions.add("CAN"); // Add Cancelled to conversions
		apprConversions.add("CLOSE"); // Add Closed to conversions
		apprConversions.add("COMP"); // Add Completed to conversions
		apprConversions.add("INPRG"); // Add INPRG to conversions
		apprConversions.add("PLUSGCOMP");
		apprConversions.add("PLUSGINPRG");
		apprConversions.add("WSCH");
		possibleStatusConversions.put("APPR", apprConversions);

		Set inprgConversions = new HashSet(); // Set of possible status
												// conversions
		inprgConversions.add("CLOSE");
		inprgConversions.add("COMP");
		inprgConversions.add("PLUSGCOMP");
		inprgConversions.add("WAPPR");
		inprgConversions.add("PLUSGINPRG");
		possibleStatusConversions.put("INPRG", inprgConversions);

		Set plusInprgConversions = new HashSet(); // Set of possible status
													// conversions
		plusInprgConversions.add("CLOSE");
		plusInprgConversions.add("COMP");
		plusInprgConversions.add("PLUSGCOMP");
		plusInprgConversions.add("WAPPR");
		plusInprgConversions.add("INPRG");
		possibleStatusConversions.put("PLUSGINPRG", plusInprgConversions);

		Set compConversions = new HashSet(); // Set of possible status
												// conversions
		compConversions.add("CLOSE"); // Add Closed to conversions
		possibleStatusConversions.put("COMP", compConversions);

		Set plusCompConversions = new HashSet(); // Set of possible
													// status conversions
		plusCompConversions.add("CLOSE"); // Add Closed to conversions
		possibleStatusConversions.put("PLUSGCOMP", plusCompConversions);

		Set wschConversions = new HashSet(); // Set of possible status
												// conversions
		wschConversions.add("APPR");
		wschConversions.add("WAPPR");
		wschConversions.add("CAN");
		wschConversions.add("CLOSE");
		wschConversions.add("COMP");
		wschConversions.add("INPRG");
		wschConversions.add("PLUSGCOMP");
		wschConversions.add("PLUSGINPRG");
		wschConversions.add("WAPPR");
		possibleStatusConversions.put("WSCH", wschConversions);
	}

	// Overridden to skip the authorization check
	public void checkStatusChangeAuthorization(String newIntStatus) throws MXException, RemoteException
	{

	}

	public void changeStatus(String newInternalStatus, String newDisplayStatus, Date accessDate, String memo) throws MXException, RemoteException
	{

		// Set the status
		super.changeStatus(newInternalStatus, newDisplayStatus, accessDate, memo); // call
																					// the
																					// super
		parent.setValue("status", newDisplayStatus, 11L); // set the
															// displayed
															// status
		parent.setValue("statusdate", accessDate, 11L); // date/time of
														// status

		String strInternalStatus = parent.getTranslator().toInternalString("WOSTATUS", newDisplayStatus, parent);
		if (strInternalStatus.equals("CLOSE") || strInternalStatus.equals("CAN"))
		{
			parent.setValue("historyflag", true, NOACCESSCHECK);
		}
	}

	/**
	 * Runs the inherited checks, then refuses any status change on a
	 * template record with an MXAccessException.
	 */
	public void canChangeStatus(String newInternalStatus, String newDisplayStatus, long accessFlags) throws MXException, RemoteException
	{

		super.canChangeStatus(newInternalStatus, newDisplayStatus, accessFlags);
		if (parent.getBoolean("template"))
		{
			String params[] =
			{ parent.getMboValueInfoStatic("wonum").getTitle(), parent.getMboValueData("wonum").getData(), newDisplayStatus };

			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0], parent.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(parent.getName(), "wonum", params[1], parent.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(parent.getName(), "status", params[2], parent.getUserInfo().getLangCode());
			}

			throw new MXAccessException("plusgsystem", "invalidStatusChange", params);
		}
	}
}
