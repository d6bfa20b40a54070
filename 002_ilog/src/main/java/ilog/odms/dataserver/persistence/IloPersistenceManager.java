/*
 * Contract for running persistence commands by application id and session, either as the session's
 * user or on behalf of given user ids, and for asking whether an application is deployed.
 */
package ilog.odms.dataserver.persistence;

import ilog.odms.common.IloBaseManager;

import java.io.IOException;
import java.io.InputStream;

public interface IloPersistenceManager extends IloBaseManager {
  static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  InputStream invoke(String appId, Long sessionId, IloPersistenceCommand command) throws IloPersistenceException, IOException;
  InputStream invokeAs(String appId, Long sessionId, Long[] asUserId, IloPersistenceCommand command) throws IloPersistenceException, IOException;

  boolean isDeployed(String appId) throws IloPersistenceException, IOException;
}
