package ilog.odm.security.acl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode;
import ilog.odm.datasvc.security.impl.IloWorkspacePermissionImpl;
import ilog.odm.security.IloAuthorizationException;
import ilog.odm.security.IloAccessMode;
import ilog.odm.security.acl.util.IloAclXmlSerializer;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	@Test
	void aSerializerReadsAFileAfterOneThatFailed() throws Exception {
		IloAclXmlSerializer serializer = new IloAclXmlSerializer();
		String wrong = ACL.replace("<permissionGroup name='planning'/>", "<permissionGroup name='nope'/>");
		assertThrows(RuntimeException.class, () -> serializer.read(new ByteArrayInputStream(wrong.getBytes(StandardCharsets.UTF_8))));
		IloAccessController acl = serializer.read(new ByteArrayInputStream(ACL.getBytes(StandardCharsets.UTF_8)));
		assertEquals("north", acl.getRole("planner").getProperties().get("team"));
	}

	/** The repository's settings name the file's access controller: its first role is the local user's. */
	@Test
	void theDataServiceRefusesWhatTheFileDoesNotPermit(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("acl.xml"), ACL);
		Path settings = Files.writeString(dir.resolve("deploymentSettings.xml"), "<deploymentSettings><repository multiUser='false'>"
				+ "<managerClass name='ilog.odm.datasvc.persist.derby.IloEmbeddedDerbyRepositoryManagerFactory'/>"
				+ "<connection><JDBCDriverClass name='org.apache.derby.jdbc.EmbeddedDriver'/><JDBCURL>jdbc:derby:memory:</JDBCURL></connection>"
				+ "</repository><deployment/><security><securityManager javaClass='ilog.odm.security.impl.IloAclContextSecurityManager' configFile='acl.xml'/>"
				+ "</security></deploymentSettings>");
		IloDataServiceImpl service = IloSampleRepository.open(settings.toUri().toURL(), "jdbc:derby:memory:acl", ConcurrencyMode.EXCLUSIVE);
		service.loginAsAnonymous(false);
		// the planner may edit workspace W1, not create one
		assertEquals("[__anonymous] has no permission domain=workspace, context={}, operations=[create].",
				assertThrows(IloAuthorizationException.class, () -> service.createWorkspace()).getMessage());
		service.dispose();
	}
}
