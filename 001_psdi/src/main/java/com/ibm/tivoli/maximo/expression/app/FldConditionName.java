/*
 * Checks a condition reference. The value must match a CONDITION row by conditionnum, and validate
 * also parses the condition's expression against a zombie record of the row's object.
 */
package com.ibm.tivoli.maximo.expression.app;

import java.rmi.RemoteException;

import psdi.common.condition.MaxCondition;
import psdi.common.parse.ParserServiceRemote;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldConditionName extends MAXTableDomain {

	public FldConditionName(MboValue mbv) {
		super(mbv);
		setRelationship("CONDITION", "conditionnum=:condition");
		// The lookup maps conditionnum back into this field, whatever name the field has.
		this.setLookupKeyMapInOrder(new String[]{getMboValue().getName()}, new String[]{"conditionnum"});
		setErrorMessage("common", "InvalidConditionName");
	}

	public void validate() throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
        ParserServiceRemote parserService = (ParserServiceRemote)mxServer.lookup("PARSER");
        // The object set is opened with the system user rather than the caller's user, and it is
        // closed in the finally block even when parsing fails.
        MboSetRemote mboSet = mxServer.getMboSet(getMboValue("objectname").getString(), mxServer.getSystemUserInfo());
        try {
        String cond=getMboValue().getString();
        // A value that is already a condition expression is parsed as it stands. Otherwise it is
        // treated as a condition number and replaced by its cached expression; a number with no
        // cache entry is parsed as raw text.
        if(!MicUtil.isCondExpression(cond)){
        	MaxCondition condition = MXServer.getMXServer().getConditionCache().get(cond);
		if(condition!=null)
			cond = condition.getExpression();
        }
		parserService.parse(cond,mboSet.getZombie());
        } finally {
        	mboSet.close();
        }
	}
    

}
