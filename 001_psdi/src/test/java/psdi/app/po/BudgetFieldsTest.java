package psdi.app.po;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class BudgetFieldsTest
{
	static String refused(MboRemote mbo, String attr, Object value)
	{
		return assertThrows(MXApplicationException.class, () -> mbo.setValue(attr, value.toString())).getErrorKey();
	}

	@Test
	void aBudgetsLinesTotalTheirInputsAndItsAxesRulesAndDatesNameWhatTheHostKnows() throws Exception
	{
		UserInfo user = MXServer.getMXServer().getSystemUserInfo();
		MboRemote axis = MXServer.getMXServer().getMboSet("BUDGETANALYSISAXIS", user).add();
		axis.setValue("budgetanalysisaxisnum", "FLDGL");
		axis.setValue("objectname", "MATUSETRANS");
		assertEquals("invalidDataAccessorClass", refused(axis, "dataaccessor", "java.lang.String"));
		axis.getThisMboSet().save();

		MboRemote budget = MXServer.getMXServer().getMboSet("BUDGET", user).add();
		budget.setValue("budgetnum", "FLDB1");
		budget.setValue("orgid", "FLDORG");
		assertEquals("invalidYear", refused(budget, "year", 0));
		MboRemote first = budget.getMboSet("BUDGETANALYSISAXIS").add();
		first.setValue("budgetanalysisaxisnum", "FLDGL");
		first.setValue("sequence", 1);
		assertEquals("MATUSETRANS", first.getString("expobject"));
		MboRemote second = budget.getMboSet("BUDGETANALYSISAXIS").add();
		assertEquals("invalidBudgetVarNum", refused(second, "budgetanalysisaxisnum", "NOAXIS"));
		assertEquals("alreadyExists", refused(second, "sequence", 1));

		MboRemote line = budget.getMboSet("BUDGETLINES").add();
		line.setValue("budintlabcost", 300);
		line.setValue("budstomatcost", 1000);
		assertEquals(1300, line.getDouble("budtotcost"), 0.001);

		MboRemote rule = budget.getMboSet("BUDGETRULE").add();
		rule.setValue("objectname", "MATUSETRANS");
		assertEquals("invalidAttribute", refused(rule.getMboSet("ASSOC").add(), "attributename", "NOSUCHATTR"));
		MboRemote date = rule.getMboSet("BUDGETRULETRANSDATE").add();
		assertEquals("invalidDateAttribute", refused(date, "attributename", "LINECOST"));
		date.setValue("attributename", "TRANSDATE");
	}
}
