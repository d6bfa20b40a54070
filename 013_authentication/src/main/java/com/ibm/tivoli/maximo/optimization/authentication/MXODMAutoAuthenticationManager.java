/*
 * Accepts a credential only when its login is "maximo" in any letter case, and then returns that
 * user from the base manager; any other login raises an IloDataException.
 */
package com.ibm.tivoli.maximo.optimization.authentication;

import ilog.odm.datasvc.IloAuthenticationManager;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloUser;
import ilog.odm.utils.IloCredential;

public class MXODMAutoAuthenticationManager extends IloAuthenticationManager {

	public MXODMAutoAuthenticationManager() {
		super();
	}

	public boolean mustDisplayLoginDialog() {
		return true;
	}

	public IloUser checkCredential(IloCredential credential)
			throws IloDataException {
		if (!credential.getLogin().equalsIgnoreCase("maximo")) {
			throw new IloDataException("Invalid MAXIMO user used.");
		}
		// The login is passed with the casing it was entered in, so "Maximo" is looked up as
		// "Maximo".
		return getUser(credential.getLogin(), true);
	}

}
