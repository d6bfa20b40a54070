package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.utils.IloCredential;

/** The administrator's session that the data server opens before it checks a credential. */
public final class IloAdminSession {

	private IloAdminSession() {
	}

	public static void login(IloDataServiceImpl service, String name) throws IloDataException {
		service.getSystemDataManager().login(new IloCredential(name, ""), true, true);
	}
}
