package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.utils.IloCredential;

/**
 * The data server's part in a repository's security: it logs in the members of its
 * administrators' role as administrators of the repository, which gives them every right.
 */
public final class IloDataServerLogin {

	private IloDataServerLogin() {
	}

	public static void loginAsAdministrator(IloDataService service, IloCredential credential) throws Exception {
		((IloDataServiceImpl) service).getSystemDataManager().login(credential, true, true);
	}
}
