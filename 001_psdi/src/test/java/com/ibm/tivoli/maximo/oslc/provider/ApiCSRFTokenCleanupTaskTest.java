package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

class ApiCSRFTokenCleanupTaskTest
{
	@Test
	void tokensUnusedLongerThanTheExpiryHoursAreDeleted() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote tokens = server.getMboSet("APICSRFTOKEN", server.getSystemUserInfo());
		long now = server.getDate().getTime();
		for (int hours : new int[] { 1, 5, 7, 30 })
		{
			MboRemote token = tokens.add();
			token.setValue("csrftoken", "T" + hours);
			token.setValue("lastaccess", new Date(now - hours * 3600000L));
		}
		tokens.save();
		MboSetRemote users = server.getMboSet("MAXUSER", server.getSystemUserInfo());
		MboRemote integrationUser = users.add();
		integrationUser.setValue("userid", "MXINTADM");
		integrationUser.setValue("loginid", "mxintadm");
		integrationUser.setValue("status", "ACTIVE");
		users.save();
		System.setProperty("mxe.int.dfltuser", "mxintadm");
		System.setProperty("mxe.apicsrftoken.expiry", "6");
		try
		{
			new ApiCSRFTokenCleanupTask().cronAction();
		}
		finally
		{
			System.clearProperty("mxe.apicsrftoken.expiry");
			System.clearProperty("mxe.int.dfltuser");
		}

		MboSetRemote left = server.getMboSet("APICSRFTOKEN", server.getSystemUserInfo());
		left.setOrderBy("csrftoken");
		assertEquals(2, left.count());
		assertEquals("T1", left.getMbo(0).getString("csrftoken"));
		assertEquals("T5", left.getMbo(1).getString("csrftoken"));
	}
}
