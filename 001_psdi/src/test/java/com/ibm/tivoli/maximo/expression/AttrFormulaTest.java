package com.ibm.tivoli.maximo.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class AttrFormulaTest
{
	@Test
	void monthsSinceFormulaIsWrittenWhenItsDriverChanges() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote functions = server.getMboSet("EXPFUNCTION", user);
		MboRemote function = functions.add();
		function.setValue("functionname", "MONTHSSINCE");
		function.setValue("classname", MonthsSince.class.getName());
		function.setValue("numparams", 1);
		functions.save();
		MboSetRemote formulas = server.getMboSet("ATTRFORMULA", user);
		MboRemote formula = formulas.add();
		formula.setValue("objectname", "FORMULAASSET");
		formula.setValue("attributename", "AGEMONTHS");
		formula.setValue("formula", "MonthsSince(INSTALLDATE)");
		formulas.save();

		MboSetRemote assets = server.getMboSet("FORMULAASSET", user);
		MboRemote asset = assets.add();
		asset.setValue("assetnum", "PUMP1");
		assertTrue(asset.isNull("agemonths"));
		asset.setValue("installdate", new Date(server.getDate().getTime() - 65L * 86400000L));
		assertEquals(2, asset.getInt("agemonths"));
		asset.setValue("installdate", new Date(server.getDate().getTime() - 95L * 86400000L));
		assertEquals(3, asset.getInt("agemonths"));
	}

	@Test
	void aFormulaIsRefusedOnAnObjectOrAttributeThatIsNotThereAndAConditionThatDoesNotParse() throws Exception
	{
		MboSetRemote formulas = MXServer.getMXServer().getMboSet("ATTRFORMULA", MXServer.getMXServer().getSystemUserInfo());
		MboRemote formula = formulas.add();
		MXApplicationException e = assertThrows(MXApplicationException.class, () -> formula.setValue("objectname", "NOSUCHASSET"));
		assertEquals("InvalidObjectName", e.getErrorKey());
		formula.setValue("objectname", "FORMULAASSET");
		e = assertThrows(MXApplicationException.class, () -> formula.setValue("attributename", "NOSUCHMONTHS"));
		assertEquals("InvalidAttributeName", e.getErrorKey());
		formula.setValue("attributename", "AGEMONTHS");
		MboRemote condition = formula.getMboSet("ATTRFORMULACOND").add();
		e = assertThrows(MXApplicationException.class, () -> condition.setValue("condition", ":assetnum = = 'PUMP1'"));
		assertEquals("badexpression", e.getErrorKey());
		condition.setValue("condition", ":assetnum = 'PUMP1'");
	}

	@Test
	void aScriptFunctionGivesAFractionalResultOfItsScript() throws Exception
	{
		scriptFunction("HALFOF", "evalresult = params.get(0).doubleValue() / 2;");
		MXServer server = MXServer.getMXServer();
		MboRemote asset = server.getMboSet("FORMULAASSET", server.getSystemUserInfo()).add();
		asset.setValue("assetnum", "PUMP2");
		BigDecimal half = new Expression("HALFOF(5)", new ExpressionContext<MboRemote>(asset)).eval();
		assertEquals(0, new BigDecimal("2.5").compareTo(half));
	}

	@Test
	void aFunctionCalledAgainWithOtherArgumentsGivesTheirResult() throws Exception
	{
		scriptFunction("TWICEOF", "evalresult = java.lang.Long.valueOf(params.get(0).longValue() * 2);");
		MXServer server = MXServer.getMXServer();
		MboRemote asset = server.getMboSet("FORMULAASSET", server.getSystemUserInfo()).add();
		asset.setValue("assetnum", "PUMP3");
		BigDecimal sum = new Expression("TWICEOF(2) + TWICEOF(2) + TWICEOF(3)", new ExpressionContext<MboRemote>(asset)).eval();
		assertEquals(0, new BigDecimal(14).compareTo(sum));
	}

	/** A function of one parameter, run by ScriptFunction as the javascript of the same name. */
	private static void scriptFunction(String name, String source) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		MboSetRemote scripts = server.getMboSet("AUTOSCRIPT", user);
		MboRemote script = scripts.add();
		script.setValue("autoscript", name);
		script.setValue("scriptlanguage", "javascript");
		script.setValue("source", source);
		scripts.save();
		MboSetRemote functions = server.getMboSet("EXPFUNCTION", user);
		MboRemote function = functions.add();
		function.setValue("functionname", name);
		function.setValue("classname", ScriptFunction.class.getName());
		function.setValue("implname", name);
		function.setValue("numparams", 1);
		functions.save();
	}
}
