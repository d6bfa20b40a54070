package shop;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.impl.IloDataServerLogin;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCredential;
import ilog.odm.viewconfig.rules.IloDefaultRuleCategoriesScenarioUpdater;
import ilog.oplodm.service.IloOplDecisionService;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.net.URL;

/**
 * The sample's scenarios for its studio: adds the workspace "shop" with the scenarios "base" and
 * "high demand" (three products each, and the workshop's two machines and three tasks) to the
 * repository of the application deployed from the sample project, unless it holds workspaces
 * already. Run it once after the deployment, then start the studio on the application.
 */
public class ShopScenarios {

	/** The service of the deployed application (its configuration is read from the archive). */
	public static IloOplDecisionService start(File odmapp) throws Exception {
		return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(new URL[] { odmapp.toURI().toURL() },
				() -> IloOplOdmLauncherNoGUI.makeService(IloOplOdmLauncherNoGUI.extractConfigElements(
						IloClassUtils.getExtensionClassLoader(), "configset.xml")));
	}

	/**
	 * Adds a saved scenario of three products (profit, hours and demand of a unit), their sales of
	 * three months and a rule of a least production to the workspace.
	 */
	public static IloScenario addScenario(IloWorkspace workspace, String name, double demandFactor, IloRuleCategories ruleCategories)
			throws Exception {
		IloScenario scenario = workspace.createChildScenario(workspace.getChildren().size()).getScenario();
		IloLock lock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		scenario.setName(name);
		scenario.beginModifications();
		IloTable products = scenario.getTable("input.Product");
		IloTable sales = scenario.getTable("input.Sales");
		double[][] values = { { 3, 1, 10 }, { 5, 2, 12 }, { 4, 4, 20 } };
		for (int id = 1; id <= values.length; id++) {
			IloRow row = products.makeNewRow();
			row.setIntValue("id", id);
			row.setStringValue("name", "product " + id);
			row.setDoubleValue("profit", values[id - 1][0]);
			row.setDoubleValue("hours", values[id - 1][1]);
			row.setDoubleValue("demand", values[id - 1][2] * demandFactor);
			products.addRow(row);
			for (int month = 1; month <= 3; month++) {
				IloRow sale = sales.makeNewRow();
				sale.setIntValue("product", id);
				sale.setIntValue("month", month);
				sale.setDoubleValue("quantity", values[id - 1][2] * demandFactor * month / 6);
				sales.addRow(sale);
			}
		}
		addWorkshop(scenario);
		IloTable rules = scenario.getTable("input.MinProduction");
		IloRow rule = rules.makeNewRow();
		rule.setStringValue("rule", "least of product 1");
		rule.setBooleanValue("active", true);
		rule.setIntValue("product", 1);
		rule.setDoubleValue("quantity", 2);
		rules.addRow(rule);
		// the rule in the tree of its category, as the data service's update of a scenario puts it
		new IloDefaultRuleCategoriesScenarioUpdater(ruleCategories)
				.updateScenario(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario), null, null);
		scenario.endModifications();
		scenario.save();
		scenario.removeLock(lock);
		return scenario;
	}

	/** The first task's start in the workshop: 6 May 2024, 8:00 (UTC). */
	public static final long WORKSHOP_START = 1714982400000L;

	/**
	 * Adds the workshop to the scenario (being modified): the machines M1 (lathe) and M2 (mill),
	 * the tasks T1 (turning, hours 0 to 3), T2 (milling, hours 3 to 5) and T3 (drilling, hours 1 to
	 * 4), T1 and T3 on M1, T2 on M2.
	 */
	public static void addWorkshop(IloScenario scenario) throws Exception {
		String[][] machines = { { "M1", "lathe" }, { "M2", "mill" } };
		for (String[] m : machines) {
			IloRow row = scenario.getTable("app.Machine").makeNewRow();
			row.setStringValue("id", m[0]);
			row.setStringValue("name", m[1]);
			scenario.getTable("app.Machine").addRow(row);
		}
		String[][] tasks = { { "T1", "turning", "0", "3", "M1" }, { "T2", "milling", "3", "5", "M2" },
				{ "T3", "drilling", "1", "4", "M1" } };
		for (String[] t : tasks) {
			IloRow row = scenario.getTable("app.Task").makeNewRow();
			row.setStringValue("id", t[0]);
			row.setStringValue("name", t[1]);
			row.setTimestampValue("startTime", new java.util.Date(WORKSHOP_START + Long.parseLong(t[2]) * 3600000L));
			row.setTimestampValue("endTime", new java.util.Date(WORKSHOP_START + Long.parseLong(t[3]) * 3600000L));
			scenario.getTable("app.Task").addRow(row);
			IloRow allocation = scenario.getTable("app.Allocation").makeNewRow();
			allocation.setStringValue("id", "A" + t[0].substring(1));
			allocation.setStringValue("task", t[0]);
			allocation.setStringValue("machine", t[4]);
			scenario.getTable("app.Allocation").addRow(allocation);
		}
	}

	/** Adds the workspace "shop" and its two scenarios to the service's repository. */
	public static IloWorkspace addWorkspace(IloOplDecisionService service) throws Exception {
		IloWorkspace workspace = service.getDataService().createWorkspace();
		workspace.addLock(IloLockable.USE_LOCK);
		workspace.setName("shop");
		addScenario(workspace, "base", 1, service.getProfile().getRuleCategorySet());
		addScenario(workspace, "high demand", 2, service.getProfile().getRuleCategorySet());
		return workspace;
	}

	/**
	 * Args: the deployed application (by default the sample's), and "admin" to make its user an
	 * administrator of its repository, as the data server makes the members of its administrators'
	 * role (the user gets every right; the admin tool manages users then).
	 */
	public static void main(String[] args) throws Exception {
		File odmapp = new File(args.length > 0 ? args[0] : "002_ilog/target/shop/deployed/shop.odmapp");
		IloOplDecisionService service = start(odmapp);
		try {
			service.initialize();
			if (args.length > 1 && args[1].equals("admin")) {
				String user = service.getDataService().getCurrentSession().getUser().getName();
				IloDataServerLogin.loginAsAdministrator(service.getDataService(), new IloCredential(user, ""));
				System.out.println("the user of " + odmapp + " administers its repository");
			}
			if (service.getDataService().getWorkspaces().isEmpty()) {
				addWorkspace(service);
				System.out.println("added the workspace shop (scenarios base, high demand) to " + odmapp);
			} else {
				System.out.println("the repository of " + odmapp + " holds workspaces already");
			}
		} finally {
			service.dispose();
		}
	}
}
