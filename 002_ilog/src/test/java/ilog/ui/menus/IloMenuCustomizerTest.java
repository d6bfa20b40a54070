package ilog.ui.menus;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ilog.ui.IloComponentService;
import ilog.views.appframe.swing.IlvPopupMenu;

import java.awt.event.ActionEvent;
import java.lang.reflect.Proxy;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;

/**
 * Hiding and showing the items of an action in customized menus, as the studio does when an
 * action's "_CustomizeActionVisible" property changes between startUpdate and stopUpdate.
 */
class IloMenuCustomizerTest {

	private static IloMenuCustomizer customizer() {
		// a component service that, like the JIDE one, tells separators and knows no menu class of its own
		IloComponentService service = (IloComponentService) Proxy.newProxyInstance(
				IloComponentService.class.getClassLoader(), new Class<?>[] { IloComponentService.class },
				(proxy, method, args) -> "isSeparator".equals(method.getName()) ? args[0] instanceof JSeparator
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		return new IloMenuCustomizer(service);
	}

	private static Action action(String command) {
		Action action = new AbstractAction(command) {
			public void actionPerformed(ActionEvent e) {
			}
		};
		action.putValue(Action.ACTION_COMMAND_KEY, command);
		return action;
	}

	private static void setVisible(IloMenuCustomizer customizer, Action action, boolean visible) {
		customizer.startUpdate();
		action.putValue("_CustomizeActionVisible", visible);
		customizer.stopUpdate();
	}

	@Test
	void hidesTheOnlyItemOfASubmenuInAPopupMenu() {
		IloMenuCustomizer customizer = customizer();
		Action export = action("ui.scenario.ExportCsv");
		IlvPopupMenu popup = new IlvPopupMenu();
		popup.add(new JMenuItem(action("ui.scenario.Rename")));
		JMenu submenu = new JMenu("Export data");
		submenu.add(new JMenuItem(export));
		popup.add(submenu);
		customizer.registerContainer(popup, null, true);

		setVisible(customizer, export, false);
		assertEquals(0, submenu.getPopupMenu().getComponentCount());
		assertEquals(1, popup.getComponentCount(), "the emptied submenu leaves the popup");
		setVisible(customizer, export, true);
		assertEquals(1, submenu.getPopupMenu().getComponentCount());
		assertSame(submenu, popup.getComponent(1));
	}

	@Test
	void hidesAnItemWhoseActionIsSetAfterItsMenuIsRegistered() {
		IloMenuCustomizer customizer = customizer();
		Action save = action("ui.scenario.SaveScenario");
		JMenu menu = new JMenu("Scenario");
		JMenuItem item = new JMenuItem();
		menu.add(item);
		menu.add(new JMenuItem(action("ui.scenario.RevertScenario")));
		customizer.registerContainer(menu, null, true);
		item.setAction(save);

		setVisible(customizer, save, false);
		assertEquals(1, menu.getItemCount());
		setVisible(customizer, save, true);
		assertSame(item, menu.getItem(0));
		assertDoesNotThrow(() -> item.setAction(null));
	}
}
