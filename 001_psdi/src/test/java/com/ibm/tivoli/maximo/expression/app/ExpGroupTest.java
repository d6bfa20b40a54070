package com.ibm.tivoli.maximo.expression.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class ExpGroupTest
{
	@Test
	void aGroupsAttributeAndValueMakeItsExpressionAndConditionsAreNumberedByTens() throws Exception
	{
		MboSetRemote groups = MXServer.getMXServer().getMboSet("EXPGROUP", MXServer.getMXServer().getSystemUserInfo());
		MboRemote group = groups.add();
		group.setValue("attributename", "STATUS");
		MXApplicationException e = assertThrows(MXApplicationException.class, groups::save);
		assertEquals("expression#attributeWithoutValue", e.getErrorGroup() + "#" + e.getErrorKey());
		group.setValue("value", "OPERATING");
		groups.save();
		assertEquals(":status='OPERATING'", group.getString("expression"));

		MboSetRemote conditions = MXServer.getMXServer().getMboSet("EXPCONDITION", MXServer.getMXServer().getSystemUserInfo());
		int first = conditions.add().getInt("conditionseq");
		assertEquals(first + 10, conditions.add().getInt("conditionseq"));
	}

	@Test
	void aGroupValueWithAQuoteMakesAnExpressionThatHoldsOnThatValue() throws Exception
	{
		MboSetRemote groups = MXServer.getMXServer().getMboSet("EXPGROUP", MXServer.getMXServer().getSystemUserInfo());
		MboRemote group = groups.add();
		group.setValue("attributename", "VALUE");
		group.setValue("value", "O'NEIL");
		groups.save();
		assertTrue(MicUtil.parseCondition(group.getString("expression"), group));
	}
}
