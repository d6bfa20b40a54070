/*
 * Declares the service operations for sessions, users, rights and roles, each reporting failure
 * through IloDataException. Lookups hand back raw IloRow or IloSchemaRowMap results rather than
 * domain objects, and IloUserSessionContext builds its session object from the row returned by
 * getSession.
 */
package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.service.IloService;

import java.util.Collection;
import java.util.Properties;
import java.util.Set;

public interface IloUserManager extends IloService {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  //
  // Session
  //

  IloRow openSession(String username, String password, boolean debug,
      Properties props, boolean internal) throws IloDataException;

  void checkSession(Long sessionId) throws IloDataException;

  /**
   * IloUserSessionContext reads the "user_id" value of this row to resolve the session's user.
   */
  IloRow getSession(Long sessionId) throws IloDataException;

  void closeSession(Long sessionId) throws IloDataException;

  IloSchemaRowMap getTransactions(Collection<Long> docids)
      throws IloDataException;

  //
  // User and Name
  //

  IloRow createUser(String name) throws IloDataException;

  void setUserName(Long user_id, String user_name) throws IloDataException;

  IloRow getUserById(Long id) throws IloDataException;

  /**
   * Looks a user up by its login string rather than by the numeric id used elsewhere.
   */
  IloRow getUserByName(String login) throws IloDataException;

  IloSchemaRowMap getUsers() throws IloDataException;

  void removeUser(Long id) throws IloDataException;

  // Rights

  Collection<String> getRights() throws IloDataException;

  /**
   * The int result is returned as is and is not examined anywhere in this code.
   */
  int addRight(Long user, String right) throws IloDataException;

  int removeRight(Long user, String right) throws IloDataException;

  /**
   * Takes IloUser.RIGHTS values instead of the right-name strings used by addRight and
   * removeRight.
   */
  int updateRights(Long user, IloUser.RIGHTS[] rights)
      throws IloDataException;

  boolean hasRight(Long user, String right) throws IloDataException;

  // Roles

  Set<String> getRoles(Long user_id) throws IloDataException;

  void addRole(Long user_id, String role) throws IloDataException;

  void removeRole(Long user_id, String role) throws IloDataException;

}
