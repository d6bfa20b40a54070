/*
 * Domain that validates the field against message templates whose name equals the record's
 * msgtemplate value.
 */
package com.ibm.tivoli.maximo.notification.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldNotifMsgTemplate extends MAXTableDomain {
	public FldNotifMsgTemplate(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("NOTFMSGTEMPLATE", "name=:msgtemplate");
	}
}
