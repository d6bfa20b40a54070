package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Purpose: Provide site ID field validation for MBO's.
 * 
 * Functional Group: PlusG Framework
 */

public class PlusGFldBasicMboSiteID extends FldSiteID
{
	/**
	 * Constructor
	 * 
	 * @param mboValue
	 *            the MBO value
	 * @throws psdi.util.MXException
	 */
	public PlusGFldBasicMboSiteID(MboValue mboValue) throws MXException
	{
		super(mboValue);

		try
		{
			// Key propagation is switched off on the owning MBO as soon as this field class is
			// built.
			getMboValue().getMbo().setPropagateKeyFlag(false);
		} catch (RemoteException e)
		{
			throw new MXApplicationException("system", "remoteexception");
		}

		String[] from = { "orgid", "siteid" };

		setListCriteria("active = :yes");
		// The list shows only active sites; when condition "1" holds, it is also filtered to the
		// record's orgid.
		addConditionalListWhere("orgid", "1", "orgid = :orgid");
		// A lookup copies orgid and siteid from the chosen site into the same-named attributes, in
		// that order.
		setLookupKeyMapInOrder(from, from);
	} // END of PlusGFldBasicMboSiteID constructor

	/**
	 * Sets the value of the MBO associated with this field from the specified MBO. If lookupKeyMapper is
	 * defined, the value of this field is set using mapping specified by lookupKeyMapper. mboLookup is the
	 * source MBO, and the key of source MBO is used to set value.
	 * 
	 * @param mboLookup
	 *            source mbo used to set value
	 * @exception MXException
	 *                indicates business rule or system error
	 */
	@Override
	public void setValueFromLookup(MboRemote mboLookup, long recordStart)
			throws MXException, RemoteException
	{
		// Both orgid and this field are checkpointed because the lookup writes orgid before
		// siteid. If setting siteid fails, both roll back, so orgid does not keep the chosen
		// site's organization.
		getMboValue("orgid").takeCheckpoint();
	    getMboValue().takeCheckpoint();

		try
		{
			super.setValueFromLookup(mboLookup, recordStart);
		} catch (MXException me)
		{
			getMboValue("orgid").rollbackToCheckpoint();
	        getMboValue().rollbackToCheckpoint();
			throw me;
		}
	} // END of setValueFromLookup method
} // END of PlusGFldBasicMboSiteID class
