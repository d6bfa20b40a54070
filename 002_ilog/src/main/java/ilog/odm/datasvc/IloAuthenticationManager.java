package ilog.odm.datasvc;

import ilog.odm.utils.IloCredential;

/**
 * Base of a custom authentication of the users of a data service: it checks a credential and
 * names the user of the repository it stands for. The data service the users come from is given
 * with {@link #setDataAdminService(IloDataAdminService)}.
 */
public abstract class IloAuthenticationManager {

	private IloDataAdminService dataAdminService;

	public void setDataAdminService(IloDataAdminService data_admin_service) {
		this.dataAdminService = data_admin_service;
	}

	/**
	 * @return whether the user must type a credential
	 */
	public boolean mustDisplayLoginDialog() {
		return true;
	}

	/**
	 * @return the user of the repository that the credential stands for
	 * @throws IloDataException when the credential is refused
	 */
	public abstract IloUser checkCredential(IloCredential credential) throws IloDataException;

	/**
	 * @param create whether to create the user when none has that name
	 * @return the active user of that name (letter case ignored), null when none and not created
	 */
	protected IloUser getUser(String name, boolean create) throws IloDataException {
		for (IloUser user : dataAdminService.getUsers(false)) {
			if (user.getName().equalsIgnoreCase(name)) {
				return user;
			}
		}
		return create ? dataAdminService.createUser(name) : null;
	}
}
