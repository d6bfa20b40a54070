package ilog.odm.security;

import ilog.odm.datasvc.IloUser;

import java.util.Set;

/**
 * Maps users and roles into their ILO equivalent.
 */
public interface IloUserConnectionManager extends IloSecurityManager{

	/**
	 * Redeclared to hide the IloSecurityManager constant. Every mapping method takes
	 * connectionMustBeDefined, and getIloUserRights also takes the caller's defaultRights array.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * From an incoming name, creates the name of the user as known by the ILO server.
	 * @param requestedUserName the requestedUserName
	 * @param connectionMustBeDefined true if the connection must be defined
	 * @return the new string
	 */
	public String mapToIloUserName(String requestedUserName, boolean connectionMustBeDefined);

	/**
	 * Returns the set of ILO rights of the given user
	 * @param iloUser the ILO user
	 * @param connectionMustBeDefined true if connection must be defined
	 * @param defaultRights default rights
	 * @return the set of rights
	 */
	public IloUser.RIGHTS[] getIloUserRights(IloUser iloUser, boolean connectionMustBeDefined, IloUser.RIGHTS[] defaultRights);


	/**
	 * Returns the roles of the ILO user
	 * @param iloUser the ILO user
	 * @param connectionMustBeDefined true if connection must be defined
	 * @param roles the roles
	 * @return the set of string roles
	 */
	public String[] getIloUserRoles(IloUser iloUser, boolean connectionMustBeDefined, Set<String> roles);
}
