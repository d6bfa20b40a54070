package ilog.odm.security.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.security.impl.IloWorkspacePermissionImpl;
import ilog.odm.security.IloAccessMode;
import ilog.odm.security.acl.util.IloAclXmlSerializer;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** An access control file read into roles, users and permissions, then checked. */
class IloAclXmlTest {

	static IloAccessController read(String xml) throws Exception {
		return new IloAclXmlSerializer().read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static final String ACL = "<AccessController><permissions>"
			+ "<permissionGroup name='planning'>"
			+ "<permission access='enabled'><domain>workspace</domain><operations><operation>edit</operation></operations>"
			+ "<context><equals object='workspace' property='name' value='W1'/></context></permission>"
			+ "<permission access='disabled'><domain>workspace</domain><operations><operation>delete</operation></operations></permission>"
			+ "</permissionGroup></permissions>"
			+ "<roles><role name='planner'><permissionGroup name='planning'/><properties><property key='team' value='north'/></properties></role>"
			+ "<role name='guest'/></roles>"
			+ "<users><user name='ann'><role name='planner'/></user><user name='bob'><role name='guest'/></user></users>"
			+ "</AccessController>";

	@Test
	void rolesGiveTheirUsersThePermissionsOfTheFile() throws Exception {
		IloAccessController acl = read(ACL);
		IloUser ann = acl.getUser("ann");
		assertEquals("north", acl.getRole("planner").getProperties().get("team"));

		IloAuthorizationResultImpl edit = acl.checkPermission(ann, new IloWorkspacePermissionImpl("edit", "1", "W1"));
		assertTrue(edit.hasPermission());
		assertEquals(IloAccessMode.ENABLED, edit.getOperationAccess("edit"));
		// the context names another workspace, and delete is only shown
		assertFalse(acl.checkPermission(ann, new IloWorkspacePermissionImpl("edit", "2", "W2")).hasPermission());
		assertEquals(IloAccessMode.DISABLED, acl.checkPermission(ann, new IloWorkspacePermissionImpl("delete", "1", "W1")).getPermissionAccess());
		// a role without the group
		assertFalse(acl.checkPermission(acl.getUser("bob"), new IloWorkspacePermissionImpl("edit", "1", "W1")).hasPermission());
	}

	@Test
	void aRoleNamingAnUnknownGroupFailsTheRead() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> read(ACL.replace("<permissionGroup name='planning'/>", "<permissionGroup name='nope'/>")));
		assertTrue(e.getMessage().contains("nope"));
	}
}
