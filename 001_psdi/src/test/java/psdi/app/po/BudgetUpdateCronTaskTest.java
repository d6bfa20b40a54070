package psdi.app.po;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

class BudgetUpdateCronTaskTest
{
	static UserInfo user() throws Exception
	{
		return MXServer.getMXServer().getSystemUserInfo();
	}

	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1], 11L);
		return mbo;
	}

	/** A budget of 2024 with one material line for the GL account 6100-200, charged by one rule. */
	static void budget(String num, String status) throws Exception
	{
		MboSetRemote budgets = MXServer.getMXServer().getMboSet("BUDGET", user());
		MboRemote budget = add(budgets, "budgetnum", num, "orgid", "BUDORG", "year", "2024", "status", status);
		add(budget.getMboSet("BUDGETANALYSISAXIS"), "budgetanalysisaxisnum", "GLACCOUNT", "sequence", "1");
		add(budget.getMboSet("BUDGETLINES"), "budgetcode", "6100-200", "budstomatcost", "1000");
		MboRemote rule = add(budget.getMboSet("BUDGETRULE"), "budgetrulenum", num + "MAT", "objectname", "MATUSETRANS",
				"attributename", "LINECOST", "type", "ACTSTOMATCOST", "operation", "+");
		add(rule.getMboSet("ASSOC"), "budgetanalysisaxisnum", "GLACCOUNT", "attributename", "GLDEBITACCT");
		add(rule.getMboSet("BUDGETRULETRANSDATE"), "attributename", "TRANSDATE", "sequence", "1");
		budgets.save();
	}

	static MboRemote line(String budgetnum) throws Exception
	{
		MboSetRemote budgets = MXServer.getMXServer().getMboSet("BUDGET", user());
		budgets.setWhere("budgetnum = '" + budgetnum + "'");
		return budgets.getMbo(0).getMboSet("BUDGETLINES").getMbo(0);
	}

	static void run() throws Exception
	{
		MboSetRemote instances = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", user());
		instances.setWhere("crontaskname = 'BudgetUpdate' and instancename = 'BUDORG'");
		if (instances.isEmpty())
		{
			MboRemote instance = add(instances, "crontaskname", "BudgetUpdate", "instancename", "BUDORG");
			add(instance.getMboSet("PARAMETER"), "parameter", "orgid", "value", "BUDORG");
			add(instance.getMboSet("PARAMETER"), "parameter", "budgets", "value", "B1,B2");
			instances.save();
		}
		BudgetUpdateCronTask task = new BudgetUpdateCronTask();
		task.setCrontaskInstance((CrontaskInstanceRemote) instances.getMbo(0));
		task.init();
		task.start();
	}

	@Test
	void cronChargesEachApprovedBudgetOnceAndThenTheChangesOfItsTransactions() throws Exception
	{
		// APPROVED is the budget status domain's name for APPR
		MboSetRemote synonyms = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", user());
		add(synonyms, "domainid", "BUDGET_STATUS", "maxvalue", "APPR", "value", "APPROVED", "defaults", "1");
		synonyms.save();
		budget("B1", "APPROVED");
		budget("B2", "DRAFT");
		budget("B3", "APPROVED");
		MboSetRemote trans = MXServer.getMXServer().getMboSet("MATUSETRANS", user());
		add(trans, "glDebitAcct", "6100-200", "linecost", "100", "transdate", "2024-03-01", "orgid", "BUDORG");
		MboRemote changed = add(trans, "gldebitacct", "6100-200", "linecost", "250", "transdate", "2024-07-15", "orgid", "BUDORG");
		add(trans, "gldebitacct", "6100-200", "linecost", "900", "transdate", "2023-12-31", "orgid", "BUDORG");
		trans.save();

		run();
		assertEquals(350, line("B1").getDouble("actstomatcost"), 0.001);
		assertEquals(350, line("B1").getDouble("acttotmatcost"), 0.001);
		assertEquals(35, line("B1").getDouble("actstomatpct"), 0.001);
		assertEquals(0, line("B2").getDouble("actstomatcost"), 0.001);
		assertEquals(0, line("B3").getDouble("actstomatcost"), 0.001);

		// charged transactions are not charged again; a changed one adds its difference
		run();
		assertEquals(350, line("B1").getDouble("actstomatcost"), 0.001);
		changed.setValue("linecost", 300);
		trans.save();
		run();
		assertEquals(400, line("B1").getDouble("actstomatcost"), 0.001);
	}
}
