package ilog.odm.studio.docview.appframefixes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.appframe.settings.xml.IlvXMLSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The studio's menus filtered by its edition, as the studio reads them. */
class IloXMLSettingsFilterTest {

	private static List<String> scenarioMenu(String... modes) {
		IlvXMLSettings settings = new IlvXMLSettings("menus");
		settings.readSettings(IloXMLSettingsFilterTest.class.getResource("/ilog/odm/studio/data/menus.xml"));
		IloXMLSettingsFilter filter = new IloXMLSettingsFilter();
		for (String mode : modes)
			filter.enableMode(mode);
		filter.filter(settings);
		List<String> items = new ArrayList<String>();
		NodeList menus = settings.getElementsByTagName("menu");
		for (int i = 0; i < menus.getLength(); i++)
			if ("scenarioMenu".equals(((Element) menus.item(i)).getAttribute("name"))) {
				NodeList children = menus.item(i).getChildNodes();
				for (int j = 0; j < children.getLength(); j++)
					if (children.item(j) instanceof Element) {
						Element e = (Element) children.item(j);
						items.add(e.getTagName().equals("separator") ? "-" : e.getAttribute("actionCommand") + e.getAttribute("name"));
					}
			}
		return items;
	}

	@Test
	void theReviewerEditionLeavesOutWhatChangesAScenario() {
		assertEquals("[ui.workspace.NewBaseScenario, ui.workspace.NewScenarioFolder, ui.workspace.DuplicateScenario, "
				+ "ui.workspace.CopyScenario, ui.workspace.RenameItem, ui.workspace.ReferenceScenario, -, ui.scenario.UpdateScenario, "
				+ "ui.scenario.RevertScenario, ui.scenario.CleanScenarioOutput, -, ui.workspace.SessionLockScenario, "
				+ "ui.workspace.PermanentLockScenario, ui.workspace.UnlockScenario, -, copyScenarioContext, importDataInScenario, exportScenario]",
				scenarioMenu("single").toString());
		assertEquals("[ui.workspace.ReferenceScenario, -, ui.scenario.RevertScenario, -, exportScenario]",
				scenarioMenu("single", "reviewer").toString());
	}
}
