package ilog.odm.datasvc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloDataAdminService;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloUserAlreadyExistsException;
import ilog.odm.datasvc.internal.IloDataService.ConcurrencyMode;
import ilog.odm.utils.IloCredential;

import org.junit.jupiter.api.Test;

/** Users and their rights, which only an administrator may change. */
class IloDataAdminServiceTest {

	@Test
	void anAdministratorCreatesUsersAndGivesThemRights() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("users");
		IloDataAdminService admin = service.getAdminService();
		IloDataException refused = assertThrows(IloDataException.class, () -> admin.createUser("ann"));
		assertEquals("ilog.odm.datasvc.NotAdmin", refused.getCode());

		service.logout();
		// The data server opens an administrator's session so
		service.getSystemDataManager().login(new IloCredential("boss", ""), true, true);
		IloUser ann = admin.createUser("ann");
		admin.addUserRight(ann, IloUser.RIGHT_UNLOCK_OTHERS);
		assertTrue(ann.hasRight(IloUser.RIGHT_UNLOCK_OTHERS));
		assertFalse(ann.hasRight(IloUser.RIGHT_ADMIN));
		// a name taken but for the spaces around it is refused
		ilog.odm.datasvc.internal.IloUser bob = (ilog.odm.datasvc.internal.IloUser) admin.createUser("bob");
		assertThrows(IloUserAlreadyExistsException.class, () -> bob.setName(" ann "));
		service.dispose();

		service = IloSampleRepository.open("users");
		IloUser reread = null;
		for (IloUser user : service.getAdminService().getUsers(false)) {
			if (user.getName().equals("ann")) {
				reread = user;
			}
		}
		assertTrue(reread.hasRight(IloUser.RIGHT_UNLOCK_OTHERS));
		service.dispose();
	}

	/** The connection test times the repository against the reference of its kind. */
	@Test
	void theConnectionsPerformanceIsMeasured() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("performance", ConcurrencyMode.EXCLUSIVE);
		service.getSystemDataManager().login(new IloCredential("boss", ""), true, true);
		ilog.odm.datasvc.internal.IloDataAdminService.IloConnectionPerformance performance =
				service.getAdminService().getConnectionPerformance();
		assertTrue(performance.getLoadRatio() >= 0 && performance.getSaveRatio() > 0);
		assertTrue(performance.getSaveQuality().matches(performance.getSaveRatio()));
		service.dispose();
	}
}
