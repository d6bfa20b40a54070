package ilog.odm.datasvc.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloDataServerLogin;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloCredential;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The admin tool's users table, worked as an administrator works it. */
class IloAdminToolGUITest {

	private static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	void theAdminToolAddsAUserWithARight() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("admintool");
		IloDataServerLogin.loginAsAdministrator(service,
				new IloCredential(service.getCurrentSession().getUser().getName(), ""));
		IloAdminToolGUI tool = new IloAdminToolGUI(true);
		tool.initialize(service.getAdminService(), false);
		button(tool.getPanel(), IloOdmResourceProvider.getResourceProvider().getFormattedString("IloAdminToolPanel_addUser", null))
				.doClick();
		// the new user's row is selected for its name; its right is ticked in the right's column
		TableModel users = tool.getTable().getModel();
		int row = tool.getTable().getSelectedRow();
		users.setValueAt("bob", row, 0);
		for (int col = 0; col < users.getColumnCount(); col++)
			if (users.getColumnName(col).equals(IloUser.RIGHT_CANCEL_SOLVE_OTHERS))
				users.setValueAt(Boolean.TRUE, row, col);

		boolean found = false;
		for (IloUser user : service.getAdminService().getUsers(false))
			found |= user.getName().equals("bob") && user.hasRight(IloUser.RIGHT_CANCEL_SOLVE_OTHERS);
		assertTrue(found);
		service.dispose();
	}
}
