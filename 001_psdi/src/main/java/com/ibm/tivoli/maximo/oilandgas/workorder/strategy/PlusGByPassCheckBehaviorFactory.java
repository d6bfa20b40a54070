/*
 * Chooses an inactive or an editable behavior for a child record from the work order status plus
 * an editability check under the key plusgeditbypchkl. getInstance passes the org and userInfo
 * fields to that check, so setOrganization and setUserInfo must be called first, or the check gets
 * null for both. The two behavior objects are built on first use and reused by this instance.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.plusg.app.common.PlusGCommon;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PlusGByPassCheckBehaviorFactory extends PlusGMboBehaviorFactory {
	/**
	 * These fields cache the behaviors; the private getters fill them on first use and return the
	 * same object on later calls.
	 */
	private PlusGIMboBehavior inactiveBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	/**
	 * These belong to each instance, so each call to setOrganization or setUserInfo changes the
	 * values seen by this factory only.
	 */
	String org = null;
	UserInfo userInfo = null;
	
	@Override
	public void setOrganization(String orgOfUser) {
		org = orgOfUser;
	}
	
	@Override
	public void setUserInfo(UserInfo userInforOfUser) {
		userInfo = userInforOfUser;
	}
	
	@Override
	public PlusGIMboBehavior getInstance(String workOrderStatus) {
		PlusGIMboBehavior behavior = null;
		boolean booEditableCheck = true;
		try 
		{
			// PLUSGINPRG and PLUSGCOMP are checked as INPRG and COMP, and any other status is
			// passed through unchanged. For example, PLUSGCOMP is checked as COMP.
			if ("PLUSGINPRG".equalsIgnoreCase(workOrderStatus))
			{
				booEditableCheck = PlusGCommon.isEditableForDesiredStatus("INPRG",org,userInfo,"plusgeditbypchkl");
			}
			else if ("PLUSGCOMP".equalsIgnoreCase(workOrderStatus))
			{
				booEditableCheck = PlusGCommon.isEditableForDesiredStatus("COMP",org,userInfo,"plusgeditbypchkl");
			}
			else
			{
				booEditableCheck = PlusGCommon.isEditableForDesiredStatus(workOrderStatus,org,userInfo,"plusgeditbypchkl");	
			}

		}
		catch (RemoteException | MXException e) 
		{
			// A failed check counts as not editable, so the inactive behavior is returned. The
			// exception is printed, not passed to the caller.
			booEditableCheck = false;
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// CAN, CLOSE and HISTEDIT are inactive whatever the check returned. Any other status is
		// editable only when the check returned true; for example, INPRG with a false check gives
		// the inactive behavior.
		if ("CAN".equalsIgnoreCase(workOrderStatus) || "CLOSE".equalsIgnoreCase(workOrderStatus) || "HISTEDIT".equalsIgnoreCase(workOrderStatus) || (booEditableCheck == false)) {
			behavior = getInactiveBehavior();
		}
		else {
			behavior = getDefaultBehavior();
		}
		return behavior;
	}
	

	
	
	private PlusGIMboBehavior getInactiveBehavior() {
		if (inactiveBehavior == null) {
			inactiveBehavior = new PlusGByPassChildInactiveBehavior();
		}
		return inactiveBehavior;		
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGByPassChildDefaultBehavior();
		}
		return defaultBehavior;
	}
	
}
