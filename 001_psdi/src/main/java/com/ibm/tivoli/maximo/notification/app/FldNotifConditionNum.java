/*
 * Domain tying the field to CONDITION records; the "1=1" criteria apply no filter, so any
 * condition can be chosen or listed.
 */
package com.ibm.tivoli.maximo.notification.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldNotifConditionNum extends MAXTableDomain {

	public FldNotifConditionNum(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("CONDITION", "1=1");
		setListCriteria("1=1");
	}
}
