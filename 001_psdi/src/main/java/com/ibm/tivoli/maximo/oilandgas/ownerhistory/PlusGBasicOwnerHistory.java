package com.ibm.tivoli.maximo.oilandgas.ownerhistory;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;
import com.ibm.tivoli.maximo.oilandgas.ownerhistory.strategy.PlusGOwnerHistoryBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <b>Description:</b> Owner history record of a main Mbo.<br>
 *
 */
public class PlusGBasicOwnerHistory extends PlusGBasicStatelessMbo 
	implements PlusGBasicStatelessMboRemote 
{
	/**
	 * Mbo Constructor
	 * @see psdi.mbo.Mbo#Mbo(psdi.mbo.MboSet)
	 * @param pms
	 */
	public PlusGBasicOwnerHistory(MboSet pms)throws RemoteException {
		// add() copies owner and ownergroup as the owner record holds them at that moment. To keep
		// the previous owner, the row must be added before the main record's owner changes.
		super(pms);
		// Set the ID Field for the parent Mbo (used as Child of PlusGBasicMboSet)
		characteristics.setParentIDKeyField("recordid");
		// Behavior is taken from the status of the main record
		setFactoryClass(new PlusGOwnerHistoryBehaviorFactory());
		// Whatever the status, the factory returns the default behavior, so every field stays
		// read-only.
		setUseMainRecordStatusForBehavior(true);
	}

	/** 
	 * <b>Description:</b> Fills the owner history values from the main Mbo.
	 */
	public void add() throws MXException, RemoteException 
	{
		// 1.Standard Behaviour of Add() method
		super.add();
		// 2.Fill the Owner Record values from Main Mbo
		// 2.1 Main Mbo
        MboRemote mainMbo = getOwner();
        // 2.2 Date
        Date datetime = MXServer.getMXServer().getDate();
        // 2.3 RecordID = Main Mbo's UniqueID
        setValue("recordid", mainMbo.getUniqueIDValue(), NOACCESSCHECK);
        // 2.4 Class = Main Mbo's name
        setValue("class",mainMbo.getName(), NOACCESSCHECK);
        // 2.5 ownergroup = Original ownergroup
        setValue("ownergroup", mainMbo.getString("ownergroup"),NOACCESSCHECK);
        // 2.6 owner = Original Owner
        setValue("owner", mainMbo.getString("owner"),NOACCESSCHECK);
        // 2.7 ownerchangeddate = datetime
        setValue("ownerchangeddate", datetime,NOACCESSCHECK);
        // 2.8 ownerchangedby = person id of the current user
        setValue("ownerchangedby", getUserInfo().getPersonId(),NOACCESSCHECK);
	}
	
	/**
	 * <b>Description:</b> Field Attributes Behavior
	 */
	protected void setAttributesBehavior() 
	{
		// Nothing to do
	}

	/**
	 * <b>Description:</b> Setup any possible Duplicate Mbo relationships
	 */
	protected void setDuplicableRelationships() 
	{
		// Nothing to do
	}

	/**
	 * <b>Description:</b> Attribute Field Dependency
	 */
	protected void setAttributeDependency() 
	{
		// Nothing to do
	}
}
