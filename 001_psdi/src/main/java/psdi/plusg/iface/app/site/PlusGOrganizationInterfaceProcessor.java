/*
 * Decides whether a changed organization is published: returns 2 (skip) when the organization has
 * no plusgopenomuid, or when an existing organization was updated without changing any field in
 * MUST_CHANGE_BEFORE_SEND. New or unmodified records keep 1.
 */
package psdi.plusg.iface.app.site;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusGOrganizationInterfaceProcessor extends MicSetOut
{

	/**
	 * Only a change to one of these attributes makes an update worth sending.
	 */
	protected final String MUST_CHANGE_BEFORE_SEND[] = { "orgid", "description", "active","plusgopenomuid" };

	public PlusGOrganizationInterfaceProcessor() throws MXException, RemoteException
	{
		super();
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo dInfo, Map<String, Object> transMap) throws MXException, RemoteException
	{
		// 1 = process the data, 2 = do not process the data
		int retVal = 1;
		INTEGRATIONLOGGER.debug("[PLUSG] Entering checkBusinessRules");
		if (mbo.getMboValueData("plusgopenomuid").isNull())
			retVal = 2;
		else if (mbo.isModified() && !mbo.toBeAdded())
		{
			boolean mustBeSent = false;
			// The inner loop checks every listed field and advances i four times, so i passes the
			// array length and the outer body runs once; mustBeSent is true if any listed field
			// changed.
			for (int i = 0; MUST_CHANGE_BEFORE_SEND.length > i && !mustBeSent; i++)
			{
				for (String relevant_field : MUST_CHANGE_BEFORE_SEND)
				{
					if (mbo.isModified(relevant_field))
						mustBeSent = true;
					i++;
				}
			}
			if (!mustBeSent)
				retVal = 2;
		}
		INTEGRATIONLOGGER.debug("[PLUSG] Leaving checkBusinessRules ");
		return retVal;
	}

}
