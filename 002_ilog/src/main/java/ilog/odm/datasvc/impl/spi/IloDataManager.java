package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloInSyncNotifiersHandler;
import ilog.odm.datasvc.impl.IloRecycleBinImpl;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.IloService;

import java.io.File;
import java.util.Collection;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;

/**
 * This interface is the common interface to be exposed by data manager
 * 
 */
public interface IloDataManager extends IloService {

   /**
    * In IloAbstractDataManager, the recycle bin, workspace and scenario accessors act on the
    * current user session and throw IllegalStateException when none is open. getSessionAsUserId
    * returns null when there is no session.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

   /**
    * @return the application ID
    */
   public String getApplicationId();

   /**
    * @return the application version
    */
   public String getApplicationVersion();

   /**
    * Returns the archive checksum of the application
    * 
    * @return the application checksum
    */
   public String getArchiveChecksum();

   /**
    * Returns the repository manager properties
    * 
    * @return the repository manager properties
    */
   public Properties getRepositoryManagerProperties();

   /**
    * Returns the application temporary directory on the Data Service side
    * 
    * @return the application temporary directory
    */
   public File getApplicationTempDir();

   /** Returns the system schema catalog */
   public IloSchemaCatalog getSystemSchemaCatalog();

   /** Returns the application schema catalog */
   public IloSchemaCatalog getApplicationSchemaCatalog();

   /**
    * @return the user session id
    */
   public Long getUserSessionId();

   /**
    * @return the as user Id if any or null of not
    */
   public Long[] getSessionAsUserId();

   /**
    * @return the persistence manager
    */
   public IloPersistenceManager getPersistenceManager();

   /**
    * @return the user manager
    */
   public IloUserManager getUserManager();

   /**
    * @return the workspace manager
    */
   public IloWorkspaceManager getWorkspaceManager();

   /**
    * @return the scenario manager
    */
   public IloScenarioManager getScenarioManager();

   /**
    * @return the inSyncNotificationsHandler
    */
   public IloInSyncNotifiersHandler getInSyncNotificationsHandler();

   /**
    * @return the scenarios map
    */
   public ConcurrentMap<Long, IloScenario> getScenariosMap();

   /**
    * @return The recycle bin object
    */
   public IloRecycleBinImpl getRecycleBin(boolean refresh);

   /**
    * Creates a new empty workspace
    * 
    * @return the newly created workspace
    */
   public IloWorkspace createWorkspace();

   /**
    * @return all workspaces for this data manager
    */
   public Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces();

   /**
    * Returns the workspace associated with the persistent id
    * 
    * @param persistent_id
    *           workspace persistent id encoded in string
    * @return the workspace associated with the persistent id or null if not found
    */
   public IloWorkspace getWorkspace(String persistent_id);

   /**
    * Returns the scenario associated with the persistent id
    * 
    * @param persistent_id
    *           scenario persistent ID
    * @return the scenario associated with the persistent id or null if not found
    */
   public IloScenario getScenario(String persistent_id);

   /**
    * @return the scenario extension context
    */
   public IloScenarioExtensionContext getScenarioExtensionContext();

   /**
    * @return the scenario migrator associated to the data manager
    */
   public IloScenarioMigrator getScenarioMigrator();

   /**
    * IloAbstractDataManager looks up the data service in this context to notify it of new
    * temporary scenarios; creation goes on without notice when the service is absent.
    */
   public IloApplicationContext getApplicationContext();

   /**
    * Execute a task on behalf of another user id
    * 
    * @param user_id
    *           the user id
    * @param task
    *           the task to execute
    */
   public <T> T runAsUser(Long user_id, Callable<T> task) throws Exception;
}
