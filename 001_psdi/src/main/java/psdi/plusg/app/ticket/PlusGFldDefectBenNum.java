package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldDefectBenNum extends MAXTableDomain
{

	/**
	 * Constructor. Setting the lookup up data
	 * 
	 * @param mbv
	 * @throws MXException
	 */
	public PlusGFldDefectBenNum(MboValue mbv) throws MXException
	{
		super(mbv);

		String benuml = getMboValue().getAttributeName();
		// The relationship binds to this attribute's own name, whatever attribute the class is
		// attached to.
		setRelationship("PLUSGBENEFIT", "bennum = :" + benuml);

		// The lookup lists only benefits whose status is an external value of ACTIVE.
		setListCriteria("status in ("
				+ getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");
		setLookupKeyMapInOrder(new String[] { benuml, "plusgbenefitid" }, new String[] { "bennum",
				"plusgbenefitid" });
	}

	/**
	 * inits the benefit number from the related benefit record
	 */
	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		MboValue benNumMboVal = getMboValue();
		// set benefit number field from the related benefit
		MboRemote ownerMbo = benNumMboVal.getMbo();

		String defaultBenefit = ownerMbo.getString("plusgbenefit.bennum");
		// The number read through the plusgbenefit relationship replaces the initial value.
		benNumMboVal.setValue(defaultBenefit, 11L);
	}

	/**
	 * set the benefit link table id to null when the benefit number is cleared
	 */
	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		// The cast means this field only works on PlusGIncident records.
		PlusGIncident mbo = (PlusGIncident) getMboValue().getMbo();
		String bennum = getMboValue().getString();

		// Only a cleared number drops the link id.
		if (bennum == null || bennum.equals(""))
			mbo.setValueNull("plusgbenefitid");
	}
}
